package com.facebook.ads;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;

/**
 * Stand-in for Facebook Audience Network's media view (an ad service, not rebuilt here): a plain
 * coloured block where the ad's media would play, empty until it is given the ad.
 */
public class MediaView extends View {

    public MediaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setNativeAd(NativeAd ad) {
        setBackgroundColor(Color.rgb(66, 103, 178));
    }
}
