package com.bralerix.plugin.manager;

import android.content.Context;

import com.bralerix.plugin.ad.AdConstants;
import com.bralerix.plugin.ad.SimpleAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.obtetix.lib.ads.AdController;

/**
 * Loads the app's ads by unit (AdConstants.AdUnit ordinal). Loaded native ads wait in the
 * library's AdController, one per unit id, until they are consumed.
 */
public class AdManager {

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
    public void loadSingleRefAdmobNativeAd(Context context, int adUnit, final SimpleAdListener listener) {
        final String id = idOf(adUnit);
        listener.onAdStartLoad(false);
        new AdLoader.Builder(context, id)
                .forAppInstallAd(new NativeAppInstallAd.OnAppInstallAdLoadedListener() {
                    @Override
                    public void onAppInstallAdLoaded(NativeAppInstallAd ad) {
                        AdController.getInstance().putAdmobNativeAd(id, ad);
                    }
                })
                .forContentAd(new NativeContentAd.OnContentAdLoadedListener() {
                    @Override
                    public void onContentAdLoaded(NativeContentAd ad) {
                        AdController.getInstance().putAdmobNativeAd(id, ad);
                    }
                })
                .withAdListener(new AdListener() {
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
                })
                .build().loadAd(new AdRequest.Builder().build());
    }

    private static class SingletonHolder {
        private static final AdManager instance = new AdManager();
    }
}
