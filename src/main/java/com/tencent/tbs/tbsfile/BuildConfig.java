package com.tencent.tbs.tbsfile;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.tencent.tbs.tbsfile";
  @Deprecated
  public static final String LEGACY_APPLICATION_ID = "com.tencent.tbs.tbsfile";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = -1;
  public static final String FLAVOR_SUFFIX = "";
  public static final String ASSETS_MODE = "buildinAssetsOnly";
  public static final String VERSION_NAME = "1.0.5.6000018.20230515110855";
  public static final Boolean LOG_ENABLED = true;
}
