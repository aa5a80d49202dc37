/*
 * Shows a swipe-to-dismiss detail screen for one item, with a preview image, an optional designer
 * row, a download button and an ad slot, and leaves it to subclasses to fetch the item and answer
 * the abstract hooks. onCreate picks the ad mode and layout and binds the views. onPostCreate runs
 * the slide-in animation and starts the ad load. Ads come from one of three sources: a cached
 * AdMob native ad, a fresh AdMob request posted after a short delay, or a Facebook banner. The
 * loaded ad is kept in fields so onDestroy can release it and cancel any pending request. Back and
 * the back button both play the exit animation before finishing.
 */
package com.obtetix.lib.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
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
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.NativeAdView;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.formats.NativeContentAdView;
import com.zalrara.pluto.controller.KoalaADAgent;
import com.obtetix.lib.App;
import com.obtetix.lib.BuildConfig;
import com.obtetix.lib.Config;
import com.obtetix.lib.R;
import com.obtetix.lib.ads.AdsManager;
import com.obtetix.lib.kika.model.Designer;
import com.obtetix.lib.kika.model.Item;
import com.obtetix.lib.kika.widget.SwipeBackLayout;
import com.obtetix.lib.kika.widget.transformations.CropCircleTransformation;
import com.obtetix.lib.ui.base.BaseActivity;
import com.obtetix.lib.utils.LogUtils;
import com.obtetix.lib.utils.PackageUtils;
import com.obtetix.lib.views.RatioImageView;
import com.zendanex.adsdk.nativeads.ADFactory;
import com.zendanex.adsdk.nativeads.KoalaBannerAdView;

import im.amomo.loading.LoadingIndicatorView;

/**
 * T is not used in the body; subclasses supply the item type and fill the UI through the buildUi
 * overloads.
 */
public abstract class BaseDetailActivity<T> extends BaseActivity implements View.OnClickListener {

    private CoordinatorLayout mRootLayout;
    private View mLayoutContainer;
    private View mLayoutInfo;
    private RatioImageView mImagePreview;
    private AppCompatImageView mImageAvatar;
    protected View layoutDesigner;
    protected AppCompatTextView textAuthor;
    protected AppCompatButton buttonDownload;
    protected String itemName;
    private LoadingIndicatorView mLoadingView;
    private AdView mFbAdView;
    /**
     * Holds the AdMob native ad last shown or received, cached or fresh, so onDestroy can destroy
     * it.
     */
    private NativeAd mAd;

    /**
     * Parent of every ad view; each ad is inserted at index 0, ahead of the other children.
     */
    private FrameLayout mAdContainerView;

    private NativeAdView mNativeAdView;

    /**
     * Makes lazyLoadAdmobNativeAdmob post its request at most once per activity instance.
     */
    private boolean mAdmobNativeAdInitialized = false;

    /**
     * Decided once in onCreate; it selects both the layout and the branch loadAd takes.
     */
    private boolean mUseAdmobAd = false;
    /**
     * Posted with a delay rather than run inline, so onDestroy can cancel it if the screen closes
     * first.
     */
    private Runnable mAdmobNativeAdRunnable = new Runnable() {
        @Override
        public void run() {
            loadAdmobNativeAd(getApplicationContext(), Config.getAdmobNativeIdDetailedView());
        }
    };
    /**
     * Push id from the launching intent, or 0 when absent; subclasses use it to tag outbound
     * links.
     */
    protected int pushId;
    /**
     * Launch origin from the intent; onCreate replaces null or empty with "unknown".
     */
    protected String source;

    private KoalaBannerAdView mKoalaBannerAdView;
    private ADFactory.ADRequestSetting mAdRequestSetting;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // AdMob is used only when ads are not blocked, the build is not preinstall and an AdMob
        // native id is configured; in every other case the flag keeps its false default.
        if (!AdsManager.getInstance(getApplicationContext()).shouldBlockAds()) {
            if(!BuildConfig.FUNC_PREINSTALL) {
                mUseAdmobAd = !TextUtils.isEmpty(Config.getAdmobNativeIdDetailedView());
            } else {
                mUseAdmobAd = false;
            }
        }
        // The two layouts must both provide every id looked up below, because the casts and
        // listeners that follow assume they exist.
        if (mUseAdmobAd) {
            setContentView(R.layout.activity_base_category_item_detail_admob);
        } else {
            setContentView(R.layout.activity_base_category_item_detail);
        }

