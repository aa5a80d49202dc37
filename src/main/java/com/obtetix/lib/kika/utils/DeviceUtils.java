package com.obtetix.lib.kika.utils;

import android.os.Build;

public class DeviceUtils {

    /**
     * The Koala ad id of a placement on this device model: "<oid>_<model>", spaces as "_".
     */
    public static String getKoalaAdIdWithModelInfo(String oid) {
        return oid + "_" + String.valueOf(Build.MODEL).replace(' ', '_');
    }
}
