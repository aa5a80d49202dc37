package com.google.android.gms.ads.formats;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Stand-in for AdMob's view of that ad format (AdMob is an ad service, not rebuilt here).
 */
public class NativeAppInstallAdView extends NativeAdView {

    public NativeAppInstallAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
