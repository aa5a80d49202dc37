package com.obtetix.lib.utils;

import android.util.Log;

public class LogUtils {

    private static final String TAG = "obtetix";

    public static void error(Throwable throwable) {
        error(throwable, true);
    }

    /**
     * Logs the throwable, with its stack trace only when printStackTrace is true.
     */
    public static void error(Throwable throwable, boolean printStackTrace) {
        if (throwable == null) {
            return;
        }
        if (printStackTrace) {
            Log.e(TAG, throwable.getMessage(), throwable);
        } else {
            Log.e(TAG, String.valueOf(throwable));
        }
    }
}
