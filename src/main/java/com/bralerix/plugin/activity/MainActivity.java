/*
 * Runs the main screen: it shows the apply image and button, a tab strip paired with a pager of
 * locker, keyboard-theme and font lists chosen by build flags, and a bottom banner. On launch and
 * on return it decides whether to show a full-screen ad, open the splash or install-guide page, or
 * skip. The shared switch is mShowAlert: item clicks, the back ad, the battery optimizer, the
 * apply button and some activity results set it to mean something else is already on screen, and
 * checkIfNeedToShowOrLoadAd then resets it instead of showing the main ad. onCreate reads the
 * launch intent through onNewIntent before onPostCreate runs the first ad check. Later checks run
 * from onResume only after the home key was seen.
 */
package com.bralerix.plugin.activity;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.AppCompatImageButton;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.common.track.Tracker;
import com.nordara.theme.util.PackageUtil;
import com.google.android.gms.ads.AdView;
import com.google.gson.Gson;
import com.launcher.wallpaper.applocker.security.theme.lock.locker.screen.lovely.girly.R;
import com.obtetix.lib.kika.model.Recommend;
import com.obtetix.lib.ui.adapter.KeyBoardThemeAdapter;
import com.obtetix.lib.ui.adapter.LockerListAdapter;
import com.obtetix.lib.ui.fragment.FontListFragment;
import com.obtetix.lib.ui.fragment.KeyboardThemeFragment;
import com.obtetix.lib.ui.fragment.LockerListFragment;
import com.bralerix.plugin.BuildConfig;
import com.bralerix.plugin.ad.AdConstants;
import com.bralerix.plugin.ad.SimpleAdListener;
import com.bralerix.plugin.back.BackAd;
import com.bralerix.plugin.cleaner.BatteryOptimizeManager;
import com.bralerix.plugin.keeplive.GuardService;
import com.bralerix.plugin.manager.AdManager;
import com.bralerix.plugin.manager.App;
import com.bralerix.plugin.manager.DataCenter;
import com.bralerix.plugin.manager.GuideInstallKikaKeyboardManager;
import com.bralerix.plugin.manager.ResourcesManager;
import com.bralerix.plugin.rate.RateHelper;
import com.bralerix.plugin.state.State;
import com.bralerix.plugin.utils.AnimationUtils;
import com.bralerix.plugin.view.adapter.OnItemClickListener;
import com.bralerix.plugin.view.adapter.OnThemeItemClickListener;
import com.bralerix.plugin.view.adapter.ThemeRecommendAdapter;
import com.smartcross.app.SmartCross;
import com.smartcross.app.model.PushMsgContentSmartCrossList;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import net.afpro.lockerbase.utils.SharedPreferencesUtils;

/**
 * Main activity
 */
@BaseActivity.PageName("page_main")
public class MainActivity extends BaseActivity implements View.OnClickListener{

    /**
     * Pager positions of the three lists, filled once by the static block from the build flags; a
     * page whose flag is off keeps index 0 and is never read.
     */
    private static int VIEW_PAGER_IDX_FONT = 0;
    private static int VIEW_PAGER_IDX_KEYBOARD_THEME = 0;
    private static int VIEW_PAGER_IDX_LOCKER = 0;

    static {
        // calculate view pager index
        int index = 0;
        // Indices follow the enabled flags in locker, keyboard, font order, so with all three on
        // they are 0, 1, 2, and with locker off they are keyboard 0 and font 1. setRecommends adds
        // tabs and fragments in the same order, so tab positions and page positions match.
        if (BuildConfig.SHOW_VIEW_PAGER_LOCKER) {
            VIEW_PAGER_IDX_LOCKER = index++;
        }
        if (BuildConfig.SHOW_VIEW_PAGER_KEYBOARD_THEME) {
            VIEW_PAGER_IDX_KEYBOARD_THEME = index++;
        }
        if (BuildConfig.SHOW_VIEW_PAGER_FONT) {
            VIEW_PAGER_IDX_FONT = index++;
        }
    }

    /**
     * True when something else is being shown or was just shown. checkIfNeedToShowOrLoadAd then
     * skips the main ad once and clears it, and onPostResume skips the page-show event.
     */
    private boolean mShowAlert = false;

