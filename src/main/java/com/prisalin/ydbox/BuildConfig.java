package com.prisalin.ydbox;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.prisalin.ydbox";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "proApp";
  public static final int VERSION_CODE = 10091;
  public static final String VERSION_NAME = "1.9.1";
  // Fields from product flavor: proApp
  public static final String FLAVOR_outcome = "app";
  public static final String FLAVOR_env = "pro";
}
