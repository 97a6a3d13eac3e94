/*
 * Routes debug, info, warning and error messages to Android's Log under tags prefixed with
 * EVENT_LOG_, writing nothing when the static enabled flag is false. Each untagged method forwards
 * to its tagged twin with a fixed placeholder tag.
 */
package com.dalvaza.applications.chessclock.util;

import android.util.Log;

import kotlin.text.StringsKt;

/**
 * Event log.
 * <p>Messages are written only when logging is enabled for the build.
 */
public final class EventLog {
  private static final String eventLogTag = "EVENT_LOG";

  private EventLog() {
    //not called
  }

  /**
   * Computed once at class load by case-sensitive substring checks on fixed literals; neither
   * first string contains the second, so the result is false.
   */
  private static final boolean enabled =
    StringsKt.contains("release", "debug", false)
      || StringsKt.contains("1.6", "beta", false);


  public static final void debug(final String s) {
    debugWithTag("********", s);
  } // debug()

  public static final void debugWithTag(final String tag, final String s) {
    if (enabled) {
      // A tag of "UI" becomes "EVENT_LOG_UI"; the untagged forms give "EVENT_LOG_********".
      Log.d(eventLogTag + "_" + tag, s);
    } // if
  } // debugWithTag()

  public static final void error(final String s) {
    errorWithTag("********", s);
  } // error()

  public static final void errorWithTag(final String tag, final String s) {
    if (enabled) {
      Log.e(eventLogTag + "_" + tag, s);
    }
  } // errorWithTag()

  public static final void info(final String s) {
    infoWithTag("********", s);
  } // info()

  public static final void infoWithTag(final String tag, final String s) {
    if (enabled) {
      Log.i(eventLogTag + "_" + tag, s);
    } // if
  } // infoWithTag()

  public static final void warn(final String s) {
    warnWithTag("********", s);
  }

  public static final void warnWithTag(final String tag, final String s) {
    if (enabled) {
      Log.w(eventLogTag + "_" + tag, s);
    } // if
  } // warnWithTag()

} // EventLog
