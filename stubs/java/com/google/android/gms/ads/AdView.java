package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.TextView;

/**
 * Stand-in for AdMob's banner (AdMob is an ad service, not rebuilt here). A load answers on the
 * main looper with a placeholder line, or with the failure a test set through
 * AdLoader.setTestOutcome.
 */
public class AdView extends TextView {

    private AdListener mAdListener;

    public AdView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setMinHeight((int) (50 * context.getResources().getDisplayMetrics().density));
        setBackgroundColor(Color.rgb(52, 168, 83));
        setTextColor(Color.WHITE);
    }

    public void setAdUnitId(String adUnitId) {
        setTag(adUnitId);
    }

    public void setAdListener(AdListener listener) {
        mAdListener = listener;
    }

    public void loadAd(AdRequest request) {
        final int errorCode = AdLoader.sTestErrorCode;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (mAdListener == null) {
                    return;
                }
                if (errorCode != 0) {
                    mAdListener.onAdFailedToLoad(errorCode);
                } else {
                    setText("Sponsored: a placeholder banner");
                    mAdListener.onAdLoaded();
                }
            }
        });
    }

    public void destroy() {
        mAdListener = null;
    }
}
