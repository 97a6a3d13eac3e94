/*
 * Holds one process-wide filter string, starting as "all"; setFilter replaces it with any value,
 * including null.
 */
package com.dalvaza.applications.chessclock.util;

/** Log filter. */
public final class LogFilter {

  private static String filter = "all";

  public static final String getFilter() {
    return filter;
  }

  public static final void setFilter(final String s) {
    filter = s;
  }

  private LogFilter() {
    //not called
  }

} // LogFilter
