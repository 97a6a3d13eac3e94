package com.dalvaza.applications.chessclock;

public final class BuildConfig {
  public static final String BUILD_TYPE = "release";
}