    private TabLayout mRecommendTabs;

    private ViewPager mRecommendViewPager;

    /**
     * Held weakly so the activity does not keep a dead dialog alive; dismissDialog only acts while
     * the dialog is still reachable.
     */
    private WeakReference<Dialog> mDialog = null;

    private View mAdLoadingView;

    private View mContentView;

    /**
     * Set by checkIfForceShowMainAd from the intent, read and cleared by the next
     * checkIfNeedToShowOrLoadAd.
     */
    private boolean mForceShowMainAd = false;

    /**
     * Counts returns after the home key. Its parity decides in onResume whether that return skips
     * the main ad.
     */
    private int mResumeAfterPressHomeCount = 0;

    // set when system dialogs are closed (e.g. home key pressed)
    private boolean mWasHomePressed = false;

    /**
     * Repeating finger animation whose repeat callback presses the apply button; cancelled in
     * onDestroy.
     */
    ValueAnimator mFingerAnimator = null;

    private AppCompatImageButton mApplyBtn;
    private TextView mApplyBtnText;
    // Advertisement banner
    private AdView mAdView;
    /**
     * Becomes true on the first banner load result, success or failure; until then the loading
     * view is shown on each resume.
     */
    private boolean mAdLoadFinish;

    private FrameLayout mAdContainer;

    /**
     * Together with mActiveActionState, the values 142 and 144 hold back the ad check, and
     * onPostResume moves them on to 146.
     */
    private int mActiveActionFlag;

    private State mActiveActionState;

    private BackAd mBackAd;

    private ImageView mLockerImg;

    private ThemeRecommendAdapter mRecommendAdapter;

    private OnItemClickListener mRecommendItemClickListener;

    /**
     * List clicks only raise mShowAlert, so the screen that the fragment opens is not followed by
     * a main ad when the user comes back.
     */
    private final LockerListAdapter.OnItemClickListener mLockerListItemClickListener = new LockerListAdapter.OnItemClickListener() {
        @Override
        public void onClick(View view, Recommend recommend, int position) {
            mShowAlert = true;
        }
    };

    private final KeyBoardThemeAdapter.OnItemClickListener mKeyboardThemeListItemClickListener = new KeyBoardThemeAdapter.OnItemClickListener() {
        @Override
        public void onClick(View view, Recommend recommend, int position) {
            mShowAlert = true;
        }
    };

    private final KeyBoardThemeAdapter.OnItemClickListener mFontListItemClickListener = new KeyBoardThemeAdapter.OnItemClickListener() {
        @Override
        public void onClick(View view, Recommend recommend, int position) {
            mShowAlert = true;
        }
    };

