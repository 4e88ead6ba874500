package com.prisalin.android.nav;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("true");
  public static final String LIBRARY_PACKAGE_NAME = "com.prisalin.android.nav";
  public static final String BUILD_TYPE = "release";
}
