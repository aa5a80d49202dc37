package com.bralerix.plugin.ad;

/**
 * What an ad load tells; every callback does nothing unless overridden.
 */
public class SimpleAdListener {

    public void onAdStartLoad(boolean fromCache) {
    }

    public void onAdLoadFailed() {
    }

    public void onAdLoaded() {
    }

    public void onAdOpened() {
    }

    public void onAdClicked() {
    }

    public void onAdClosed() {
    }
}
