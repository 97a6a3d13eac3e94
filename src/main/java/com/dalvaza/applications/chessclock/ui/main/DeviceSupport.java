package com.dalvaza.applications.chessclock.ui.main;

import android.os.Build;

import com.dalvaza.applications.chessclock.util.AppInfo;

import kotlin.text.StringsKt;

/**
 * Device support.
 * <p>Support for specific device models on specific Android versions.
 * <p>{@link #isDeviceSupported()} returns <tt>true</tt> if the current device is supported
 * and <tt>false</tt> otherwise.
 *
 */
public final class DeviceSupport {
  private DeviceSupport() {
    //not called
  }

  /**
   * An empty rule list means every device is supported.
   */
  public static final boolean isDeviceSupported() {
    final String device = AppInfo.getDeviceName();
    final int osApi = Build.VERSION.SDK_INT;
    // The list is scanned in order and stops at the first rule that excludes the device.
    for (int i = 0, deviceCount = KnownDevices.getDevices().size(); i < deviceCount; i++) {
      // a listed device is unsupported from its API level on
      if (StringsKt.contains(KnownDevices.getDevices().get(i).getName(), device, false)
          && KnownDevices.getDevices().get(i).getMinSdk() <= osApi) {
        return false;
      } // if
    } // for
    // Reached when no rule matched the name, or when every matching rule's minSdk is above the
    // running API level.
    return true;
  } // isDeviceSupported()

} // DeviceSupport
