/*
 * Interstitial screen built on FacebookInterstitialActivity with a brand layout, a SKIP label that
 * closes it, and a shorter media area. onPostCreate wires the skip label only when mContentView
 * exists. registerAd makes six ad views clickable on that content view.
 */
package com.bralerix.plugin.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.launcher.wallpaper.applocker.security.theme.lock.locker.screen.lovely.girly.R;

import java.util.LinkedList;
import java.util.List;

public class BrandInterstitialAcitivity extends FacebookInterstitialActivity {
    /**
     * Set true only in onPostCreate when the content view exists; until then the skip label and
     * the back key do nothing.
     */
    private boolean isAfterSkip;

    private TextView mSkip;
    private final int mDisableTime = 8000;

    private View.OnClickListener mFinishListener;
    private final int mInterval = 2000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public int getLayoutRes() {
        return R.layout.activity_brand_interstitial_acitivity;
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        if (mContentView != null) {
            mSkip = (TextView) findViewById(R.id.nativeAdSkip);
            mSkip.setText("SKIP");
            isAfterSkip = true;
            ImageView mBrand = (ImageView) findViewById(R.id.brand_icon);

            mFinishListener = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (isAfterSkip)
                        finish();
                }
            };

            mSkip.setOnClickListener(mFinishListener);
        }
    }

    @Override
    public void onBackPressed() {
        if (isAfterSkip) {
            finish();
        }
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    public int getHeight(float ratio) {
        // The division happens first: a base height of 300 gives 200, and 301 also gives 200
        // because 301 / 3 is 100.
        return super.getHeight(ratio) / 3 * 2;
    }

    @Override
    public void registerAd() {
        List<View> clickableViews = new LinkedList<>();
        clickableViews.add(mNativeAdMediaView);
        clickableViews.add(mNativeAdIcon);
        clickableViews.add(mNativeAdStarRating);
        clickableViews.add(mNativeAdTitle);
        clickableViews.add(mNativeAdBody);
        clickableViews.add(mNativeAdCallToAction);
        mNativeAd.registerViewForInteraction(mContentView, clickableViews);
        isAdRegistered = true;
    }
}
