package com.baidu.BaiduMap;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.baidu.BaiduMap.meizu";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "meizu";
  public static final int VERSION_CODE = 10000004;
  public static final String VERSION_NAME = "10.0.4";
  public static final boolean IS_PUSH_ENABLED = true;
  public static final boolean IS_TEST_BUILD = false;
}
