/*
 * Runs a splash screen that spins and swaps a loading emoji, fills a progress bar one step per
 * tick, and then opens MainActivity and finishes its own activity. onViewCreated picks the tick
 * interval and the fallback delay from network state. It then either navigates at once when
 * AdManager reports an opening ad ready, starts a main-ad load, or waits on a local broadcast from
 * a load already running. All timed work runs through one Handler. removeAllHandleCallbacks stops
 * that work when an ad is already cached, when an ad_loaded broadcast arrives, and when the view
 * is destroyed.
 */
package com.bralerix.plugin.fragment;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.common.util.NetworkTools;
import com.launcher.wallpaper.applocker.security.theme.lock.locker.screen.lovely.girly.R;
import com.bralerix.plugin.BuildConfig;
import com.bralerix.plugin.activity.MainActivity;
import com.bralerix.plugin.ad.SimpleAdListener;
import com.bralerix.plugin.manager.AdManager;

import java.util.Random;

public class SplashFragment extends Fragment {

    /**
     * Thresholds at which the status text changes: nextInt(35) gives 0..34, so PROGRESS1 falls in
     * 20..54 and PROGRESS2 in 55..79, and the second message always comes after the first. Being
     * static, both are drawn once per class load and shared by every instance in the process.
     */
    private static final int PROGRESS1 = (new Random().nextInt(35)) + 20;
    private static final int PROGRESS2 = (new Random().nextInt(25)) + 55;

    private ImageView imeLogoIV;

    private ImageView loadingIV;
    private TextView statusTV;
    private ProgressBar loadingPB;
    private ValueAnimator valueAnimator;
    /**
     * Two frames swapped by updateEmoji; curEmojiIndex cycles 0, 1, 0 through them.
     */
    private int[] emojiIds = {R.drawable.locker_loading_emoji_1,
            R.drawable.locker_loading_emoji_2};
    private int curEmojiIndex = 0;
    private int progress = 0;
    /**
     * Set in onViewCreated before any task is posted: 70 ms and 7000 ms online, 30 ms and 3000 ms
     * offline, so the 100 ticks of the bar take about as long as the fallback delay.
     */
    private int updateProgressInterval;
    private int gotoMainDelay;
    private LocalBroadcastManager localBroadcastManager;
    private AdLoadReceiver mAdLoadReceiver;
    /**
     * Set when the close-dialogs broadcast arrives; after that gotoMain does nothing, so a pending
     * timer cannot open MainActivity once the user has left.
     */
    private boolean checkHomeKeyClicked;

