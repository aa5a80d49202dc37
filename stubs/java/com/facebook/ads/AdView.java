package com.facebook.ads;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.TextView;

/**
 * Stand-in for Facebook Audience Network's banner (an ad service, not rebuilt here). A load
 * answers on the main looper: the banner shows a plain placeholder line, or, while a test's own
 * call to setTestFailures asks for it, the load fails.
 */
public class AdView extends TextView implements Ad {

    private static int sTestFailures;

    private AdListener mAdListener;

    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
        setGravity(Gravity.CENTER);
        setBackgroundColor(Color.rgb(66, 103, 178));
        setTextColor(Color.WHITE);
        setMinHeight((int) (adSize.getHeight() * context.getResources().getDisplayMetrics().density));
    }

    /**
     * For tests only: how many of the next loads fail.
     */
    public static void setTestFailures(int count) {
        sTestFailures = count;
    }

    public void setAdListener(AdListener listener) {
        mAdListener = listener;
    }

    @Override
    public void loadAd() {
        final boolean fail = sTestFailures > 0;
        if (fail) {
            sTestFailures--;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (mAdListener == null) {
                    return;
                }
                if (fail) {
                    mAdListener.onError(AdView.this, new AdError(1001, "No fill"));
                } else {
                    setText("Sponsored: a placeholder banner");
                    mAdListener.onAdLoaded(AdView.this);
                }
            }
        });
    }

    @Override
    public void destroy() {
        mAdListener = null;
    }
}
