package com.bralerix.plugin.manager;

import android.content.Context;

import com.launcher.wallpaper.applocker.security.theme.lock.locker.screen.lovely.girly.R;

public class ResourcesManager {

    /**
     * The image of this theme that the main screen shows above its apply button.
     */
    public static int getApplyImgResId(Context context) {
        return R.drawable.locker_apply_img;
    }
}
