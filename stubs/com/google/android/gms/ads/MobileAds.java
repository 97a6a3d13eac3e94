// Stand-in for Google Mobile Ads (com.google.android.gms:play-services-ads).
package com.google.android.gms.ads;

public class MobileAds {
  private static RequestConfiguration requestConfiguration;

  private MobileAds() {
  }

  /**
   * The configuration is only stored and nothing here reads it, unlike the SDK, which applies it
   * to later ad requests.
   */
  public static void setRequestConfiguration(RequestConfiguration configuration) {
    requestConfiguration = configuration;
  }
}
