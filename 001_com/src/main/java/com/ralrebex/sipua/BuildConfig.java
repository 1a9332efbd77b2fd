package com.ralrebex.sipua;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.ralrebex.sipua";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "ZH";
  public static final int VERSION_CODE = 309170000;
  public static final String VERSION_NAME = "3.9.17.0";
}
