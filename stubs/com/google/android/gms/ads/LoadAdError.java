// Stand-in for Google Mobile Ads (com.google.android.gms:play-services-ads).
package com.google.android.gms.ads;

public final class LoadAdError {
  static final int ERROR_CODE_NETWORK_ERROR = 2;

  private final int code;
  private final String message;

  LoadAdError(int code, String message) {
    this.code = code;
    this.message = message;
  }

  public int getCode() {
    return code;
  }

  public String getMessage() {
    return message;
  }
}
