/*
 * Process-wide on/off switches for theme feature modes. Each switch is written through its own
 * setter. Emoji, sound and sticker start off, while theme, KIKA_OR_PRO and super theme start on.
 */
package com.nordara.theme.core.config;

/**
 * Store current state of theme
 */
public class ThemeContext {
    /**
     * The flags are static, so one setter call changes the state seen by every caller in the
     * process, and no write is synchronized.
     */
    private static boolean EMOJI        = false;
    private static boolean SOUND        = false;
    private static boolean STICKER      = false;
    private static boolean THEME        = true;
    private static boolean KIKA_OR_PRO  = true;
    private static boolean SUPER_THEME  = true;

    public static void setEMOJI(boolean EMOJI) {
        ThemeContext.EMOJI = EMOJI;
    }

    public static void setSOUND(boolean SOUND) {
        ThemeContext.SOUND = SOUND;
    }

    public static void setSTICKER(boolean STICKER) {
        ThemeContext.STICKER = STICKER;
    }

    public static void setTHEME(boolean THEME) {
        ThemeContext.THEME = THEME;
    }

    public static void setKikaOrPro(boolean kikaOrPro) {
        KIKA_OR_PRO = kikaOrPro;
    }

    public static void setSuperTheme(boolean superTheme) {
        SUPER_THEME = superTheme;
    }
}
