package com.facebook.ads;

/**
 * Stand-in for Facebook Audience Network's ad (an ad service, not rebuilt here).
 */
public interface Ad {
    void loadAd();

    void destroy();
}
