/*
 * Shows, full screen, the Facebook native ad that AdManager hands over. onCreate takes the ad out
 * of AdManager and finishes at once when there is none. Otherwise it fills the views of the
 * subclass's layout and sizes the media to the screen width. Subclasses supply the layout through
 * getLayoutRes and wire the clickable views in registerAd. onDestroy destroys the ad only when
 * isAdRegistered is true, and nothing in this class sets that flag.
 */
package com.bralerix.plugin.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.bralerix.plugin.manager.AdManager;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.launcher.wallpaper.applocker.security.theme.lock.locker.screen.lovely.girly.R;

/**
 * Shows the main ad that AdManager hands over, a Facebook native ad, full screen: title, body,
 * icon, media, rating and call to action. Without an ad it closes at once. Subclasses give the
 * layout and register the ad's clickable views.
 */
public abstract class FacebookInterstitialActivity extends AppCompatActivity {

    /**
     * Media height as a fraction of screen width: on a 1080-pixel-wide screen the media is
     * (int)(1080 × 0.52) = 561 pixels tall.
     */
    private static final float MEDIA_RATIO = 0.52f;

    protected View mContentView;
    protected NativeAd mNativeAd;
    protected MediaView mNativeAdMediaView;
    protected ImageView mNativeAdIcon;
    protected RatingBar mNativeAdStarRating;
    protected TextView mNativeAdTitle;
    protected TextView mNativeAdBody;
    protected Button mNativeAdCallToAction;
    /**
     * Stays false unless a subclass sets it; only when true does onDestroy release the ad.
     */
    protected boolean isAdRegistered;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The no-title feature must be requested before any content is set, so both window changes
        // come ahead of super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        // consumeShowingMainAd clears AdManager's reference, so each ad reaches one screen only; a
        // recreated activity gets null here and closes.
        mNativeAd = AdManager.getInstance().consumeShowingMainAd();
        if (mNativeAd == null) {
            finish();
            return;
        }
        // Each id looked up below must exist in the subclass's layout; a missing one leaves a null
        // that throws on first use a few lines down.
        setContentView(getLayoutRes());
        mContentView = findViewById(R.id.native_ad_unit);
        mNativeAdMediaView = (MediaView) findViewById(R.id.native_ad_media);
        mNativeAdIcon = (ImageView) findViewById(R.id.native_ad_icon);
        mNativeAdStarRating = (RatingBar) findViewById(R.id.native_ad_star_rating);
        mNativeAdTitle = (TextView) findViewById(R.id.native_ad_title);
        mNativeAdBody = (TextView) findViewById(R.id.native_ad_body);
        mNativeAdCallToAction = (Button) findViewById(R.id.native_ad_call_to_action);

        // Changing the layout params before the first layout pass is enough for the new height to
        // take effect without requestLayout.
        mNativeAdMediaView.getLayoutParams().height = getHeight(MEDIA_RATIO);
        mNativeAdTitle.setText(mNativeAd.getAdTitle());
        mNativeAdBody.setText(mNativeAd.getAdBody());
        mNativeAdCallToAction.setText(mNativeAd.getAdCallToAction());
        mNativeAdStarRating.setRating(mNativeAd.getAdStarRating());
        NativeAd.downloadAndDisplayImage(mNativeAd.getAdIcon(), mNativeAdIcon);
        mNativeAdMediaView.setNativeAd(mNativeAd);
        registerAd();
    }

    public abstract int getLayoutRes();

    /**
     * The media's height for a height-to-width ratio, over the screen's width.
     */
    public int getHeight(float ratio) {
        return (int) (getResources().getDisplayMetrics().widthPixels * ratio);
    }

    public abstract void registerAd();

    @Override
    protected void onDestroy() {
        // When the flag is false the ad is left undestroyed here.
        if (isAdRegistered) {
            mNativeAd.destroy();
        }
        super.onDestroy();
    }
}