    /**
     * Listens for the result of an ad load that was already running when this fragment appeared;
     * it is registered only in that branch of onViewCreated.
     */
    private class AdLoadReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            switch (action) {
                case "ad_loaded":
                    removeAllHandleCallbacks();
                    gotoMain();
                    break;
                // A failed load is ignored here, so gotoMainRunnable still navigates after the
                // shortened delay.
                case "ad_failed_to_load":
                    break;
                default:
                    break;
            }
        }
    }

    public static SplashFragment newInstance() {
        return new SplashFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_splash, container, false);
        imeLogoIV = (ImageView) view.findViewById(R.id.iv_keyboard_logo);
        loadingIV = (ImageView) view.findViewById(R.id.iv_loading);
        statusTV = (TextView) view.findViewById(R.id.tv_status);
        loadingPB = (ProgressBar) view.findViewById(R.id.pb_loading);
        setupImeLogo();
        initEmojiAnim();
        setupBackground();
        // Obtained here because onViewCreated, which runs after this, registers AdLoadReceiver
        // with it.
        localBroadcastManager = LocalBroadcastManager.getInstance(getContext());
        return view;
    }

    private void setupBackground() {
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Registered before any waiting starts so a home press during the splash is caught;
        // gotoMain unregisters it before navigating.
        registerReceiver();

        if (NetworkTools.isNetworkConnected(getContext())) {
            updateProgressInterval = 70;
            gotoMainDelay = 7000;
            // With an ad already cached, no task is posted: the callbacks are cleared,
            // MainActivity opens with skip_splash set, and the return skips the post calls below.
            if (AdManager.getInstance().isOpeningAdReady()) { //opening ad has been cached
                removeAllHandleCallbacks();
                unRegisterAdLoadReceiver();
                gotoMain(true);
                return;
            } else if (!AdManager.getInstance().isOpeningAdLoading()) {
                // Opens MainActivity without skip_splash as soon as the load succeeds; if the load
                // is slower, gotoMainRunnable opens it at 7 s with skip_splash set.
                AdManager.getInstance().loadMainAd(new SimpleAdListener() {
                    @Override
                    public void onAdLoaded() {
                        gotoMain(false);
                    }
                });
            } else {
                // A load is already running, so the wait drops to 4 s. At 70 ms per tick the bar
                // reaches only about 57 by then. Its result comes through AdLoadReceiver.
                gotoMainDelay -= 3000;
                mAdLoadReceiver = new AdLoadReceiver();
                IntentFilter adFilter = new IntentFilter("ad_loaded");
                adFilter.addAction("ad_failed_to_load");
                localBroadcastManager.registerReceiver(mAdLoadReceiver, adFilter);
            }
        } else {
            // Offline the bar runs faster: 100 ticks of 30 ms fill it within about the 3 s wait.
            updateProgressInterval = 30;
            gotoMainDelay = 3000;
            Toast.makeText(getContext(), R.string.out_of_network, Toast.LENGTH_SHORT).show();
        }
        // Each post method first removes its runnable, so calling them again never queues a
        // duplicate.
        postEmojiUpdateTask();
        postProgressTask();
        postGotoMainTask();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregisters both receivers and stops the handler, so no tick touches the released views
        // or navigates after the view is gone.
        unRegisterAdLoadReceiver();
        unregisterReceiver();
        removeAllHandleCallbacks();
    }

    private void setupImeLogo() {
        Glide.with(this).load(R.drawable.locker_main_icon)
                .dontAnimate().into(imeLogoIV);
    }

    private void initEmojiAnim() {
        // Spins the emoji around its vertical axis once per 1200 ms until removeAllHandleCallbacks
        // cancels it; updateEmoji swaps the image every 600 ms, twice per turn.
        valueAnimator = ObjectAnimator.ofFloat(loadingIV, "rotationY", 0f, 360f).setDuration(1200);
        valueAnimator.setRepeatCount(ValueAnimator.INFINITE);
        valueAnimator.start();
    }

    private void postEmojiUpdateTask() {
        handler.removeCallbacks(updateEmojiRunnable);
        handler.postDelayed(updateEmojiRunnable, 600);
    }

    private void postProgressTask() {
        handler.removeCallbacks(updateProgressRunnable);
        handler.postDelayed(updateProgressRunnable, updateProgressInterval);
    }

    private void postGotoMainTask() {
        handler.removeCallbacks(gotoMainRunnable);
        handler.postDelayed(gotoMainRunnable, gotoMainDelay);
    }

    /**
     * Created with the looper of the thread that builds the fragment, so the runnables run on that
     * thread and can update the views.
     */
    private Handler handler = new Handler();

    private Runnable updateEmojiRunnable = new Runnable() {
        @Override
        public void run() {
            updateEmoji();
        }
    };

    private Runnable updateProgressRunnable = new Runnable() {
        @Override
        public void run() {
            updateProgress();
        }
    };

    /**
     * Fallback navigation after gotoMainDelay; it passes true, so MainActivity gets skip_splash.
     */
    protected Runnable gotoMainRunnable = new Runnable() {
        @Override
        public void run() {
            gotoMain(true);
        }
    };

    private void updateEmoji() {
        // The modulo wraps the index; with two frames it alternates 1 and 0.
        curEmojiIndex = (curEmojiIndex + 1) % emojiIds.length;
        loadingIV.setImageResource(emojiIds[curEmojiIndex]);
        postEmojiUpdateTask();
    }

    private void updateProgress() {
        // Rescheduling stops at 100, so the bar stays full if navigation is still pending.
        // Example: if PROGRESS1 is 30, the thirtieth tick shows check_progress_2.
        if (progress < 100) {
            progress++;
            loadingPB.setProgress(progress);
            if (progress == PROGRESS1) {
                statusTV.setText(R.string.check_progress_2);
            } else if (progress == PROGRESS2) {
                statusTV.setText(R.string.check_progress_3);
            }
            postProgressTask();
        }
    }

    /**
     * Used by AdLoadReceiver; this form never sets skip_splash.
     */
    private void gotoMain() {
        gotoMain(false);
    }

    /**
     * Builds the MainActivity intent from this activity's extras and finishes the splash activity;
     * nothing happens once the home key was seen or the fragment is detached.
     */
    private void gotoMain(boolean skipSplashAd) {
        if (!checkHomeKeyClicked) {
            unregisterReceiver();
            Activity activity = getActivity();
            if (activity != null) {
                Intent intent = new Intent(activity, MainActivity.class);
                Intent curIntent = activity.getIntent();
                // The push payload is forwarded only if all three extras are present; openType is
                // rewritten to SmartCross and showAlert defaults to true.
                if (curIntent.hasExtra("data") && curIntent.hasExtra("openType")
                        && curIntent.hasExtra("showAlert")) {
                    intent.putExtra("data", curIntent.getStringExtra("data"));
                    intent.putExtra("openType", "SmartCross");
                    intent.putExtra("showAlert", curIntent.getBooleanExtra("showAlert", true));
                }
                if (skipSplashAd) {
                    intent.putExtra("skip_splash", true);
                }
                // CLEAR_TOP closes anything above an existing MainActivity in the task, and the
                // finish below removes the splash from the back stack.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                if (BuildConfig.ENABLE_FEATURE_1_AND_3) {
                    intent.putExtra("IS_LOCAL_PUSH", curIntent.getBooleanExtra("IS_LOCAL_PUSH", false));
                }
                startActivity(intent);
                activity.finish();
            }
        }
    }

    /**
     * Does nothing unless the already-loading branch registered the receiver; nulling the field
     * makes repeat calls skip the unregister.
     */
    private void unRegisterAdLoadReceiver() {
        if (mAdLoadReceiver != null) {
            try {
                localBroadcastManager.unregisterReceiver(mAdLoadReceiver);
                mAdLoadReceiver = null;
            } catch (Exception e) {
            }
        }
    }

    private BroadcastReceiver mNavigationKeyEventReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                String action = intent.getAction();
                // The system sends ACTION_CLOSE_SYSTEM_DIALOGS for the home key among other cases;
                // the flag is set before finishing so a pending gotoMain will not launch.
                if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(action)) {
                    checkHomeKeyClicked = true;
                    getActivity().finish();
                }
            }
        }
    };

    private void unregisterReceiver() {
        // The field is nulled after a successful unregister, so later calls and registerReceiver
        // both skip it; the catch absorbs the exception Context throws for a receiver that is not
        // registered.
        if (mNavigationKeyEventReceiver != null) {
            try {
                getContext().unregisterReceiver(mNavigationKeyEventReceiver);
                mNavigationKeyEventReceiver = null;
            } catch (Exception e) {
            }
        }
    }

    private void registerReceiver() {
        // Skipped once unregisterReceiver has nulled the field.
        if (mNavigationKeyEventReceiver != null) {
            IntentFilter intentFilter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
            // The home key's broadcast comes from the system, not through the local broadcasts.
            getContext().registerReceiver(mNavigationKeyEventReceiver, intentFilter);
        }
    }

    /**
     * Clears all three pending tasks and stops the spin. The runnable fields are nulled only after
     * the removeCallbacks calls that need them.
     */
    private void removeAllHandleCallbacks() {
        handler.removeCallbacks(updateEmojiRunnable);
        handler.removeCallbacks(updateProgressRunnable);
        handler.removeCallbacks(gotoMainRunnable);
        updateEmojiRunnable = null;
        updateProgressRunnable = null;
        gotoMainRunnable = null;
        valueAnimator.cancel();
        loadingIV.clearAnimation();
    }
}
