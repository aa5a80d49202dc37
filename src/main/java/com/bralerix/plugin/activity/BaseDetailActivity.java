/*
 * Shows one item's details: a preview image, a download button and an ad slot. onCreate picks the
 * layout by a build flag, reads the launch source and push id from the intent and wires the views.
 * onPostCreate then starts the slide-in animation and the ad load. Subclasses call buildUi with
 * the item's title, image and package, supply a Facebook banner id, and handle download taps in
 * their own onClick. The ad slot shows a cached native ad, fetches one after a short delay, or
 * falls back to a Facebook banner, and onDestroy destroys whichever ad is held. The back key and
 * the back button both slide the panel out before finishing.
 */
package com.bralerix.plugin.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.StringRes;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v4.view.animation.FastOutSlowInInterpolator;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.obtetix.lib.utils.PackageUtils;
import com.obtetix.lib.views.RatioImageView;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAdView;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.formats.NativeContentAdView;
import com.launcher.wallpaper.applocker.security.theme.lock.locker.screen.lovely.girly.R;
import com.bralerix.plugin.BuildConfig;
import com.bralerix.plugin.ad.AdConstants;
import com.bralerix.plugin.ad.SimpleAdListener;
import com.bralerix.plugin.manager.AdManager;
import com.obtetix.lib.kika.widget.SwipeBackLayout;

import im.amomo.loading.LoadingIndicatorView;

public abstract class BaseDetailActivity<T> extends BaseActivity implements View.OnClickListener {
    /**
     * Launch source from the "key_source" extra; DetailActivity compares it with "notify" to
     * decide whether to add a referrer.
     */
    protected String source;
    /**
     * Push id from the "key_push" extra, 0 when absent; DetailActivity uses it as the referrer
     * campaign.
     */
    protected int pushId;
    /**
     * Set to the title on each buildUi call.
     */
    protected String itemName;
    private CoordinatorLayout mRootLayout;
    private FrameLayout mAdContainerView;
    private AdView mFbAdView;
    private RatioImageView mImagePreview;
    private View mLayoutContainer;
    private View mLayoutInfo;
    protected AppCompatButton buttonDownload;
    private AppCompatImageView mAdCornerIcon;
    private NativeAdView mNativeAdView;
    /**
     * Guards lazyLoadAdmobNativeAdmob so the delayed fetch is posted at most once per activity,
     * even if that fetch fails.
     */
    private boolean mAdmobNativeAdInitialized = false;
    /**
     * Copy of the build flag, read in onCreate to pick the layout and in loadAd to choose between
     * native ads and the Facebook banner.
     */
    private boolean mUseAdmobAd = false;
    /**
     * Native ad held by the screen, whether shown or only taken from the cache; the delayed
     * runnable and onDestroy destroy it.
     */
    private NativeAd mAd;
    /**
     * Spinner for the ad slot, shown at the start of loadAd and hidden once an ad shows or the
     * load gives up.
     */
    private LoadingIndicatorView mLoadingView;
    /**
     * Spinner for the preview image, separate from the ad spinner above.
     */
    private LoadingIndicatorView mDataLoadingIndicator;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // The flag is read once here and steers loadAd as well, so both layouts are expected to
        // hold every id looked up below.
        mUseAdmobAd = BuildConfig.SHOW_DETAIL_NATIVE_ADMOD_AD;
        if (mUseAdmobAd) {
            setContentView(R.layout.activity_base_category_item_detail_admob_local);
        } else {
            setContentView(R.layout.activity_base_category_item_detail_local);
        }
        source = getIntent().getStringExtra("key_source");
        pushId = getIntent().getIntExtra("key_push", 0);
        mRootLayout = (CoordinatorLayout) findViewById(R.id.root_layout);
        SwipeBackLayout swipeBackLayout = (SwipeBackLayout) findViewById(R.id.layout_main_sbl);
        // Some ids come from other R classes; this works because library resources are merged into
        // the app's resources.
        mLayoutContainer = findViewById(net.afpro.lockerbase.R.id.container);
        mLayoutInfo = findViewById(R.id.layout_info);
        View btnBack = findViewById(R.id.btn_back);

