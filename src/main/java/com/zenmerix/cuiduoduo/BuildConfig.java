package com.zenmerix.cuiduoduo;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.zenmerix.cuiduoduo";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "cuiduoduo_release";
  public static final int VERSION_CODE = 2015101316;
  public static final String VERSION_NAME = "1.0.6";
}
