package com.bralerix.plugin.manager;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Decides when the install guide may show: at most once a day. The time of its last show is
 * logged in the app's preferences.
 */
public class GuideInstallKikaKeyboardManager {

    private static final String PREFS = "guide_install";
    private static final String KEY_SHOW_TIME = "install_page_show_time";
    private static final long DAY = 24 * 60 * 60 * 1000L;

    public static GuideInstallKikaKeyboardManager getInstance() {
        return SingletonHolder.instance;
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /**
     * Forgets a show logged more than a day ago.
     */
    public void clearInstallPageShowTimeLog(Context context) {
        if (System.currentTimeMillis() - prefs(context).getLong(KEY_SHOW_TIME, 0) >= DAY) {
            prefs(context).edit().remove(KEY_SHOW_TIME).apply();
        }
    }

    public boolean canShowInstallPage(Context context) {
        return System.currentTimeMillis() - prefs(context).getLong(KEY_SHOW_TIME, 0) >= DAY;
    }

    public void logInstallPageShow(Context context) {
        prefs(context).edit().putLong(KEY_SHOW_TIME, System.currentTimeMillis()).apply();
    }

    private static class SingletonHolder {
        private static final GuideInstallKikaKeyboardManager instance = new GuideInstallKikaKeyboardManager();
    }
}
