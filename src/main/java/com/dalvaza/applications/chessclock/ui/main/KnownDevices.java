/*
 * Holds the fixed list of device rules that DeviceSupport scans; a device matching a rule's name
 * is unsupported from that rule's API level up.
 */
package com.dalvaza.applications.chessclock.ui.main;

import com.dalvaza.applications.chessclock.util.DeviceRule;

import java.util.List;

import kotlin.collections.CollectionsKt;

/**
 * Known devices.
 *
 */
public final class KnownDevices {
  private KnownDevices() {
    //no op
  } // KnownDevices()


  private static final List<DeviceRule> devices = CollectionsKt.listOf(new DeviceRule("Samsung SM-A105F", 29));


  public static final List<DeviceRule> getDevices() {
    return devices;
  }


} // KnownDevices
