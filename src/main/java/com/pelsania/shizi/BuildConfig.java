package com.pelsania.shizi;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.pelsania.shizi";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "baidu";
  public static final int VERSION_CODE = 63;
  public static final String VERSION_NAME = "1.0.0715010";
  // Fields from build type: release
  public static final boolean LOG_DEBUG = false;
}
