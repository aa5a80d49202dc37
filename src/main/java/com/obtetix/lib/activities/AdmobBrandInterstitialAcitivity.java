/*
 * Full-screen activity that shows a cached AdMob native ad, optionally with a brand header and
 * icon, and closes itself when there is no ad to show. onCreate picks the ad unit ID from the
 * intent or Config, takes the ad from AdController and wraps it into a view inside ad_container.
 * The skip button and onStop both end in finish, which destroys the native ad and drops the
 * reference.
 */
package com.obtetix.lib.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.obtetix.lib.Config;
import com.obtetix.lib.R;
import com.obtetix.lib.ads.AdController;

public class AdmobBrandInterstitialAcitivity extends AppCompatActivity {

    private NativeAd mNativeAd;
    private boolean isShowBrand = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The window feature and fullscreen flags are set before super.onCreate and
        // setContentView, because requestWindowFeature must come before any content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        isShowBrand = getIntent().getBooleanExtra("extra_show_brand", false);
        setContentView(R.layout.activity_admob_brand_interstitial_acitivity);
        if (Config.getAppIconRes() > 0) {
            ((ImageView) findViewById(R.id.brand_icon)).setImageResource(Config.getAppIconRes());
        }

        String showId = getIntent().getStringExtra("extra_show_id");
        // A missing or empty extra_show_id falls back to Config's launcher native ID.
        mNativeAd = AdController.getInstance().getAdmobNativeAd(TextUtils.isEmpty(showId) ? Config.getAdmobNativeIdLauncher() : showId);
        // A failed wrap and a null ad both end in finish, so the screen does not stay up without
        // an ad.
        if (inflateView()) {
            if (mNativeAd != null) {
                // The brand header shows only when extra_show_brand is true, and it defaults to
                // false when the extra is absent.
                findViewById(R.id.brand).setVisibility(isShowBrand ? View.VISIBLE : View.GONE);

                findViewById(R.id.nativeAdSkip).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        setCloseViewOnClick(v);
                    }
                });
            } else {
                finish();
            }
        } else {
            finish();
        }
    }

    /**
     * Returns true only when AdController produced a view and that view was added to ad_container.
     */
    public boolean inflateView(){

        boolean ret = false;
        // Locate the view that will hold the ad's main content
        FrameLayout adWrapper = (FrameLayout) findViewById(R.id.ad_container);
        View adView = AdController.getInstance().wrapAdView(this, mNativeAd);
        if (adView != null) {
            // add the view as a child
            adWrapper.addView(adView);
            ret = true;
        }
        return ret;
    }

    public void setCloseViewOnClick(View closeView) {
        finish();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Finishing on stop means the ad screen is not kept once it is no longer visible.
        finish();
    }

    @Override
    public void finish() {
        // Only install and content ads are destroyed. mNativeAd is cleared in every case, so a
        // second finish, for example from onStop after the skip button, skips this block.
        if (mNativeAd != null) {
            if(mNativeAd instanceof NativeAppInstallAd) {
                ((NativeAppInstallAd) mNativeAd).destroy();
            } else if (mNativeAd instanceof NativeContentAd) {
                ((NativeContentAd) mNativeAd).destroy();
            }
            mNativeAd = null;
        }
        super.finish();
    }

}
