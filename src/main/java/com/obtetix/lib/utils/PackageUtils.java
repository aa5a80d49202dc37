/*
 * Gives callers one place for package lookups and store links; both methods forward their
 * arguments unchanged and return the delegate's answer.
 */
package com.obtetix.lib.utils;

import android.content.Context;

import com.nordara.theme.util.PackageUtil;
import com.obtetix.lib.kika.utils.GooglePlay;

public class PackageUtils {

    public static boolean isPackageInstalled(Context context, String packageName) {
        return PackageUtil.isPackageInstalled(context, packageName);
    }

    /**
     * Hands on to GooglePlay.startGooglePlayOrByBrowserWithRef.
     */
    public static boolean startGooglePlayOrByBrowserWithRef(Context context, String url, String ref) {
        return GooglePlay.startGooglePlayOrByBrowserWithRef(context, url, ref);
    }
}
