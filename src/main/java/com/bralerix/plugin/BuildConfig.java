package com.bralerix.plugin;

/**
 * The build's settings and feature flags.
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.launcher.wallpaper.applocker.security.theme.lock.locker.screen.lovely.girly";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "1.0.0";

  public static final boolean SHOW_VIEW_PAGER_LOCKER = true;
  public static final boolean SHOW_VIEW_PAGER_KEYBOARD_THEME = true;
  public static final boolean SHOW_VIEW_PAGER_FONT = true;
  public static final boolean ENABLE_FEATURE_1_AND_3 = true;
  public static final boolean ENABLE_FEATURE_2 = false;
  public static final boolean THEME_APPLY_USE_NATIVE_ADMOD_AD = true;
  public static final boolean SHOW_DETAIL_NATIVE_ADMOD_AD = true;
  public static final boolean SHOW_BATTERY_AD = true;
  public static final boolean EMOJI = false;
}
