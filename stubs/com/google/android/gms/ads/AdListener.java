// Stand-in for Google Mobile Ads (com.google.android.gms:play-services-ads).
package com.google.android.gms.ads;

public abstract class AdListener {
  public AdListener() {
  }

  public void onAdFailedToLoad(LoadAdError error) {
  }

  public void o() {
  }

  public void s() {
  }

  public void k() {
  }
}
