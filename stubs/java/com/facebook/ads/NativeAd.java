package com.facebook.ads;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.List;

/**
 * Stand-in for Facebook Audience Network's native ad (an ad service, not rebuilt here). A load
 * answers on the main looper with a plain placeholder ad, or fails while a test's own call to
 * setTestFailures asks for it. Its icon is the stand-in's own placeholder image, ad_icon.png. A click
 * on a registered view reports onAdClicked.
 */
public class NativeAd implements Ad {

    private static int sTestFailures;

    private AdListener mAdListener;
    private boolean mLoaded;

    public NativeAd(Context context, String placementId) {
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
                mLoaded = !fail;
                if (mAdListener == null) {
                    return;
                }
                if (fail) {
                    mAdListener.onError(NativeAd.this, new AdError(1001, "No fill"));
                } else {
                    mAdListener.onAdLoaded(NativeAd.this);
                }
            }
        });
    }

    public boolean isAdLoaded() {
        return mLoaded;
    }

    public String getAdTitle() {
        return "Lovely Girly Locker";
    }

    public String getAdBody() {
        return "A placeholder ad of the Audience Network stand-in.";
    }

    public String getAdCallToAction() {
        return "Install Now";
    }

    public float getAdStarRating() {
        return 4.5f;
    }

    public Image getAdIcon() {
        return new Image(NativeAd.class.getResource("ad_icon.png"));
    }

    /**
     * Reads the image from its address and shows it; the view keeps what it has when that fails.
     */
    public static void downloadAndDisplayImage(Image image, ImageView imageView) {
        try (InputStream in = image.mUrl.openStream()) {
            imageView.setImageBitmap(BitmapFactory.decodeStream(in));
        } catch (IOException e) {
            // nothing to show
        }
    }

    public void registerViewForInteraction(View view, List<View> clickableViews) {
        for (View clickable : clickableViews) {
            clickable.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mAdListener != null) {
                        mAdListener.onAdClicked(NativeAd.this);
                    }
                }
            });
        }
    }

    @Override
    public void destroy() {
        mAdListener = null;
        mLoaded = false;
    }

    /**
     * An image of the ad, by its address.
     */
    public static class Image {

        private final URL mUrl;

        Image(URL url) {
            mUrl = url;
        }
    }
}
