/*
 * Keeps one process-wide debug switch in a static field; it reads false until setEnabled changes
 * it.
 */
package com.dalvaza.applications.chessclock.util;

/**
 * Debug flag, off by default.
 *
 */
public final class DebugFlags {

  private static boolean enabled = false;


  public static final boolean getEnabled() {
    return enabled;
  }

  public static final void setEnabled(boolean value) {
    enabled = value;
  }


  private DebugFlags() {

  }

} // DebugFlags
