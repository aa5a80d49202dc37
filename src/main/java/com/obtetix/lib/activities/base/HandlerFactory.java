/*
 * Shares one Handler bound to the main looper, so posted work runs on the UI thread.
 */
package com.obtetix.lib.activities.base;

import android.os.Handler;
import android.os.Looper;

public class HandlerFactory {
    private static Handler INSTANCE = new Handler(Looper.getMainLooper());

    public static Handler getInstance() {
        return INSTANCE;
    }
}
