package com.obtetix.lib;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final Boolean IS_OEM = false;

  public static final Boolean FUNC_PREINSTALL = false;
}
