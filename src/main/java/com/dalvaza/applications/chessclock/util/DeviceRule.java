/*
 * Pairs a device model name with the API level from which DeviceSupport reports that model
 * unsupported; both values are fixed once built.
 */
package com.dalvaza.applications.chessclock.util;

/** Devices rule. */
public final class DeviceRule {

  public DeviceRule(final String name, final int minSdk) {
    this.name = name;
    this.minSdk = minSdk;
  }

  public final String getName() {
    return name;
  }

  public final int getMinSdk() {
    return minSdk;
  }


  private final String name;
  private final int minSdk;

} // DeviceRule