        Intent intent = getIntent();
        source = intent.getStringExtra("key_source");
        pushId = intent.getIntExtra("key_push", 0);
        if (TextUtils.isEmpty(source)) {
            source = "unknown";
        }

        mRootLayout = (CoordinatorLayout) findViewById(R.id.root_layout);
        SwipeBackLayout mDetailLayout = (SwipeBackLayout) findViewById(R.id.layout_main);
        mLayoutContainer = findViewById(R.id.container);
        mLayoutInfo = findViewById(R.id.layout_info);
        View buttonBack = findViewById(R.id.btn_back);
        mImagePreview = (RatioImageView) findViewById(R.id.image_preview);
        mImagePreview.setVisibility(showDetailImage() ? View.VISIBLE : View.GONE);
        layoutDesigner = findViewById(R.id.layout_designer);
        mImageAvatar = (AppCompatImageView) findViewById(R.id.image_avatar);
        textAuthor = (AppCompatTextView) findViewById(R.id.text_author);
        buttonDownload = (AppCompatButton) findViewById(R.id.button_download);
        mAdContainerView = (FrameLayout) findViewById(R.id.ad_container);
        mLoadingView = (LoadingIndicatorView) findViewById(R.id.loading);
        View mKoalaBannerLayout = findViewById(R.id.koala_banner_ad_layout);
        // Preinstall builds hide the banner layout and set the ad container's visibility from the
        // block check; the request setting is built only when ads are allowed.
        if(BuildConfig.FUNC_PREINSTALL) {
            mKoalaBannerLayout.setVisibility(View.GONE);
            mKoalaBannerAdView = (KoalaBannerAdView) findViewById(R.id.koala_banner_view);
            if(!AdsManager.getInstance(getApplicationContext()).shouldBlockAds()) {
                mAdContainerView.setVisibility(View.VISIBLE);
                mAdRequestSetting = ADFactory.getADRequestSetting().setOid(getKoalaOid())
                        .setAdmobAdUnitId(getAdId());
            } else {
                mAdContainerView.setVisibility(View.GONE);
            }
        }


        // The detail layout is dismissed by dragging from the top edge.
        mDetailLayout.setDragEdge(SwipeBackLayout.DragEdge.TOP);

