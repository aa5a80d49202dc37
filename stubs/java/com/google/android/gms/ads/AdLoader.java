package com.google.android.gms.ads;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeContentAd;

/**
 * Stand-in for AdMob's native ad loader (AdMob is an ad service, not rebuilt here). A load answers
 * on the main looper with a plain placeholder app install ad, or with what a test's own call to
 * setTestOutcome asks for.
 */
public class AdLoader {

    private static NativeAd sTestAd;
    static int sTestErrorCode;

    private final Builder mBuilder;

    private AdLoader(Builder builder) {
        mBuilder = builder;
    }

    /**
     * For tests only: the ad the next loads answer with (null: the placeholder), or, when
     * errorCode is not 0, that failure (banners fail too).
     */
    public static void setTestOutcome(NativeAd ad, int errorCode) {
        sTestAd = ad;
        sTestErrorCode = errorCode;
    }

    public void loadAd(AdRequest request) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (sTestErrorCode != 0) {
                    if (mBuilder.mAdListener != null) {
                        mBuilder.mAdListener.onAdFailedToLoad(sTestErrorCode);
                    }
                    return;
                }
                NativeAd ad = sTestAd != null ? sTestAd : new NativeAppInstallAd("Lovely Girly Locker",
                        "A placeholder ad of the AdMob stand-in.", "Install",
                        Uri.parse("android.resource://android/drawable/sym_def_app_icon"));
                if (ad instanceof NativeContentAd && mBuilder.mContentListener != null) {
                    mBuilder.mContentListener.onContentAdLoaded((NativeContentAd) ad);
                } else if (ad instanceof NativeAppInstallAd && mBuilder.mAppInstallListener != null) {
                    mBuilder.mAppInstallListener.onAppInstallAdLoaded((NativeAppInstallAd) ad);
                }
                if (mBuilder.mAdListener != null) {
                    mBuilder.mAdListener.onAdLoaded();
                }
            }
        });
    }

    public static class Builder {
        private NativeAppInstallAd.OnAppInstallAdLoadedListener mAppInstallListener;
        private NativeContentAd.OnContentAdLoadedListener mContentListener;
        private AdListener mAdListener;

        public Builder(Context context, String adUnitId) {
        }

        public Builder forAppInstallAd(NativeAppInstallAd.OnAppInstallAdLoadedListener listener) {
            mAppInstallListener = listener;
            return this;
        }

        public Builder forContentAd(NativeContentAd.OnContentAdLoadedListener listener) {
            mContentListener = listener;
            return this;
        }

        public Builder withAdListener(AdListener listener) {
            mAdListener = listener;
            return this;
        }

        public Builder withNativeAdOptions(NativeAdOptions options) {
            return this;
        }

        public AdLoader build() {
            return new AdLoader(this);
        }
    }
}
