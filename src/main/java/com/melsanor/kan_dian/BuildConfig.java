package com.melsanor.kan_dian;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.melsanor.kandian";
  public static final String BUILD_TYPE = "release";
  public static final String VERSION_NAME = "2.2.7";
  public static final int VERSION_CODE = 227;
  public static final boolean DEBUGLOG = false;
}
