package com.google.android.gms.ads.formats;

/**
 * Stand-in for AdMob's native ad options (AdMob is an ad service, not rebuilt here).
 */
public class NativeAdOptions {

    public static final int ADCHOICES_TOP_LEFT = 0;

    public static class Builder {
        public Builder setAdChoicesPlacement(int placement) {
            return this;
        }

        public NativeAdOptions build() {
            return new NativeAdOptions();
        }
    }
}
