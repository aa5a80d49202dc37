package com.zalrara.pluto.controller;

import android.util.Log;

/**
 * Stand-in for the Koala ad SDK's report agent (an ad service, not rebuilt here): it logs each
 * report.
 */
public class KoalaADAgent {

    public static void reportAdImpression(String adId) {
        Log.i("KoalaADAgent", "impression " + adId);
    }

    public static void reportAdClick(String adId) {
        Log.i("KoalaADAgent", "click " + adId);
    }
}
