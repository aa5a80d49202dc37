/*
 * A LinearLayout, horizontal by default, that keeps the Context it was built with; the
 * two-argument constructor also applies XML attributes.
 */
package com.zendanex.adsdk.nativeads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class KoalaBannerAdView extends LinearLayout{
    private Context mContext;

    public KoalaBannerAdView(Context context) {
        super(context);
        this.mContext = context;
    }

    public KoalaBannerAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
    }
}
