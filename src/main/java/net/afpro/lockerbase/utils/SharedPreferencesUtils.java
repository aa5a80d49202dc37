/*
 * Stores one boolean in the app's default preferences; apply writes it to disk in the background
 * without blocking.
 */
package net.afpro.lockerbase.utils;

import android.content.Context;
import android.preference.PreferenceManager;

public class SharedPreferencesUtils {

    public static void setBoolean(Context context, String key, boolean value) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(key, value).apply();
    }
}
