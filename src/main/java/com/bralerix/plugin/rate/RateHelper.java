/*
 * Shows a rate-the-app dialog until the user once taps rate; a flag in the "rate" preferences file
 * then blocks it for good. Tapping later only closes the dialog, so the next call shows it again.
 * The caller's dismiss listener runs however the dialog closes.
 */
package com.bralerix.plugin.rate;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.support.v7.app.AlertDialog;

import com.launcher.wallpaper.applocker.security.theme.lock.locker.screen.lovely.girly.R;
import com.nordara.theme.util.PackageUtil;

/**
 * Asks the user to rate the app on its store page, until they once chose to.
 */
public class RateHelper {

    private static final String KEY_RATED = "rate_done";

    private final SharedPreferences mPrefs;

    public RateHelper(Context context) {
        mPrefs = context.getSharedPreferences("rate", Context.MODE_PRIVATE);
    }

    /**
     * Shows the rate prompt; false when it was not shown.
     */
    public boolean show(final Activity activity, DialogInterface.OnDismissListener onDismiss) {
        // In this case no dialog is built, so the dismiss listener never runs; callers that wait
        // for it must act on the false return.
        if (activity.isFinishing() || mPrefs.getBoolean(KEY_RATED, false)) {
            return false;
        }
        new AlertDialog.Builder(activity)
                .setTitle(R.string.rate_title)
                .setMessage(R.string.rate_message)
                .setPositiveButton(R.string.rate_now, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The flag is set on the tap itself, before the store opens, and it is
                        // never cleared.
                        mPrefs.edit().putBoolean(KEY_RATED, true).apply();
                        PackageUtil.gotoGooglePlay(activity, activity.getPackageName(), "rate");
                    }
                })
                .setNegativeButton(R.string.rate_later, null)
                .setOnDismissListener(onDismiss)
                .show();
        return true;
    }
}