    /**
     * ACTION_CLOSE_SYSTEM_DIALOGS arrives when the home key or recents key closes system dialogs.
     * The flag is turned into a count on the next onResume.
     */
    private final BroadcastReceiver mNavigationKeyEventReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if(intent != null){
                String action = intent.getAction();
                if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(action)) {
                    mWasHomePressed = true;
                }
            }
        }
    };

    /**
     * While the battery optimizer shows its own activity or ad, mShowAlert is raised so the main
     * ad does not stack on top of it.
     */
    private BatteryOptimizeManager.StatusListener mBatteryOptimizeStatusListener = new BatteryOptimizeManager.StatusListener() {
        @Override
        public void onStatusChanged(BatteryOptimizeManager.Status currentStatus) {
            if (currentStatus == BatteryOptimizeManager.Status.OPTIMIZE_ACTIVITY_SHOW
                    || currentStatus == BatteryOptimizeManager.Status.OPTIMIZE_AD_SHOW) {
                mShowAlert = true;
            }
        }
    };

    /**
     * Called from each onPause to pair with registerReceiver in onResume. An exception, such as
     * the one thrown when the receiver is not registered, is swallowed.
     */
    private void unregisterReceiver() {
        if (mNavigationKeyEventReceiver != null) {
            try {
                this.unregisterReceiver(mNavigationKeyEventReceiver);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Registered only while resumed, so home-key events are seen only while this screen is in
     * front.
     */
    private void registerReceiver() {
        if (mNavigationKeyEventReceiver != null) {
            IntentFilter filter = new IntentFilter(
                    Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
            this.registerReceiver(mNavigationKeyEventReceiver, filter);
        }
    }

    /**
     * Builds the views, the tabs and the pager, starts the finger animation and reads the launch
     * intent. It also attaches the back ad, may start the guard service, and listens to the
     * battery optimizer.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        View contentView = LayoutInflater.from(this).inflate(R.layout.main_hilocker_independent_package, null);
        mContentView = contentView;
        setContentView(contentView);

        // initialize views
        mLockerImg = (ImageView) findViewById(R.id.main_img);
        mApplyBtn = (AppCompatImageButton) findViewById(R.id.btn_apply);
        mApplyBtnText = (TextView) findViewById(R.id.btn_apply_text);
        // The ad container id comes from the SmartCross library's resources, so the inflated
        // layout must contain that view.
        mAdContainer = (FrameLayout) findViewById(com.smartcross.app.R.id.ad_container);

        mRecommendTabs = (TabLayout) findViewById(R.id.recommend_tabs);
        mRecommendViewPager = (ViewPager) findViewById(R.id.recommend_view_pager);
        mRecommendItemClickListener = new OnThemeItemClickListener();

        mAdLoadingView = findViewById(R.id.ad_loading);
        // Hidden at first; onPostResume shows it until the banner reports a result.
        mAdLoadingView.setVisibility(View.GONE);

        setFingerAnimation((ImageView) findViewById(R.id.finger));

        setMainImg();
        setBtnBottom();
        setRecommends();
        setRecommendThemesLayout();
        // Passes the launch intent through the same handling as later intents, so SmartCross data
        // and the force flag are read before onPostCreate runs the first ad check.
        onNewIntent(getIntent());

        mBackAd = new BackAd(this);
        mBackAd.attach();

        //запустить службу защиты
        if (!BuildConfig.ENABLE_FEATURE_2 && BuildConfig.SHOW_BATTERY_AD) {
            GuardService.start(getApplicationContext());
        }

        // Clears the stored battery-activity flag each time this screen is created.
        SharedPreferencesUtils.setBoolean(this,"pref_battery_activtity_show",false);
        BatteryOptimizeManager.getInstance().registerListener(mBatteryOptimizeStatusListener);
    }


    /**
     * Starts a looping finger movement over the apply button. Each repeat makes the button look
     * pressed, without clicking it.
     */
    private void setFingerAnimation(View finger) {
        if (finger != null) {
            mFingerAnimator = AnimationUtils.getFingerTranslationAnimation(finger,
                    finger.getContext().getResources().getDimensionPixelSize(R.dimen.finger_animation_translate_height), 1000);
            mFingerAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {
                }

                @Override
                public void onAnimationEnd(Animator animator) {
                }

                @Override
                public void onAnimationCancel(Animator animator) {
                }

                // Runs once per loop, so the button's pressed feedback follows the finger's
                // rhythm.
                @Override
                public void onAnimationRepeat(Animator animator) {
                    // получить координаты кнопки применения
                    if (mApplyBtn != null) {
                        // getTop and getLeft are relative to each view's parent. Their difference
                        // is used as the touch point inside the button; for example, a finger at
                        // left 300 and a button at left 200 give x = 100.
                        final int applyBtnTop = mApplyBtn.getTop();
                        final int applyBtnLeft = mApplyBtn.getLeft();

                        // получить пальцевые координаты
                        final int fingerTop = finger.getTop();
                        final int fingerLeft = finger.getLeft();

                        // создание касания события, нажмите на кнопку применения
                        final long downTime = System.currentTimeMillis();
                        final long eventTime = downTime;
                        final int metaState = 0;

                        // A DOWN followed by a CANCEL shows the pressed state but never completes
                        // a click, so onClick is not fired and no ad is shown.
                        final MotionEvent motionEventDown = MotionEvent.obtain(
                                downTime,
                                eventTime,
                                MotionEvent.ACTION_DOWN,
                                fingerLeft - applyBtnLeft,
                                fingerTop - applyBtnTop,
                                metaState
                        );
                        // создание касания события
                        final MotionEvent motionEvent = MotionEvent.obtain(
                                downTime,
                                eventTime,
                                MotionEvent.ACTION_CANCEL,
                                fingerLeft - applyBtnLeft,
                                fingerTop - applyBtnTop,
                                metaState
                        );

                        // нажатие на кнопки применить для отправки событий касания
                        mApplyBtn.dispatchTouchEvent(motionEventDown);
                        mApplyBtn.dispatchTouchEvent(motionEvent);

                        // The events come from the MotionEvent pool and are returned here; they
                        // must not be used after recycle.
                        motionEventDown.recycle();
                        motionEvent.recycle();
                    }
                }
            });

            // анимация
            mFingerAnimator.start();
        }
    }

    /**
     * Adds one tab per enabled list and one fragment per tab, in the same order, and links the two
     * so that selecting either moves the other. It then logs the first tab as shown.
     */
    private void setRecommends() {
        if (mRecommendTabs != null) {
            if (BuildConfig.SHOW_VIEW_PAGER_LOCKER) {
                mRecommendTabs.addTab(mRecommendTabs.newTab()
                        .setText(R.string.main_page_recommend_tab_locker));
            }
            if (BuildConfig.SHOW_VIEW_PAGER_KEYBOARD_THEME) {
                mRecommendTabs.addTab(mRecommendTabs.newTab()
                        .setText(R.string.main_page_recommend_tab_keyboard));
            }
            if (BuildConfig.SHOW_VIEW_PAGER_FONT) {
                mRecommendTabs.addTab(mRecommendTabs.newTab()
                        .setText(R.string.main_page_recommend_tab_font));
            }

            mRecommendTabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                @Override
                public void onTabSelected(TabLayout.Tab tab) {
                    if (mRecommendViewPager != null) {
                        // The position check stops a loop: selecting the page calls back into
                        // onPageSelected, which selects the tab only if it is not already
                        // selected.
                        if (mRecommendViewPager.getCurrentItem() != tab.getPosition()) {
                            // do not smooth scroll
                            mRecommendViewPager.setCurrentItem(tab.getPosition(), false);
                        }
                    }
                }

                @Override
                public void onTabUnselected(TabLayout.Tab tab) {
                }

                @Override
                public void onTabReselected(TabLayout.Tab tab) {
                }
            });
        }

        if (mRecommendViewPager != null) {
            final List<Fragment> fragments = new ArrayList<>();

            if (BuildConfig.SHOW_VIEW_PAGER_LOCKER) {
                final LockerListFragment lockerListFragment = LockerListFragment.getInstance(0);
                lockerListFragment.addOnItemClickListener(mLockerListItemClickListener);
                // add at the precomputed index works because each index equals the current list
                // size when that flag is on, so the list fills as 0, 1, 2.
                fragments.add(VIEW_PAGER_IDX_LOCKER, lockerListFragment);
            }
            if (BuildConfig.SHOW_VIEW_PAGER_KEYBOARD_THEME) {
                final KeyboardThemeFragment keyboardThemeFragment = KeyboardThemeFragment.getInstance(0);
                keyboardThemeFragment.addOnItemClickListener(mKeyboardThemeListItemClickListener);
                fragments.add(VIEW_PAGER_IDX_KEYBOARD_THEME, keyboardThemeFragment);
            }
            if (BuildConfig.SHOW_VIEW_PAGER_FONT) {
                final FontListFragment fontListFragment = FontListFragment.getInstance(0);
                fontListFragment.addOnItemClickListener(mFontListItemClickListener);
                fragments.add(VIEW_PAGER_IDX_FONT, fontListFragment);
            }

            // The adapter copies the list, so later changes to fragments do not reach the pager.
            RecommendDataPagerAdapter adapter = new RecommendDataPagerAdapter(getSupportFragmentManager(), fragments);
            mRecommendViewPager.setAdapter(adapter);
            mRecommendViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                @Override
                public void onPageSelected(int position) {
                    if (mRecommendTabs != null) {
                        final TabLayout.Tab tab = mRecommendTabs.getTabAt(position);
                        if (tab != null && !tab.isSelected()) {
                            tab.select();
                        }
                    }

                    // 埋点 tab 切换
                    trackViewPager(position);
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                }
            });
        }

        // 埋点默认选中tab
        trackViewPager(0);
    }

    // 埋点一次
    private void trackViewPager(int position) {
        // Finds the page by comparing the tab's text with the three tab title strings. A tab
        // without text hits the catch and leaves an empty name, so no event is sent.
        if (mRecommendTabs != null) {
            int tabCount = mRecommendTabs.getTabCount();
            if (0 <= position && position < tabCount) {
                String tabName = "";
                try {
                    tabName = mRecommendTabs.getTabAt(position).getText().toString();
                } catch (Exception e) {
                }
                if (getApplicationContext().getResources().getText(R.string.main_page_recommend_tab_locker).equals(tabName)) {
                    // 埋点 锁屏tab 展示
                    Tracker.onEvent(getApplicationContext(), "MAIN_PAGE_LOCKER", "SHOW");
                } else if (getApplicationContext().getResources().getText(R.string.main_page_recommend_tab_keyboard).equals(tabName)) {
                    // 埋点 键盘tab 展示
                    Tracker.onEvent(getApplicationContext(), "MAIN_PAGE_THEME", "SHOW");
                } else if (getApplicationContext().getResources().getText(R.string.main_page_recommend_tab_font).equals(tabName)) {
                    // 埋点 字体tab 展示
                    Tracker.onEvent(getApplicationContext(), "MAIN_PAGE_FONT", "SHOW");
                }
            }
        }
    }

    /**
     * Serves a fixed list of fragments by position; the count is the number of enabled build
     * flags, so 0 to 3.
     */
    private class RecommendDataPagerAdapter extends FragmentPagerAdapter {
        final List<Fragment> mViews;

        RecommendDataPagerAdapter(final FragmentManager fragmentManager, final List<Fragment> views) {
            super(fragmentManager);
            mViews = new ArrayList<>(views);
        }

        @Override
        public int getCount() {
            return mViews.size();
        }

        @Override
        public Fragment getItem(final int pos) {
            return mViews.get(pos);
        }
    }

    /**
     * A resource id of 0 or less means there is no image to show, and the view is left as it is.
     */
    private void setMainImg() {
        int resId = ResourcesManager.getApplyImgResId(this);
        if (resId > 0 && mLockerImg != null) {
            Glide.with(this).load(resId).into(mLockerImg);
        }
    }

    /**
     * Turns a pending home-key flag into the count. Once at least one home return has happened,
     * every resume rechecks ads: odd returns raise mShowAlert and skip the ad, even returns leave
     * it clear so an ad may show. For example, count 1 skips and count 2 shows.
     */
    @Override
    public void onResume() {
        super.onResume();
        registerReceiver();
        if(mWasHomePressed){
            mResumeAfterPressHomeCount++;
            mWasHomePressed = false;
        }
        if(mResumeAfterPressHomeCount > 0){
            mShowAlert = (mResumeAfterPressHomeCount % 2 == 1);
            checkIfNeedToShowOrLoadAd();
        }
    }

    /**
     * Picks one action in priority order: a forced main ad, then the install-guide page if it may
     * show and the locker package is missing, then, when no apply action is held, the opening ad
     * or the splash page. mShowAlert is cleared when it caused a skip.
     */
    private void checkIfNeedToShowOrLoadAd(){
        // The time log is cleared before asking canShowInstallPage, so that answer is not limited
        // by earlier records.
        GuideInstallKikaKeyboardManager.getInstance().clearInstallPageShowTimeLog(this);
        boolean needToShow = GuideInstallKikaKeyboardManager.getInstance().canShowInstallPage(this);

        // The forced path replaces mShowAlert with the result of the ad call, so a shown ad also
        // counts as an alert for the next resume.
        if (BuildConfig.ENABLE_FEATURE_1_AND_3 && mForceShowMainAd) {
            mShowAlert = AdManager.getInstance().forceShowMainAd(null, true);
        } else if (needToShow && !PackageUtil.isPackageInstalled(this, "com.hilocker")) {
            Intent intent = new Intent(this, GuideToInstallActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            finish();
        } else if (mActiveActionState == null || (mActiveActionFlag != 142
                && mActiveActionFlag != 144)) {
            // skipped while an apply action is still in progress
            if (!mShowAlert) {
                // A ready opening ad is shown directly. Otherwise, if the back-to-main ad is on,
                // the splash page is opened to load one.
                if (AdManager.getInstance().isOpeningAdReady()) {
                    mShowAlert = AdManager.getInstance().showMainAd(null, true);
                } else if (AdManager.getInstance().isBackToMainAdEnabled()) {
                    // An intent carrying skip_splash set to true keeps the splash from being
                    // reopened; without the extra, the splash opens.
                    boolean openSplash = true;
                    final Intent intent = getIntent();
                    if (intent != null) {
                        openSplash = !intent.getBooleanExtra("skip_splash", false);
                    }

                    if (openSplash) {
                        // open the splash page to load the ad
                        startLoadingAdSplash();
                    }
                }
            } else {
                mShowAlert = false;
            }
        }
        // Always cleared, so a force request from one intent affects only one check.
        mForceShowMainAd = false;
    }

    /**
     * Runs the first check after onCreate has read the launch intent. At that point
     * mResumeAfterPressHomeCount is still 0, so onResume does not repeat the check.
     */
    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        checkIfNeedToShowOrLoadAd();
    }

    /**
     * This screen finishes right after starting the splash, which then owns the ad load.
     */
    private void startLoadingAdSplash() {
        final Intent intent = new Intent(this, SplashActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivityForResult(intent, 101);
        finish();
    }

    /**
     * Releases a held apply action, loads the banner once per view lifetime, preloads the native
     * apply ad or the interstitial, and logs the page show unless an alert is active.
     */
    @Override
    public void onPostResume() {
        super.onPostResume();

        // Tells the held state that its ad has shown and moves the flag to 146. Since 146 is
        // neither 142 nor 144, later ad checks run again.
        if (mActiveActionState != null && (mActiveActionFlag == 142
                || mActiveActionFlag == 144)) {
            mActiveActionState.onAdShown();
            mActiveActionFlag = 146;
        }

        // Shown again on each resume until the banner's first result, because onPause hides it.
        if (!mAdLoadFinish) {
            mAdLoadingView.setVisibility(View.VISIBLE);
        }

        // Stops ad loading on a screen that is closing, for example after the splash or the
        // install guide was opened.
        if (isFinishing()) {
            return;
        }

        // Loads the banner only while no AdView exists; onDestroy clears it through
        // clearBannerAdView.
        if (mAdView == null) {
            setBannerAd();
            AdManager.getInstance().loadAdmobBannerAd(AdConstants.AdUnit.Banner_main.ordinal(), mAdView, new SimpleAdListener() {
                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    // Success and failure both end the wait, and only the first result hides the
                    // loading view.
                    if (!mAdLoadFinish) {
                        mAdLoadFinish = true;
                        if (mAdLoadingView != null) {
                            mAdLoadingView.setVisibility(View.GONE);
                        }
                    }
                }

                @Override
                public void onAdLoadFailed() {
                    super.onAdLoadFailed();
                    if (!mAdLoadFinish) {
                        mAdLoadFinish = true;
                        if (mAdLoadingView != null) {
                            mAdLoadingView.setVisibility(View.GONE);
                        }
                    }
                }
            });
        }

        // With native apply ads on, tries the main native unit and falls back to the default unit
        // when it fails. onClick later shows whichever one is cached.
        if (BuildConfig.THEME_APPLY_USE_NATIVE_ADMOD_AD) {
            // если используется google native ad, загрузите его здесь
            AdManager.getInstance().loadSingleRefAdmobNativeAd(this, AdConstants.AdUnit.Native_Apply.ordinal(), new SimpleAdListener() {
                @Override
                public void onAdLoaded() { }

                // The fallback load uses the application context, so it does not rely on this
                // activity still being alive.
                @Override
                public void onAdLoadFailed() {
                    // fall back to the default native ad unit
                    AdManager.getInstance().loadSingleRefAdmobNativeAd(App.getContext(), AdConstants.AdUnit.Native_Apply_Default.ordinal(), new SimpleAdListener() {
                                @Override
                                public void onAdLoaded() {}

                                @Override
                                public void onAdLoadFailed() {}

                                @Override
                                public void onAdClosed() {}

                                @Override
                                public void onAdClicked() {}

                                @Override
                                public void onAdStartLoad(boolean fromCache) {}

                                @Override
                                public void onAdOpened() {}
                            });
                }

                @Override
                public void onAdClosed() {}

                @Override
                public void onAdClicked() {}

                @Override
                public void onAdStartLoad(boolean fromCache) {}

                @Override
                public void onAdOpened() {}
            });
        } else {
            // Without native apply ads, the interstitial unit is loaded instead.
            AdManager.getInstance().loadAd(AdConstants.AdUnit.Ins_active.ordinal(), null);
        }

        // The page-show event is logged only when no other screen or ad was flagged as shown.
        if (!mShowAlert) {
            Tracker.onEvent(getApplicationContext(), "MAIN_PAGE", "SHOW");
        }
    }

    /**
     * Reads how the screen was opened. A SmartCross open shows the pushed list over the content
     * and may force the main ad, and a local push only requests the forced ad.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null) {
            // check thru smart cross feature
            String openType = intent.getStringExtra("openType");
            //标记是否需要强制显示主层Alert
            boolean forceFlag = intent.getBooleanExtra("IS_LOCAL_PUSH", false);
            // isEmpty is checked first, so a missing openType falls through to the local push
            // flag.
            if (!TextUtils.isEmpty(openType) && "SmartCross".equals(openType)) {
                // A SmartCross open raises mShowAlert unless the intent sets showAlert to false.
                mShowAlert = intent.getBooleanExtra("showAlert", true);
                String data = intent.getStringExtra("data");
                Gson gson = DataCenter.getInstance().getGson();
                // The data extra is JSON parsed into the SmartCross list model with the shared
                // Gson instance.
                PushMsgContentSmartCrossList contentSmartCrossList = gson.fromJson(data, PushMsgContentSmartCrossList.class);
                SmartCross.show(this, contentSmartCrossList, mContentView);
                checkIfForceShowMainAd();
            } else if (forceFlag) {
                checkIfForceShowMainAd();
            }
        }
    }

    /**
     * The force request applies only when the feature flag is on and the install page may not
     * show. It clears mShowAlert so the forced ad is not skipped.
     */
    private void checkIfForceShowMainAd() {
        if (BuildConfig.ENABLE_FEATURE_1_AND_3 && !GuideInstallKikaKeyboardManager.getInstance().canShowInstallPage(App.getContext())) {
            mShowAlert = false;
            mForceShowMainAd = true;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        dismissDialog("");
        // отключить слушатель
        BatteryOptimizeManager.getInstance().unregisterListener(mBatteryOptimizeStatusListener);
        // Removes the banner from its container and destroys it, so the next creation builds a new
        // one.
        clearBannerAdView();
        if (mFingerAnimator != null) {
            mFingerAnimator.cancel();
        }
        // Pairs with attach in onCreate.
        mBackAd.detach();
        mRecommendAdapter = null;
    }

    /**
     * When the back ad handles the key it returns true, the activity stays open and mShowAlert is
     * raised. Otherwise the normal back action runs.
     */
    @Override
    public void onBackPressed() {
        Tracker.onEvent(getApplicationContext(), "MAIN_PAGE", "BACK_CLICK");

        if (!mBackAd.onBackPressed("com.hilocker")) {
            super.onBackPressed();
        } else {
            mShowAlert = true;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_apply:
                // источник реклама
                int nativeAdUnitId = -1;
                // Chooses the main native unit if cached, else the default unit, else -1. With -1
                // only the click is logged.
                if (AdManager.getInstance().hasCachedNativeAd(AdConstants.AdUnit.Native_Apply.ordinal())) {
                    nativeAdUnitId = AdConstants.AdUnit.Native_Apply.ordinal();
                } else if (AdManager.getInstance().hasCachedNativeAd(AdConstants.AdUnit.Native_Apply_Default.ordinal())) {
                    nativeAdUnitId = AdConstants.AdUnit.Native_Apply_Default.ordinal();
                }

                // Raised before the ad opens, so the resume that follows does not stack the main
                // ad on top.
                mShowAlert = true;
                // The ad is shown for result 104, which onActivityResult handles by updating or
                // notifying the locker package.
                if (nativeAdUnitId >= 0) {
                    AdManager.getInstance().showNativeAdForResult(nativeAdUnitId, this, null, 104);
                }

                Tracker.onEvent(getApplicationContext(), "MAIN_PAGE", "APPLY_CLICK");
                break;
            case R.id.more_theme:
                onMoreThemeClick();
                break;
            default:
                break;
        }
    }

    /**
     * removeView is guarded because the container may already have dropped the view. destroy runs
     * either way, and the field is cleared so onPostResume builds a new banner.
     */
    private void clearBannerAdView() {
        if (mAdView != null) {
            if (mAdContainer != null) {
                try {
                    mAdContainer.removeView(mAdView);
                } catch (Exception e) {
                }
            }
            mAdView.destroy();
            mAdView = null;
        }
    }

    /**
     * Replaces any earlier banner with a new AdView pinned to the container's bottom.
     */
    public void setBannerAd() {
        clearBannerAdView();

        // инициализировать и добавить баннерную рекламу
        mAdView = new AdView(getBaseContext());

        final FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM);

        // Inserting at index 1 needs the container to already hold at least one child, or addView
        // throws.
        mAdContainer.addView(mAdView, 1, params);
    }

    /**
     * The activity handles clicks for the apply button through onClick.
     */
    private void setBtnBottom() {
        if (mApplyBtn != null) {
            mApplyBtn.setOnClickListener(this);
        }
    }

    private void setRecommendThemesLayout() {
    }

    /**
     * @param arg dismiss reason
     */
    private void dismissDialog(String arg) {
        // Acts only while the dialog is still alive. It dismisses the dialog, drops the reference
        // so a second call does nothing, and logs the reason with this package name.
        if (mDialog != null && mDialog.get() != null) {
            mDialog.get().dismiss();
            mDialog = null;
            Bundle bundle = new Bundle();
            bundle.putString("dismiss_reason", arg);
            if (App.getContext() != null) {
                bundle.putString("pkgName", App.getContext().getPackageName());
            }
            Tracker.onEvent(App.getContext(), "store_page_guide_install_dialog", "dismiss", bundle);
        }
    }

    private void onMoreThemeClick() {
    }

    /**
     * 102 with result 2 offers the rate dialog, 103 cancelled closes this screen, and 104, after
     * the apply ad, either sends the user to the store for the locker package or tells it a
     * wallpaper was applied.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 102
                && resultCode == 2) {
            RateHelper rateHelper = new RateHelper(getApplicationContext());
            if (rateHelper.show(this, null)) {
                mShowAlert = true;
            }
        } else if (requestCode == 103) {
            // A cancelled result for 103 ends this screen as well.
            if (resultCode == RESULT_CANCELED) {
                finish();
            }
        } else if (requestCode == 104) {
            // Set so the resume after the ad does not show the main ad.
            mShowAlert = true;
            boolean needUpdateLocker = true;
            // A version code at or below 200210 needs an update. If the package is not installed,
            // getPackageInfo throws, the flag stays true and the store page opens.
            try {
                PackageInfo packageInfo = this
                        .getPackageManager().getPackageInfo("com.hilocker", 0);
                needUpdateLocker = packageInfo.versionCode <= 200210;
            } catch (Exception e) {
                /* если перечислить пакеты заблокировать не удалось, предполагать, что в настоящее время эта версия слишком старая или пакетов не установлен, и обновить */
            }

            if (needUpdateLocker) {
                // open Google Play
                PackageUtil.gotoGooglePlay(this, "com.hilocker", "locker theme");
            } else {
                try {
                    // notify the locker that the wallpaper was applied
                    Intent updateIntent = new Intent();
                    updateIntent.setAction("com.hilocker.independent_pkg_wallpaper_applied");
                    updateIntent.putExtra("PKG_NAME", getPackageName());
                    // The explicit component reaches the receiver directly, and
                    // FLAG_INCLUDE_STOPPED_PACKAGES lets it reach an app still in the stopped
                    // state. Send failures are ignored.
                    updateIntent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
                    updateIntent.setComponent(new ComponentName("com.hilocker", "com.hilocker.receiver.IndependentPkgWallpaperReceiver"));
                    sendBroadcast(updateIntent);
                } catch (Exception ex) {
                }
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Hides the loading view while the screen is away; onPostResume shows it again if the
        // banner still has no result.
        if (!mAdLoadFinish) {
            mAdLoadingView.setVisibility(View.GONE);
        }
        unregisterReceiver();
    }

}
