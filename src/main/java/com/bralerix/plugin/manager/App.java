/*
 * Sets up the theme store library when the process starts: it hands the library the app's name,
 * package id, version, icon and ad unit ids, then calls the library's init.
 */
package com.bralerix.plugin.manager;

import android.app.Application;
import android.content.Context;

import com.bralerix.plugin.BuildConfig;
import com.bralerix.plugin.ad.AdConstants;
import com.launcher.wallpaper.applocker.security.theme.lock.locker.screen.lovely.girly.R;
import com.obtetix.lib.Config;

/**
 * The app's Application: starts the theme store library and gives it the app's settings.
 */
public class App extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        Config.setProductName(getString(R.string.app_name));
        Config.setAppDefaults(BuildConfig.APPLICATION_ID, BuildConfig.VERSION_CODE, BuildConfig.VERSION_NAME);
        Config.setAppIconRes(R.drawable.ic_launcher);
        Config.setAdmobNativeIdLauncher(AdConstants.AdUnit.Native_Apply.getId());
        Config.setAdmobNativeIdDetailedView(AdConstants.AdUnit.Native_Detail.getId());
        Config.setAdmobInsDefault(AdConstants.AdUnit.Ins_active.getId());
        com.obtetix.lib.App.init(this);
    }

    /**
     * Returns the library's context, which AdManager uses to load ads and start activities without
     * holding an activity.
     */
    public static Context getContext() {
        return com.obtetix.lib.App.getContext();
    }
}
