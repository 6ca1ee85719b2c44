package com.drabenex.apalabrados.lite;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.drabenex.apalabrados.lite";
  public static final String BUILD_TYPE = "release";
  public static final String VERSION_NAME = "5.29.2";
  public static final int VERSION_CODE = 1594;
}