        // The activity is the click listener, so subclasses handle download and designer taps in
        // onClick.
        buttonDownload.setOnClickListener(this);
        // The designer row only gets a click listener when it is shown.
        if (showAuthor()) {
            layoutDesigner.setVisibility(View.VISIBLE);
            layoutDesigner.setOnClickListener(this);
        } else {
            layoutDesigner.setVisibility(View.GONE);
        }
        buttonBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitAnimation();
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Ad objects are released only in non-preinstall builds, since only those create them in
        // this class; any exception during release is logged so teardown still reaches
        // super.onDestroy.
        if(!BuildConfig.FUNC_PREINSTALL) {
            try {
                if (mFbAdView != null) {
                    mFbAdView.destroy();
                }
                if (mAd instanceof NativeAppInstallAd) {
                    ((NativeAppInstallAd) mAd).destroy();
                } else if (mAd instanceof NativeContentAd) {
                    ((NativeContentAd) mAd).destroy();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Cancels the delayed AdMob request so it cannot create views for a destroyed
            // activity.
            removeCallbacks(mAdmobNativeAdRunnable);
        }

        mLoadingView.setVisibility(View.GONE);
        super.onDestroy();
    }

    @Override
    public View getRootLayout() {
        return mRootLayout;
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        enterAnimation();

        // Ads load after the enter animation starts; blocked ads hide the slot, and OEM builds
        // skip loading but leave the slot as is.
        if (AdsManager.getInstance(getApplicationContext()).shouldBlockAds()) {
            mAdContainerView.setVisibility(View.GONE);
        } else if(!BuildConfig.IS_OEM){
            loadAd();
        }
    }

    /**
     * Shows the spinner, then tries the AdMob path or falls back to a Facebook banner; with
     * neither, the ad slot is hidden.
     */
    private void loadAd() {
        mLoadingView.setVisibility(View.VISIBLE);
        if (mUseAdmobAd) {
            boolean success = false;
            // A cached ad counts only if it has a non-empty headline. For example, a cached
            // content ad whose headline is empty leaves success false and falls through to a fresh
            // request, though mAd still points to it for onDestroy.
            NativeAd detailAd = AdsManager.getInstance(getApplicationContext()).getSaveDetailAd();
            if (detailAd != null) {
                mAd = detailAd;
                if (detailAd instanceof NativeAppInstallAd) {
                    success = !TextUtils.isEmpty(((NativeAppInstallAd) detailAd).getHeadline());
                    if (success) {
                        mNativeAdView = loadNativeAppInstallAd((NativeAppInstallAd) detailAd);
                    }
                } else if (detailAd instanceof NativeContentAd) {
                    success = !TextUtils.isEmpty(((NativeContentAd) detailAd).getHeadline());
                    if (success) {
                        mNativeAdView = loadNativeContentAd((NativeContentAd) detailAd);
                    }
                }

                if (success) {
                    mLoadingView.setVisibility(View.GONE);
                    mAdContainerView.addView(mNativeAdView, 0);
                    // After a cached ad is consumed, the manager is told to start its own lazy
                    // load.
                    AdsManager.getInstance(App.getContext()).lazyLoadAdmobNativeAdmob();
                }
            }

            // no usable cached ad: request a fresh one
            if (!success) {
                // Cancels the manager's pending runnable before this screen issues its own
                // request.
                AdsManager.getInstance(App.getContext()).removeAdmobNativeAdRunnableCallbacks();
                lazyLoadAdmobNativeAdmob();
            }
        } else if (getDetailFacebookAdId() != null) {
            // A null id skips the banner; any non-null id, empty included, is tried.
            loadFacebookAd(true, getDetailFacebookAdId());
        } else {
            mAdContainerView.setVisibility(View.GONE);
        }
    }

    /**
     * Builds a 50dp banner that stays hidden until it loads. On the first error the failed view is
     * removed and destroyed and the method is called once more with isFirstTime false; a second
     * error only hides the spinner.
     */
    private void loadFacebookAd(final boolean isFirstTime, final String facebookAdId) {
        mFbAdView = new AdView(this, facebookAdId, AdSize.BANNER_HEIGHT_50);
        mFbAdView.setVisibility(View.GONE);
        mAdContainerView.addView(mFbAdView, 0);

        mFbAdView.setAdListener(new AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                if (isFirstTime) {
                    mAdContainerView.removeView(mFbAdView);
                    mFbAdView.destroy();
                    loadFacebookAd(false, "");
                } else {
                    mLoadingView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onAdLoaded(Ad ad) {
                mFbAdView.setVisibility(View.VISIBLE);
                mLoadingView.setVisibility(View.GONE);
                // Impressions and clicks are reported under the id this call was made with.
                KoalaADAgent.reportAdImpression(facebookAdId);
            }

            @Override
            public void onAdClicked(Ad ad) {
                KoalaADAgent.reportAdClick(facebookAdId);
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }
        });

        mFbAdView.loadAd();
    }

    /**
     * The 100 ms delay runs through the base class's posting helper; the same runnable is what
     * onDestroy removes.
     */
    private void lazyLoadAdmobNativeAdmob() {
        if (!mAdmobNativeAdInitialized) {
            mAdmobNativeAdInitialized = true;
            postDelay(mAdmobNativeAdRunnable, 100);
        }
    }

    /**
     * Returns at once when AdMob is not initialized. Otherwise it registers handlers for both
     * native ad formats and hands the builder to the manager, which performs the request.
     */
    private void loadAdmobNativeAd(Context context, String adUnitId) {
        if (!AdsManager.getInstance(getApplicationContext()).isAdMobInited()) {
            return;
        }

        AdLoader.Builder builder = new AdLoader.Builder(context, adUnitId)
                .forAppInstallAd(new NativeAppInstallAd.OnAppInstallAdLoadedListener() {
                    @Override
                    public void onAppInstallAdLoaded(NativeAppInstallAd appInstallAd) {
                        // mAd is set before the headline check, so even an ad that is rejected
                        // gets destroyed in onDestroy.
                        mAd = appInstallAd;
                        // An ad without a headline is logged as an error and never shown; the
                        // spinner is still hidden.
                        if (TextUtils.isEmpty(appInstallAd.getHeadline())) {
                            mLoadingView.setVisibility(View.GONE);
                            LogUtils.error(new Exception("onAppInstallAdLoaded! no title!"));
                        } else {
                            mNativeAdView = loadNativeAppInstallAd(appInstallAd);
                            mLoadingView.setVisibility(View.GONE);
                            mAdContainerView.addView(mNativeAdView, 0);
                            AdsManager.getInstance(App.getContext()).lazyLoadAdmobNativeAdmob();
                        }
                    }
                })
                .forContentAd(new NativeContentAd.OnContentAdLoadedListener() {
                    @Override
                    public void onContentAdLoaded(NativeContentAd contentAd) {
                        mAd = contentAd;
                        if (TextUtils.isEmpty(contentAd.getHeadline())) {
                            mLoadingView.setVisibility(View.GONE);
                            LogUtils.error(new Exception("onContentAdLoaded! no title!"));
                        } else {
                            mNativeAdView = loadNativeContentAd(contentAd);
                            mLoadingView.setVisibility(View.GONE);
                            mAdContainerView.addView(mNativeAdView, 0);
                            AdsManager.getInstance(App.getContext()).lazyLoadAdmobNativeAdmob();
                        }
                    }
                }).withAdListener(new com.google.android.gms.ads.AdListener() {
                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        mLoadingView.setVisibility(View.GONE);
                        LogUtils.error(new Exception("onAdFailedToLoad! errorCode: " + errorCode));
                    }

                    @Override
                    public void onAdLoaded() {
                        // ignore
                    }
                })
                .withNativeAdOptions(new NativeAdOptions.Builder()
                        .setAdChoicesPlacement(NativeAdOptions.ADCHOICES_TOP_LEFT)
                        .build());

        AdsManager.getInstance(getApplicationContext()).loadAdMobAd(builder, false);
    }

