package com.dalravik.aefiia.editor;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.dalravik.aefiia.editor";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "huawei";
  public static final int VERSION_CODE = 14;
  public static final String VERSION_NAME = "1.4";
}
