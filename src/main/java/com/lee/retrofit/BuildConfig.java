package com.lee.retrofit;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.lee.retrofit";
  public static final String BUILD_TYPE = "release";
}
