// Stand-in for Google Play services base (com.google.android.gms:play-services-base): Play services are not on this device.
package com.google.android.gms.common;

import android.content.Context;

public class GoogleApiAvailability {
  private static final GoogleApiAvailability instance = new GoogleApiAvailability();

  private GoogleApiAvailability() {
  }

  public static GoogleApiAvailability getInstance() {
    return instance;
  }

  public int isGooglePlayServicesAvailable(Context context) {
    return ConnectionResult.SERVICE_MISSING;
  }
}
