package com.obdavex.dougui;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.obdavex.dougui";
  public static final String BUILD_TYPE = "release";
  public static final String VERSION_NAME = "2.9.0";
  public static final int VERSION_CODE = 23060512;
}
