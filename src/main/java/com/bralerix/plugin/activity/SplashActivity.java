package com.bralerix.plugin.activity;

import android.os.Bundle;

import com.bralerix.plugin.fragment.SplashFragment;

/**
 * The launcher screen: it hosts SplashFragment, which loads the opening ad and moves on to the
 * main screen.
 */
@BaseActivity.PageName("page_splash")
public class SplashActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(android.R.id.content, SplashFragment.newInstance()).commit();
        }
    }
}
