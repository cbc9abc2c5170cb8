package com.ralrobex.business;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final boolean LOG_DEBUG = false;
  public static final String APPLICATION_ID = "com.ralrobex.business";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "1.0";
  public static final String SERVER_URL = "http://api.example/test/rmzb/appapi/";
  public static final String SERVER_BUSINESS = "http://api.example/test/";
  public static final String SERVER_IMG = "http://img.example/test/";
  public static final String SERVER_LIVE_API = "MISSING";
  public static final String USER_CENTER = "http://api.example/test/rmzb/appapi/";
}
