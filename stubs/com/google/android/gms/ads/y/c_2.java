// Stand-in for Google Mobile Ads (com.google.android.gms:play-services-ads): an ad event callback.
package com.google.android.gms.ads.y;

public interface c_2 {
  void a(b_2 event);
}
