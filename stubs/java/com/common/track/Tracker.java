package com.common.track;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

/**
 * Stand-in for the analytics SDK's tracker (an outside service, not rebuilt here): it logs each
 * event under the tag "Tracker".
 */
public class Tracker {

    private static final String TAG = "Tracker";

    public static void onEvent(Context context, String category, String action) {
        Log.i(TAG, category + " " + action);
    }

    public static void onEvent(Context context, String category, String action, Bundle extras) {
        Log.i(TAG, category + " " + action + " " + extras);
    }

    public static void onCountEvent(Context context, String name, Bundle extras) {
        Log.i(TAG, name + " " + extras);
    }
}