    /**
     * Inflates the app-install template without a parent, registers the title, body, icon and
     * button as the ad's asset views, and fills them from the ad. setNativeAd comes last, after
     * the asset views are set. The icon loads through Glide only when the ad has one.
     */
    public NativeAppInstallAdView loadNativeAppInstallAd(NativeAppInstallAd nativeAppInstallAd) {
        NativeAppInstallAdView adView = (NativeAppInstallAdView) LayoutInflater.from(getApplicationContext())
                .inflate(R.layout.detail_ad_admob_app_install_ad_view, null, false);
        AppCompatTextView adTitleTv = (AppCompatTextView) adView.findViewById(R.id.ad_title);
        AppCompatTextView adDescTv = (AppCompatTextView) adView.findViewById(R.id.ad_desc);
        AppCompatButton adButtonTv = (AppCompatButton) adView.findViewById(R.id.ad_button);
        AppCompatImageView adIconIv = (AppCompatImageView) adView.findViewById(R.id.ad_icon);
        adView.setCallToActionView(adButtonTv);
        adView.setHeadlineView(adTitleTv);
        adView.setBodyView(adDescTv);
        adView.setIconView(adIconIv);
        if (nativeAppInstallAd.getIcon() != null) {
            Glide.with(adIconIv.getContext())
                    .load(nativeAppInstallAd.getIcon().getUri())
                    .into(adIconIv);
        }

        adTitleTv.setText(nativeAppInstallAd.getHeadline());
        adButtonTv.setText(nativeAppInstallAd.getCallToAction());
        adDescTv.setText(nativeAppInstallAd.getBody());
        adView.setNativeAd(nativeAppInstallAd);
        return adView;
    }

    /**
     * Same as the app-install binder, but the ad's logo goes into the icon slot, the icon view is
     * not registered as an asset, and the button shows a fixed string resource instead of the ad's
     * call-to-action.
     */
    public NativeContentAdView loadNativeContentAd(NativeContentAd nativeContentAd) {
        NativeContentAdView adView = (NativeContentAdView) LayoutInflater.from(getApplicationContext())
                .inflate(R.layout.detail_ad_admob_content_ad_view, null, false);

        AppCompatTextView adTitleTv = (AppCompatTextView) adView.findViewById(R.id.ad_title);
        AppCompatTextView adDescTv = (AppCompatTextView) adView.findViewById(R.id.ad_desc);
        AppCompatButton adButtonTv = (AppCompatButton) adView.findViewById(R.id.ad_button);
        AppCompatImageView adIconIv = (AppCompatImageView) adView.findViewById(R.id.ad_icon);
        adView.setCallToActionView(adButtonTv);
        adView.setHeadlineView(adTitleTv);
        adView.setBodyView(adDescTv);
        if (nativeContentAd.getLogo() != null) {
            Glide.with(adIconIv.getContext())
                    .load(nativeContentAd.getLogo().getUri())
                    .into(adIconIv);
        }
        adTitleTv.setText(nativeContentAd.getHeadline());
        adButtonTv.setText(R.string.label_go_key);
        adDescTv.setText(nativeContentAd.getBody());
        adView.setNativeAd(nativeContentAd);
        return adView;
    }

