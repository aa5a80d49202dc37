/*
 * Shows the install guide page and records the time of the show, so
 * GuideInstallKikaKeyboardManager can hold back the next show for a day. The install button opens
 * the store page of the locker package.
 */
package com.bralerix.plugin.activity;

import android.os.Bundle;
import android.view.View;

import com.bralerix.plugin.manager.GuideInstallKikaKeyboardManager;
import com.launcher.wallpaper.applocker.security.theme.lock.locker.screen.lovely.girly.R;
import com.nordara.theme.util.PackageUtil;

/**
 * Tells that this theme needs the locker app and leads to its store page.
 */
@BaseActivity.PageName("page_guide_install")
public class GuideToInstallActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide_to_install);
        GuideInstallKikaKeyboardManager.getInstance().logInstallPageShow(this);
        findViewById(R.id.btn_install).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishing after opening the store drops the guide from the back stack, so
                // returning to the app doesn't show it again.
                PackageUtil.gotoGooglePlay(GuideToInstallActivity.this, "com.hilocker", "guide_install");
                finish();
            }
        });
    }
}
