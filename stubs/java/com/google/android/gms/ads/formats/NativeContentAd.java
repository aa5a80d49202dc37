package com.google.android.gms.ads.formats;

import android.net.Uri;

/**
 * Stand-in for AdMob's content ad (AdMob is an ad service, not rebuilt here).
 */
public class NativeContentAd extends NativeAd {

    public NativeContentAd(String headline, String body, String callToAction, Uri logo) {
        super(headline, body, callToAction, logo);
    }

    public Image getLogo() {
        return getImage();
    }

    public interface OnContentAdLoadedListener {
        void onContentAdLoaded(NativeContentAd ad);
    }
}
