package com.bralerix.plugin.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.bralerix.plugin.activity.BrandInterstitialAcitivity;
import com.bralerix.plugin.ad.AdConstants;
import com.bralerix.plugin.ad.SimpleAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.formats.NativeAd;
import com.obtetix.lib.activities.AdmobBrandInterstitialAcitivity;
import com.obtetix.lib.ads.AdController;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads the app's ads by unit (AdConstants.AdUnit ordinal). Loaded native ads wait in the
 * library's AdController, one per unit id, until they are consumed. The main (opening) ad is a
 * Facebook native ad that BrandInterstitialAcitivity shows full screen; its loads are told by the
 * local broadcasts "ad_loaded" and "ad_failed_to_load".
 */
public class AdManager {

    private static final String MAIN_AD_PLACEMENT_ID = "000000000000000_000000000000001";

    private com.facebook.ads.NativeAd mOpeningAd;
    private com.facebook.ads.NativeAd mShowingAd;
    private boolean mOpeningAdLoading;
    private List<SimpleAdListener> mOpeningAdListeners;

    public static AdManager getInstance() {
        return SingletonHolder.instance;
    }

    private static String idOf(int adUnit) {
        return AdConstants.AdUnit.values()[adUnit].getId();
    }

    public boolean hasCachedNativeAd(int adUnit) {
        return AdController.getInstance().hasAdmobNativeAd(idOf(adUnit));
    }

    /**
     * The cached ad of that unit, taken out of the cache; null when none.
     */
    public NativeAd consumeCachedNativeAd(int adUnit) {
        return AdController.getInstance().getAdmobNativeAd(idOf(adUnit));
    }

    /**
     * Loads one native ad of that unit into the cache, replacing the one there, and tells the
     * listener.
     */
    public void loadSingleRefAdmobNativeAd(Context context, int adUnit, SimpleAdListener listener) {
        listener.onAdStartLoad(false);
        AdController.getInstance().cachingLoader(context, idOf(adUnit))
                .withAdListener(forwardTo(listener))
                .build().loadAd(new AdRequest.Builder().build());
    }

    /**
     * Loads the ad of that unit into the cache.
     */
    public void loadAd(int adUnit, SimpleAdListener listener) {
        loadSingleRefAdmobNativeAd(App.getContext(), adUnit, listener != null ? listener : new SimpleAdListener());
    }

    public void loadAdmobBannerAd(int adUnit, AdView adView, SimpleAdListener listener) {
        adView.setAdUnitId(idOf(adUnit));
        adView.setAdListener(forwardTo(listener));
        adView.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Shows the cached native ad of that unit full screen through the library's brand
     * interstitial, for the activity's result.
     */
    public void showNativeAdForResult(int adUnit, Activity activity, SimpleAdListener listener, int requestCode) {
        Intent intent = new Intent(activity, AdmobBrandInterstitialAcitivity.class)
                .putExtra("extra_show_id", idOf(adUnit))
                .putExtra("extra_show_brand", true);
        activity.startActivityForResult(intent, requestCode);
        if (listener != null) {
            listener.onAdOpened();
        }
    }

    public boolean isOpeningAdReady() {
        return mOpeningAd != null && mOpeningAd.isAdLoaded();
    }

    public boolean isOpeningAdLoading() {
        return mOpeningAdLoading;
    }

    /**
     * Returning from the home screen may bring the main ad in this build.
     */
    public boolean isBackToMainAdEnabled() {
        return true;
    }

    /**
     * Loads the main ad; while a load runs, the listener waits for that load instead.
     */
    public void loadMainAd(SimpleAdListener listener) {
        if (mOpeningAdLoading) {
            if (listener != null) {
                mOpeningAdListeners.add(listener);
            }
            return;
        }
        mOpeningAdLoading = true;
        final List<SimpleAdListener> listeners = mOpeningAdListeners = new ArrayList<>();
        if (listener != null) {
            listeners.add(listener);
        }
        final com.facebook.ads.NativeAd ad = new com.facebook.ads.NativeAd(App.getContext(), MAIN_AD_PLACEMENT_ID);
        ad.setAdListener(new com.facebook.ads.AdListener() {
            @Override
            public void onError(com.facebook.ads.Ad failed, com.facebook.ads.AdError adError) {
                mOpeningAdLoading = false;
                for (SimpleAdListener waiting : listeners) {
                    waiting.onAdLoadFailed();
                }
                broadcast("ad_failed_to_load");
            }

            @Override
            public void onAdLoaded(com.facebook.ads.Ad loaded) {
                mOpeningAdLoading = false;
                mOpeningAd = ad;
                for (SimpleAdListener waiting : listeners) {
                    waiting.onAdLoaded();
                }
                broadcast("ad_loaded");
            }

            @Override
            public void onAdClicked(com.facebook.ads.Ad clicked) {
            }

            @Override
            public void onLoggingImpression(com.facebook.ads.Ad shown) {
            }
        });
        ad.loadAd();
    }

    /**
     * An AdMob listener that tells the app's listener what happens.
     */
    private static AdListener forwardTo(final SimpleAdListener listener) {
        return new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                listener.onAdLoadFailed();
            }

            @Override
            public void onAdLoaded() {
                listener.onAdLoaded();
            }

            @Override
            public void onAdOpened() {
                listener.onAdOpened();
            }

            @Override
            public void onAdClicked() {
                listener.onAdClicked();
            }

            @Override
            public void onAdClosed() {
                listener.onAdClosed();
            }
        };
    }

    private static void broadcast(String action) {
        LocalBroadcastManager.getInstance(App.getContext()).sendBroadcast(new Intent(action));
    }

    /**
     * Shows the loaded main ad full screen; false when none is ready. With loadNext the next one
     * starts loading at once.
     */
    public boolean showMainAd(SimpleAdListener listener, boolean loadNext) {
        if (!isOpeningAdReady()) {
            return false;
        }
        mShowingAd = mOpeningAd;
        mOpeningAd = null;
        App.getContext().startActivity(new Intent(App.getContext(), BrandInterstitialAcitivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        if (listener != null) {
            listener.onAdOpened();
        }
        if (loadNext) {
            loadMainAd(null);
        }
        return true;
    }

    /**
     * Shows the main ad now when it is ready, else as soon as it loads. True when one is shown
     * or coming.
     */
    public boolean forceShowMainAd(final SimpleAdListener listener, final boolean loadNext) {
        if (showMainAd(listener, loadNext)) {
            return true;
        }
        loadMainAd(new SimpleAdListener() {
            @Override
            public void onAdLoaded() {
                showMainAd(listener, loadNext);
            }
        });
        return mOpeningAdLoading;
    }

    /**
     * The main ad being shown, handed to the screen that shows it once.
     */
    public com.facebook.ads.NativeAd consumeShowingMainAd() {
        com.facebook.ads.NativeAd ad = mShowingAd;
        mShowingAd = null;
        return ad;
    }

    private static class SingletonHolder {
        private static final AdManager instance = new AdManager();
    }
}
