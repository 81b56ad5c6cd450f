package com.jaldania.lyygbuyer;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.jaldania.lyygbuyer";
  public static final String BUILD_TYPE = "leyuyigou_v_";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 278;
  public static final String VERSION_NAME = "lyyg_3.7.8";
}
