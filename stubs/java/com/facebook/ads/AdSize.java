package com.facebook.ads;

/**
 * Stand-in for Facebook Audience Network's banner sizes (an ad service, not rebuilt here).
 */
public enum AdSize {
    BANNER_HEIGHT_50(50);

    private final int mHeight;

    AdSize(int height) {
        mHeight = height;
    }

    public int getHeight() {
        return mHeight;
    }
}
