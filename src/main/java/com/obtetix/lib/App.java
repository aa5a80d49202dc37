/*
 * Keeps the context passed to init and hands it to the request and ad managers; getContext returns
 * null until init runs.
 */
package com.obtetix.lib;

import android.content.Context;

import com.obtetix.lib.ads.AdsManager;
import com.obtetix.lib.kika.request.RequestManager;

public class App {

    private static Context mAppContext;

    public static void init(Context context){
        mAppContext = context;
        RequestManager.getInstance().init(mAppContext);
        AdsManager.getInstance(mAppContext).initAdMobAd(mAppContext);
    }

    public static Context getContext() {
        return mAppContext;
    }

}
