package com.obtetix.lib.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.formats.NativeAd;
import com.obtetix.lib.Config;

/**
 * Starts AdMob, sends the AdMob requests of the library and preloads the detail screens' native
 * ad into AdController, so the next detail screen shows one at once.
 */
public class AdsManager {

    private static AdsManager sInstance;

    private final Context mContext;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private boolean mAdMobInited = false;
    private boolean mPreloading = false;

    private final Runnable mPreloadDetailAdRunnable = new Runnable() {
        @Override
        public void run() {
            preloadDetailAd();
        }
    };

    private AdsManager(Context context) {
        mContext = context.getApplicationContext();
    }

    public static synchronized AdsManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new AdsManager(context);
        }
        return sInstance;
    }

    /**
     * Starts AdMob and preloads the first detail ad.
     */
    public void initAdMobAd(Context context) {
        mAdMobInited = true;
        lazyLoadAdmobNativeAdmob();
    }

    public boolean isAdMobInited() {
        return mAdMobInited;
    }

    /**
     * No build of the library blocks its ads.
     */
    public boolean shouldBlockAds() {
        return false;
    }

    /**
     * Sends the request the builder describes, once AdMob is started. A preload is not sent while
     * another preload is under way.
     */
    public void loadAdMobAd(AdLoader.Builder builder, boolean isPreload) {
        if (!mAdMobInited || (isPreload && mPreloading)) {
            return;
        }
        mPreloading |= isPreload;
        builder.build().loadAd(new AdRequest.Builder().build());
    }

    /**
     * The preloaded detail ad, taken out of the cache; null when none is there.
     */
    public NativeAd getSaveDetailAd() {
        return AdController.getInstance().getAdmobNativeAd(Config.getAdmobNativeIdDetailedView());
    }

    /**
     * Preloads the next detail ad 100 ms from now, unless one is cached by then.
     */
    public void lazyLoadAdmobNativeAdmob() {
        mHandler.removeCallbacks(mPreloadDetailAdRunnable);
        mHandler.postDelayed(mPreloadDetailAdRunnable, 100);
    }

    public void removeAdmobNativeAdRunnableCallbacks() {
        mHandler.removeCallbacks(mPreloadDetailAdRunnable);
    }

    private void preloadDetailAd() {
        final String adUnitId = Config.getAdmobNativeIdDetailedView();
        if (TextUtils.isEmpty(adUnitId) || AdController.getInstance().hasAdmobNativeAd(adUnitId)) {
            return;
        }
        loadAdMobAd(AdController.getInstance().cachingLoader(mContext, adUnitId)
                .withAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        mPreloading = false;
                    }

                    @Override
                    public void onAdLoaded() {
                        mPreloading = false;
                    }
                }), true);
    }
}
