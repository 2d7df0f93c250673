package com.cyvilor.retail;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.cyvilor.retail";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 1598000910;
  public static final String VERSION_NAME = "1.5.3";
  public static final boolean launch_locally = true;
  public static final String LAUNCH_URL = "http://10.8.1.42:8081/dist/index.js";
  public static final String LOCAL_URL = "file://assets/index.js";
  public static final String WEBSOCKET_URL = "ws://a1.service.example:8098";
}
