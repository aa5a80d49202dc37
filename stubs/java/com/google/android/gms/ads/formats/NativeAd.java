package com.google.android.gms.ads.formats;

import android.net.Uri;

/**
 * Stand-in for AdMob's native ad (AdMob is an ad service, not rebuilt here): a headline, a body,
 * a call to action and an image.
 */
public abstract class NativeAd {

    private final String mHeadline;
    private final String mBody;
    private final String mCallToAction;
    private final Image mImage;
    private boolean mDestroyed;

    protected NativeAd(String headline, String body, String callToAction, Uri image) {
        mHeadline = headline;
        mBody = body;
        mCallToAction = callToAction;
        mImage = image != null ? new Image(image) : null;
    }

    public CharSequence getHeadline() {
        return mHeadline;
    }

    public CharSequence getBody() {
        return mBody;
    }

    public CharSequence getCallToAction() {
        return mCallToAction;
    }

    protected Image getImage() {
        return mImage;
    }

    public void destroy() {
        mDestroyed = true;
    }

    public boolean isDestroyed() {
        return mDestroyed;
    }

    public static class Image {
        private final Uri mUri;

        Image(Uri uri) {
            mUri = uri;
        }

        public Uri getUri() {
            return mUri;
        }
    }
}
