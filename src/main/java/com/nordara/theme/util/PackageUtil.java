/*
 * Looks up installed packages through the PackageManager and opens a package's store page.
 * isPackageInstalled builds on getPackageInfo, so a skipped or failed lookup counts as not
 * installed.
 */
package com.nordara.theme.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.obtetix.lib.kika.utils.GooglePlay;

public class PackageUtil {

    public static PackageInfo getPackageInfo(Context context, String targetPkg) {
        PackageInfo packageInfo = null;
        // A null context or a null or empty package name returns null without asking the
        // PackageManager.
        if (context != null && !TextUtils.isEmpty(targetPkg)) {
            try {
                packageInfo = context.getPackageManager().getPackageInfo(targetPkg,
                    PackageManager.GET_ACTIVITIES);
            } catch (Exception exception) {
                // A lookup that throws, such as for a package that is not installed, is printed
                // and leaves the result null.
                exception.printStackTrace();
            }
        }
        return packageInfo;
    }

    public static boolean isPackageInstalled(Context context, String targetPkg) {
        return getPackageInfo(context, targetPkg) != null;
    }

    /**
     * Opens the package's store page, with source as its referrer.
     */
    public static boolean gotoGooglePlay(Activity activity, String targetPkg, String source) {
        return GooglePlay.startGooglePlayOrByBrowserWithRef(activity, targetPkg, source);
    }
}
