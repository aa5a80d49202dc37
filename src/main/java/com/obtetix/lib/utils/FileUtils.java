package com.obtetix.lib.utils;

import android.content.Context;

import java.io.File;

public class FileUtils {

    /**
     * The app's cache folder: the external one when it is there, else the internal one.
     */
    public static File getCacheDir(Context context) {
        File dir = context.getExternalCacheDir();
        return dir != null ? dir : context.getCacheDir();
    }

    /**
     * A folder of that name under getCacheDir, made when missing.
     */
    public static File getCacheDir(Context context, String name) {
        File dir = new File(getCacheDir(context), name);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }
}
