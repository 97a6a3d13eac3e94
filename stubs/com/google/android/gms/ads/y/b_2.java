// Stand-in for Google Mobile Ads (com.google.android.gms:play-services-ads): an ad event.
package com.google.android.gms.ads.y;

public class b_2 {
}
