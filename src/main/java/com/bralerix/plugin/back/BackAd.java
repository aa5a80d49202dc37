/*
 * Offers a dialog that leads to a package's store page when that package isn't installed, shown on
 * the first back press after each attach. attach arms it and resets the shown flag. onBackPressed
 * shows the dialog at most once until the next attach. detach disarms it and dismisses any dialog
 * still showing, so the dialog doesn't outlive the activity's window.
 */
package com.bralerix.plugin.back;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

import com.launcher.wallpaper.applocker.security.theme.lock.locker.screen.lovely.girly.R;
import com.nordara.theme.util.PackageUtil;

/**
 * On back, once per attach, asks to install the locker app this theme needs when it is missing.
 */
public class BackAd {

    private final Activity mActivity;
    private boolean mAttached;
    private boolean mShown;
    private AlertDialog mDialog;

    public BackAd(Activity activity) {
        mActivity = activity;
    }

    public void attach() {
        mAttached = true;
        mShown = false;
    }

    public void detach() {
        mAttached = false;
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
        mDialog = null;
    }

    /**
     * True when it showed its prompt and so took the press.
     */
    public boolean onBackPressed(final String packageName) {
        // Returns false, leaving the press to the caller, when detached, when already shown since
        // the last attach, or when the package is present.
        if (!mAttached || mShown || PackageUtil.isPackageInstalled(mActivity, packageName)) {
            return false;
        }
        mShown = true;
        mDialog = new AlertDialog.Builder(mActivity)
                .setMessage(R.string.back_ad_message)
                .setPositiveButton(R.string.back_ad_install, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        PackageUtil.gotoGooglePlay(mActivity, packageName, "back_ad");
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
        return true;
    }
}
