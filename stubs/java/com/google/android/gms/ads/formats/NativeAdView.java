package com.google.android.gms.ads.formats;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Stand-in for AdMob's native ad view (AdMob is an ad service, not rebuilt here): it holds the ad
 * and makes its call to action view open nothing.
 */
public class NativeAdView extends FrameLayout {

    private NativeAd mNativeAd;

    public NativeAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCallToActionView(View view) {
    }

    public void setHeadlineView(View view) {
    }

    public void setBodyView(View view) {
    }

    public void setIconView(View view) {
    }

    public void setNativeAd(NativeAd ad) {
        mNativeAd = ad;
    }

    public NativeAd getNativeAd() {
        return mNativeAd;
    }
}