        mImagePreview = (RatioImageView) findViewById(R.id.image_preview);
        // With showDetailImage false the preview is hidden and buildUi skips the image load.
        mImagePreview.setVisibility(showDetailImage() ? View.VISIBLE : View.GONE);
        mDataLoadingIndicator = (LoadingIndicatorView) findViewById(R.id.data_loading);
        // The indicator is hidden by buildUi: by the Glide callbacks, or at once without a preview.
        mDataLoadingIndicator.setVisibility(View.VISIBLE);
        buttonDownload = (AppCompatButton) findViewById(R.id.button_download);
        mAdContainerView = (FrameLayout) findViewById(com.smartcross.app.R.id.ad_container);
        mLoadingView = (LoadingIndicatorView) findViewById(R.id.loading);
        mAdCornerIcon = (AppCompatImageView) findViewById(com.obtetix.lib.R.id.icon);

        swipeBackLayout.setDragEdge(SwipeBackLayout.DragEdge.TOP);
        // The activity itself is the listener, so subclasses receive download taps in their
        // onClick.
        buttonDownload.setOnClickListener(this);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The on-screen back button runs the same slide-out as the system back key.
                exitAnimation();
            }
        });
    }


    @Override
    protected void onDestroy() {
        // Ad teardown is wrapped so an exception while destroying an ad cannot stop the rest of
        // onDestroy or super.onDestroy.
        try {
            if (mFbAdView != null) {
                mFbAdView.destroy();
            }
            // Only the two native ad kinds are destroyed here; mAd is null when no native ad was
            // taken.
            if (mAd instanceof NativeAppInstallAd) {
                ((NativeAppInstallAd) mAd).destroy();
            } else if (mAd instanceof NativeContentAd) {
                ((NativeContentAd) mAd).destroy();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Pairs with postDelay in lazyLoadAdmobNativeAdmob, passing the same runnable.
        removeCallbacks(mAdmobNativeAdRunnable);
        mLoadingView.setVisibility(View.GONE);
        super.onDestroy();
    }

    public View getRootLayout() {
        return mRootLayout;
    }

    /**
     * Shows a short message on the root CoordinatorLayout and does nothing if the layout has no
     * root_layout view.
     */
    public void showSnackbar(@StringRes int resId) {
        if (getRootLayout() != null) {
            Snackbar.make(getRootLayout(),  resId, Snackbar.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Runs after onCreate, including any subclass onCreate, so the views exist before the
        // animation and the ad load begin.
        enterAnimation();
        loadAd();
    }

    /**
     * With the native flag on, it tries the cached Native_Detail ad, then Native_Detail_Default,
     * and shows it only when its headline is non-empty. Otherwise it schedules a fresh fetch. With
     * the flag off, it loads a Facebook banner if the subclass gives an id, else hides the slot.
     * The corner icon stays hidden until an ad is shown.
     */
    private void loadAd() {
        mLoadingView.setVisibility(View.VISIBLE);
        mAdCornerIcon.setVisibility(View.GONE);
        if (mUseAdmobAd) {
            NativeAd ad = null;
            boolean showAdmob = false;
            if (AdManager.getInstance().hasCachedNativeAd(AdConstants.AdUnit.Native_Detail.ordinal())) {
                ad = AdManager.getInstance().consumeCachedNativeAd(AdConstants.AdUnit.Native_Detail.ordinal());
            } else if (AdManager.getInstance().hasCachedNativeAd(AdConstants.AdUnit.Native_Detail_Default.ordinal())) {
                ad = AdManager.getInstance().consumeCachedNativeAd(AdConstants.AdUnit.Native_Detail_Default.ordinal());
            }
            if (ad != null) {
                // Kept even when it is not shown, so the delayed runnable or onDestroy can destroy
                // it.
                mAd = ad;
                if (ad instanceof NativeAppInstallAd) {
                    showAdmob = !TextUtils.isEmpty(((NativeAppInstallAd) ad).getHeadline());
                    if (showAdmob) {
                        mNativeAdView = loadNativeAppInstallAd((NativeAppInstallAd) ad);
                    }
                } else if (ad instanceof NativeContentAd) {
                    showAdmob = !TextUtils.isEmpty(((NativeContentAd) ad).getHeadline());
                    if (showAdmob) {
                        mNativeAdView = loadNativeContentAd((NativeContentAd) ad);
                    }
                }
                if (showAdmob) {
                    mLoadingView.setVisibility(View.GONE);
                    mAdCornerIcon.setVisibility(View.VISIBLE);
                    mAdContainerView.addView(mNativeAdView, 0);
                }
            }
            // Reached with no cached ad, with an ad of another kind, or with an empty headline.
            if (!showAdmob) {
                lazyLoadAdmobNativeAdmob();
            }
        } else if (getDetailFacebookAdId() != null) {
            loadFacebookAd(true, getDetailFacebookAdId());
        } else {
            mAdContainerView.setVisibility(View.GONE);
        }
    }

    /**
     * Facebook banner placement id; null or empty means no banner.
     */
    protected abstract String getDetailFacebookAdId();

    /**
     * The banner is added hidden and made visible only in onAdLoaded. A slot that never loads
     * shows only the spinner until the second failure hides it.
     */
    private void loadFacebookAd(final boolean isFirstTime, final String facebookAdId) {
        if (TextUtils.isEmpty(facebookAdId)) {
            mAdContainerView.setVisibility(View.GONE);
        } else {
            mFbAdView = new AdView(this, facebookAdId, AdSize.BANNER_HEIGHT_50);
            mFbAdView.setVisibility(View.GONE);
            // Index 0 puts the banner first among the container's children, so it is drawn beneath
            // any others.
            mAdContainerView.addView(mFbAdView, 0);
            mFbAdView.setAdListener(new AdListener() {
                @Override
                public void onError(Ad ad, AdError adError) {
                    // retry once with a fresh ad view before giving up
                    if (isFirstTime) {
                        // The retry reassigns mFbAdView, so the failed view is removed and
                        // destroyed first.
                        mAdContainerView.removeView(mFbAdView);
                        mFbAdView.destroy();
                        loadFacebookAd(false, facebookAdId);
                    } else {
                        mLoadingView.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onAdLoaded(Ad ad) {
                    mFbAdView.setVisibility(View.VISIBLE);
                    mLoadingView.setVisibility(View.GONE);
                    mAdCornerIcon.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAdClicked(Ad ad) {

                }

                @Override
                public void onLoggingImpression(Ad ad) {

                }
            });
            mFbAdView.loadAd();
        }
    }

    private void lazyLoadAdmobNativeAdmob() {
        if (!mAdmobNativeAdInitialized) {
            mAdmobNativeAdInitialized = true;
            // Posting defers the fetch instead of running it inside loadAd.
            postDelay(mAdmobNativeAdRunnable, 100);
        }
    }

    private Runnable mAdmobNativeAdRunnable = new Runnable() {
        @Override
        public void run() {
            // The ad that loadAd consumed but did not show is destroyed before the next one
            // replaces it.
            if (mAd instanceof NativeAppInstallAd) {
                ((NativeAppInstallAd) mAd).destroy();
            } else if (mAd instanceof NativeContentAd) {
                ((NativeContentAd) mAd).destroy();
            }
            mAd = null;
            // The fetch always uses Native_Detail, never Native_Detail_Default.
            loadAdmobNativeAd(getApplicationContext(), AdConstants.AdUnit.Native_Detail.ordinal());
        }
    };

    /**
     * Uses a cached ad for the unit if there is one; otherwise it asks AdManager to load one and
     * takes it from the cache on success. The build flag is checked again here. A failed load only
     * hides the spinner and leaves the slot empty.
     */
    private void loadAdmobNativeAd(Context context, final int adUnit) {
        if (BuildConfig.SHOW_DETAIL_NATIVE_ADMOD_AD) {
            if (AdManager.getInstance().hasCachedNativeAd(adUnit)) {
                mAd = AdManager.getInstance().consumeCachedNativeAd(adUnit);
                showNativeAd(mAd);
            } else {
                AdManager.getInstance().loadSingleRefAdmobNativeAd(context, adUnit, new SimpleAdListener() {
                    @Override
                    public void onAdStartLoad(boolean auto) {
                    }

                    @Override
                    public void onAdLoadFailed() {
                        mLoadingView.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAdLoaded() {
                        // The loaded ad is read back from the cache under the same unit;
                        // showNativeAd does nothing with null.
                        mAd = AdManager.getInstance().consumeCachedNativeAd(adUnit);
                        showNativeAd(mAd);
                    }

                    @Override
                    public void onAdOpened() {
                    }

                    @Override
                    public void onAdClicked() {

                    }

                    @Override
                    public void onAdClosed() {

                    }

                });
            }
        }
    }

    /**
     * Dispatches by ad kind; null or any other kind does nothing.
     */
    private void showNativeAd(NativeAd ad) {
        if (ad != null) {
            if (ad instanceof NativeAppInstallAd) {
                showAppInstalledAd((NativeAppInstallAd) ad);
            } else if (ad instanceof NativeContentAd) {
                showContentAd((NativeContentAd) ad);
            }
        }
    }

    /**
     * An ad without a headline is not shown, and the spinner is hidden in both cases.
     */
    private void showAppInstalledAd(NativeAppInstallAd nativeAppInstallAd) {
        if (TextUtils.isEmpty(nativeAppInstallAd.getHeadline())) {
            mLoadingView.setVisibility(View.GONE);
        } else {
            mNativeAdView = loadNativeAppInstallAd(nativeAppInstallAd);
            mLoadingView.setVisibility(View.GONE);
            mAdCornerIcon.setVisibility(View.VISIBLE);
            mAdContainerView.addView(mNativeAdView, 0);
        }
    }

    /**
     * Same steps as showAppInstalledAd, for content ads.
     */
    private void showContentAd(NativeContentAd nativeContentAd) {
        if (TextUtils.isEmpty(nativeContentAd.getHeadline())) {
            mLoadingView.setVisibility(View.GONE);
        } else {
            mNativeAdView = loadNativeContentAd(nativeContentAd);
            mLoadingView.setVisibility(View.GONE);
            mAdCornerIcon.setVisibility(View.VISIBLE);
            mAdContainerView.addView(mNativeAdView, 0);
        }
    }

    /**
     * Inflates a view with no parent for the caller to add. It registers the title, body, button
     * and icon as the ad's asset views, fills them, and binds the ad with setNativeAd only after
     * the assets are set.
     */
    @SuppressWarnings("deprecation")
    public NativeAppInstallAdView loadNativeAppInstallAd(NativeAppInstallAd nativeAppInstallAd) {
        final NativeAppInstallAdView nativeAppInstallAdView = (NativeAppInstallAdView) LayoutInflater.from(getApplicationContext()).inflate(R.layout.detail_ad_admob_app_install_ad_view_deprecated, null,
                false);

        AppCompatTextView titleView = (AppCompatTextView) nativeAppInstallAdView.findViewById(R.id.ad_title);
        AppCompatTextView descView = (AppCompatTextView) nativeAppInstallAdView.findViewById(R.id.ad_desc);
        AppCompatButton btnView = (AppCompatButton) nativeAppInstallAdView.findViewById(R.id.ad_button);
        AppCompatImageView iconView = (AppCompatImageView) nativeAppInstallAdView.findViewById(R.id.ad_icon);

        nativeAppInstallAdView.setCallToActionView(btnView);
        nativeAppInstallAdView.setHeadlineView(titleView);
        nativeAppInstallAdView.setBodyView(descView);
        nativeAppInstallAdView.setIconView(iconView);

        // The icon is optional; without one the image view keeps whatever the layout gives it.
        if (nativeAppInstallAd.getIcon() != null) {
            Glide.with(iconView.getContext()).load(nativeAppInstallAd.getIcon().getUri()).into(iconView);
        }
        titleView.setText(nativeAppInstallAd.getHeadline());
        btnView.setText(nativeAppInstallAd.getCallToAction());
        descView.setText(nativeAppInstallAd.getBody());

        nativeAppInstallAdView.setNativeAd(nativeAppInstallAd);

        return nativeAppInstallAdView;
    }

    @SuppressWarnings("deprecation")
    public NativeContentAdView loadNativeContentAd(NativeContentAd nativeContentAd) {
        // Unlike the install ad, the image view shows the logo but is not registered as an asset
        // view. The button shows a fixed string instead of the ad's call to action.
        final NativeContentAdView nativeContentAdView = (NativeContentAdView) LayoutInflater.from(getApplicationContext()).inflate(R.layout.detail_ad_admob_content_ad_view_deprecated, null, false);

        AppCompatTextView titleView = (AppCompatTextView) nativeContentAdView.findViewById(R.id.ad_title);
        AppCompatTextView descView = (AppCompatTextView) nativeContentAdView.findViewById(R.id.ad_desc);
        AppCompatButton btnView = (AppCompatButton) nativeContentAdView.findViewById(R.id.ad_button);
        AppCompatImageView iconView = (AppCompatImageView) nativeContentAdView.findViewById(R.id.ad_icon);

        nativeContentAdView.setCallToActionView(btnView);
        nativeContentAdView.setHeadlineView(titleView);
        nativeContentAdView.setBodyView(descView);

        if (nativeContentAd.getLogo() != null) {
            Glide.with(iconView.getContext()).load(nativeContentAd.getLogo().getUri()).into(iconView);
        }
        titleView.setText(nativeContentAd.getHeadline());
        btnView.setText(R.string.label_go_key);
        descView.setText(nativeContentAd.getBody());

        nativeContentAdView.setNativeAd(nativeContentAd);

        return nativeContentAdView;
    }

    @Override
    public void supportFinishAfterTransition() {
        super.supportFinishAfterTransition();
    }

    /**
     * Slides the info panel in from the bottom; setAnimation followed by start begins it at once.
     */
    private synchronized void enterAnimation() {
        Animation bottomUp = AnimationUtils.loadAnimation(this, R.anim.slide_in_bottom);
        bottomUp.setInterpolator(new FastOutSlowInInterpolator());
        mLayoutInfo.setAnimation(bottomUp);
        bottomUp.start();
    }

    @Override
    public void finish() {
        // Every finish uses a fade, including the one at the end of exitAnimation.
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        super.finish();
    }

    @Override
    public void onBackPressed() {
        // Back does not finish at once; exitAnimation finishes after the slide-out.
        exitAnimation();
    }

    /**
     * Moves the whole container down by the info panel's height over the platform's medium
     * duration and finishes only when the animation ends. For example, a 600 px panel moves the
     * container down 600 px.
     */
    synchronized void exitAnimation() {
        mLayoutContainer.animate().translationY(mLayoutInfo.getHeight()).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                BaseDetailActivity.this.supportFinishAfterTransition();
            }
        }).setDuration(getResources().getInteger(android.R.integer.config_mediumAnimTime))
                .setInterpolator(new FastOutSlowInInterpolator()).start();
    }

    /**
     * May run more than once, for example after DetailActivity fetches fresh data. Each call shows
     * the indicator again and reloads the image; without a preview the indicator is hidden again.
     */
    protected void buildUi(Context context, String title, String imageUrl, String pkgName) {
        itemName = title;
        if (mDataLoadingIndicator != null) {
            mDataLoadingIndicator.setVisibility(View.VISIBLE);
        }

        // Both Glide callbacks return false, so Glide still sets the image or the error drawable;
        // the callbacks only hide the indicator.
        if (showDetailImage()) {
            Glide.with(this)
                    .load(imageUrl)
                    .centerCrop()
                    .placeholder(R.color.image_place_holder)
                    .listener(new RequestListener<String, GlideDrawable>() {
                        @Override
                        public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                            if (mDataLoadingIndicator != null) {
                                mDataLoadingIndicator.setVisibility(View.GONE);
                            }
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                            if (mDataLoadingIndicator != null) {
                                mDataLoadingIndicator.setVisibility(View.GONE);
                            }
                            return false;
                        }
                    }).into(mImagePreview);
        } else if (mDataLoadingIndicator != null) {
            mDataLoadingIndicator.setVisibility(View.GONE);
        }

        // An installed package disables the button and gives it the downloaded background. A later
        // buildUi call after a fetch refreshes this state.
        final boolean isInstalled = PackageUtils
                .isPackageInstalled(context, pkgName);
        if (isInstalled) {
            buttonDownload.setEnabled(false);
            buttonDownload.setBackgroundResource(R.drawable.btn_downloaded_button_bg);
        } else {
            buttonDownload.setEnabled(true);
            buttonDownload.setBackgroundResource(R.drawable.btn_primary_background);
        }
    }

    /**
     * Override to return false to hide the preview; onCreate and buildUi both read it.
     */
    protected boolean showDetailImage() {
        return true;
    }

    /**
     * Hook that DetailActivity calls after a download tap passes its checks; empty here.
     */
    protected void onClickDownload() {

    }
}
