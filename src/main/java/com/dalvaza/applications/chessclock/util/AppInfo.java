package com.dalvaza.applications.chessclock.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;

import com.dalvaza.applications.chessclock.R;

/** Application and device information. */
public final class AppInfo {
  private AppInfo() {
    //not called
  }

  /**
   * "Manufacturer Model" with the manufacturer capitalised, e.g. "Samsung SM-A105F", the form
   * the KnownDevices rules use.
   */
  public static final String getDeviceName() {
    final String manufacturer = Build.MANUFACTURER;
    final String model = Build.MODEL;
    final String name = model.startsWith(manufacturer) ? model : manufacturer + " " + model;
    return name.isEmpty() ? name : Character.toUpperCase(name.charAt(0)) + name.substring(1);
  } // getDeviceName()

  /** True once the deluxe item is bought or found owned (KEY_PLAYER1_STATE in the saved data). */
  public static final boolean isDeluxe(final Context context) {
    return context.getSharedPreferences(context.getString(R.string.savedDataFile), Context.MODE_PRIVATE)
        .getBoolean("KEY_PLAYER1_STATE", false);
  } // isDeluxe()

  public static final boolean isDebugBuild(final Context context) {
    return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
  } // isDebugBuild()

} // AppInfo