    @Override
    public void supportFinishAfterTransition() {
        super.supportFinishAfterTransition();
    }

    /**
     * Slides the info panel in from the bottom with a fast-out, slow-in curve.
     */
    private synchronized void enterAnimation() {
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.slide_in_bottom);
        animation.setInterpolator(new FastOutSlowInInterpolator());
        mLayoutInfo.setAnimation(animation);
        animation.start();
    }

    @Override
    public void finish() {
        // Fade-in and fade-out replace the default window transition for the closing activity.
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        super.finish();
    }

    /**
     * Moves the whole container down by the info panel's height, then finishes with the
     * transition. For example, a panel 600 px tall moves the container 600 px down over the medium
     * animation time before the screen closes.
     */
    synchronized void exitAnimation() {
        mLayoutContainer.animate()
                .translationY(mLayoutInfo.getHeight())
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        supportFinishAfterTransition();
                    }
                })
                .setDuration(getResources().getInteger(android.R.integer.config_mediumAnimTime))
                .setInterpolator(new FastOutSlowInInterpolator())
                .start();

    }

    /**
     * Subclasses load the full item for this key and call a buildUi overload with the result.
     */
    protected abstract void fetchItem(String key);

    /**
     * A null item is ignored. Otherwise it records the name and sets the download button from
     * whether item.pkgName is installed: installed means disabled with the downloaded background,
     * missing means enabled with the primary one.
     */
    protected synchronized void buildUi(Context context, Item item) {
        if (item != null) {
            itemName = item.name;
            boolean is_installed = PackageUtils.isPackageInstalled(context, item.pkgName);
            if (is_installed) {
                buttonDownload.setEnabled(false);
                buttonDownload.setBackgroundResource(R.drawable.sticker_downloaded_button_bg);
            } else {
                buttonDownload.setEnabled(true);
                buttonDownload.setBackgroundResource(R.drawable.btn_primary_background);
            }
        }
    }

    protected void buildUi(Context context, String name, String imageUrl, String packageName) {
        buildUi(context, name, imageUrl, packageName, null);
    }

    /**
     * The preview image loads only when showDetailImage is true, and the designer row fills only
     * when showAuthor is true and a designer is given. Its avatar is center-cropped, then cropped
     * to a circle. The download button state follows the same install check as the Item overload.
     */
    protected void buildUi(Context context, String name, String imageUrl, String packageName, Designer designer) {
        itemName = name;
        if (showDetailImage()) {
            Glide.with(this).load(imageUrl).centerCrop().placeholder(R.color.image_place_holder).error(R.color.image_place_holder).into(mImagePreview);
        }
        if (showAuthor() && designer != null) {
            textAuthor.setText(getString(R.string.theme_designer_name, designer.name));
            Glide.with(this)
                    .load(designer.icon)
                    .asBitmap()
                    .placeholder(R.color.image_place_holder)
                    .centerCrop()
                    .transform(new CropCircleTransformation(this))
                    .into(mImageAvatar);
        }
        boolean is_installed = PackageUtils.isPackageInstalled(context, packageName);
        if (is_installed) {
            buttonDownload.setEnabled(false);
            buttonDownload.setBackgroundResource(R.drawable.sticker_downloaded_button_bg);
        } else {
            buttonDownload.setEnabled(true);
            buttonDownload.setBackgroundResource(R.drawable.btn_primary_background);
        }
    }

    protected boolean showDetailImage() {
        return true;
    }

    protected abstract boolean showAuthor();

    protected abstract String getDetailFacebookAdId();

    protected abstract String getAdId();

    protected abstract String getKoalaOid();


    /**
     * Back plays the exit animation, which finishes the activity when it ends, instead of closing
     * at once.
     */
    @Override
    public void onBackPressed() {
        exitAnimation();
    }

    /**
     * Empty hook that subclasses call after handling a download tap.
     */
    protected void onClickDownload() {

    }
}
