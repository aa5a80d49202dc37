package com.obtetix.lib.ads;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAdView;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.obtetix.lib.R;

import java.util.HashMap;
import java.util.Map;

/**
 * The one cache of loaded AdMob native ads, one ad per ad unit id, and the view that shows one of
 * them full size.
 */
public class AdController {

    private final Map<String, NativeAd> mNativeAds = new HashMap<>();

    public static AdController getInstance() {
        return SingletonHolder.instance;
    }

    public synchronized void putAdmobNativeAd(String adUnitId, NativeAd ad) {
        mNativeAds.put(adUnitId, ad);
    }

    public synchronized boolean hasAdmobNativeAd(String adUnitId) {
        return mNativeAds.get(adUnitId) != null;
    }

    /**
     * A loader for that unit whose loaded ads go into the cache, replacing the one there.
     */
    public AdLoader.Builder cachingLoader(Context context, final String adUnitId) {
        return new AdLoader.Builder(context, adUnitId)
                .forAppInstallAd(new NativeAppInstallAd.OnAppInstallAdLoadedListener() {
                    @Override
                    public void onAppInstallAdLoaded(NativeAppInstallAd ad) {
                        putAdmobNativeAd(adUnitId, ad);
                    }
                })
                .forContentAd(new NativeContentAd.OnContentAdLoadedListener() {
                    @Override
                    public void onContentAdLoaded(NativeContentAd ad) {
                        putAdmobNativeAd(adUnitId, ad);
                    }
                });
    }

    /**
     * Takes the cached ad of that unit out of the cache: each ad shows once. Null when none.
     */
    public synchronized NativeAd getAdmobNativeAd(String adUnitId) {
        return mNativeAds.remove(adUnitId);
    }

    /**
     * The ad in its AdMob view: headline, body, call to action and icon (or logo). Null for no ad
     * or one without a headline.
     */
    public View wrapAdView(Activity activity, NativeAd nativeAd) {
        if (nativeAd == null || TextUtils.isEmpty(nativeAd.getHeadline())) {
            return null;
        }
        boolean appInstall = nativeAd instanceof NativeAppInstallAd;
        NativeAdView adView = (NativeAdView) LayoutInflater.from(activity).inflate(appInstall
                ? R.layout.detail_ad_admob_app_install_ad_view : R.layout.detail_ad_admob_content_ad_view, null, false);
        TextView title = (TextView) adView.findViewById(R.id.ad_title);
        TextView body = (TextView) adView.findViewById(R.id.ad_desc);
        TextView button = (TextView) adView.findViewById(R.id.ad_button);
        ImageView icon = (ImageView) adView.findViewById(R.id.ad_icon);
        title.setText(nativeAd.getHeadline());
        body.setText(nativeAd.getBody());
        button.setText(nativeAd.getCallToAction());
        NativeAd.Image image = appInstall ? ((NativeAppInstallAd) nativeAd).getIcon()
                : nativeAd instanceof NativeContentAd ? ((NativeContentAd) nativeAd).getLogo() : null;
        if (image != null) {
            Glide.with(activity).load(image.getUri()).into(icon);
        }
        adView.setHeadlineView(title);
        adView.setBodyView(body);
        adView.setCallToActionView(button);
        adView.setIconView(icon);
        adView.setNativeAd(nativeAd);
        return adView;
    }

    private static class SingletonHolder {
        private static final AdController instance = new AdController();
    }
}
