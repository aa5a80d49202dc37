package com.google.android.gms.ads.formats;

import android.net.Uri;

/**
 * Stand-in for AdMob's app install ad (AdMob is an ad service, not rebuilt here).
 */
public class NativeAppInstallAd extends NativeAd {

    public NativeAppInstallAd(String headline, String body, String callToAction, Uri icon) {
        super(headline, body, callToAction, icon);
    }

    public Image getIcon() {
        return getImage();
    }

    public interface OnAppInstallAdLoadedListener {
        void onAppInstallAdLoaded(NativeAppInstallAd ad);
    }
}
