/*
 * Tests the splash screen's timing under Robolectric with AppFlowRule. The splash loads the
 * opening ad and passes its push extras on to the main screen. It forwards either when the ad
 * loads or after a wait: seven seconds normally, four when a load was already running, three when
 * offline. The home key closes it without forwarding. Times are measured on SystemClock uptime,
 * which Robolectric moves on only as the looper runs.
 */
package com.bralerix.plugin.activity;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bralerix.plugin.manager.AdManager;
import com.facebook.ads.NativeAd;
import com.launcher.wallpaper.applocker.security.theme.lock.locker.screen.lovely.girly.R;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Rule
    public AppFlowRule rule = new AppFlowRule();

    @After
    public void reset() {
        // Clears the forced failure count so a later test does not inherit it.
        NativeAd.setTestFailures(0);
    }

    private static SplashActivity open(Intent extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class).putExtras(extras);
        return Robolectric.buildActivity(SplashActivity.class, intent).setup().get();
    }

    private static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /**
     * Runs the main looper up to that uptime. Setting an activity up moves the clock on by itself.
     */
    private static void waitUntil(long uptime) {
        // Math.max keeps the duration at zero when setup has already moved the clock past the
        // target.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.max(0, uptime - SystemClock.uptimeMillis())));
    }

    @Test
    public void loadsTheOpeningAdAndOpensTheMainScreenWhenItLoadsWithThePushExtras() {
        // Here the ad loads during setup, so the forward happens at once. The main intent keeps
        // data, showAlert and IS_LOCAL_PUSH, but openType becomes SmartCross and skip_splash is
        // false.
        SplashActivity activity = open(new Intent().putExtra("data", "{}").putExtra("openType", "push")
                .putExtra("showAlert", false).putExtra("IS_LOCAL_PUSH", true));
        Intent main = nextStarted();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals("{} SmartCross false true false", main.getStringExtra("data") + " " + main.getStringExtra("openType") + " "
                + main.getBooleanExtra("showAlert", true) + " " + main.getBooleanExtra("IS_LOCAL_PUSH", false) + " "
                + main.getBooleanExtra("skip_splash", false));
        assertTrue(activity.isFinishing());
        assertTrue(AdManager.getInstance().isOpeningAdReady());

        // A plain open after that forwards with skip_splash true.
        open(new Intent());
        assertTrue(nextStarted().getBooleanExtra("skip_splash", false));
    }

    @Test
    public void withoutAnAdItShowsTheProgressAndMovesOnAfterSevenSeconds() {
        NativeAd.setTestFailures(1);
        // start and setUp bracket the setup, because setup moves the clock by itself: nothing
        // starts by start+6900, and by setUp+7000 the status shows the last step at 100% and the
        // screen has forwarded.
        long start = SystemClock.uptimeMillis();
        SplashActivity activity = open(new Intent());
        long setUp = SystemClock.uptimeMillis();
        assertTrue(activity.findViewById(R.id.iv_keyboard_logo).isShown());
        waitUntil(start + 6900);
        assertNull(nextStarted());
        waitUntil(setUp + 7000);
        assertEquals(activity.getString(R.string.check_progress_3), ((TextView) activity.findViewById(R.id.tv_status)).getText().toString());
        assertEquals(100, ((ProgressBar) activity.findViewById(R.id.pb_loading)).getProgress());
        assertTrue(nextStarted().getBooleanExtra("skip_splash", false));
    }

    @Test
    public void aLoadAlreadyRunningCutsTheWaitToFourSecondsAndItsResultEndsIt() {
        // A failing load that is already running shortens the wait: nothing starts by start+3900,
        // and the screen forwards by setUp+4000.
        NativeAd.setTestFailures(1);
        AdManager.getInstance().loadMainAd(null);
        long start = SystemClock.uptimeMillis();
        open(new Intent());
        long setUp = SystemClock.uptimeMillis();
        waitUntil(start + 3900);
        assertNull(nextStarted());
        waitUntil(setUp + 4000);
        assertTrue(nextStarted().getBooleanExtra("skip_splash", false));

        // When a succeeding load is already running, opening the splash forwards at once with
        // skip_splash false.
        AdManager.getInstance().loadMainAd(null);
        open(new Intent());
        assertFalse(nextStarted().getBooleanExtra("skip_splash", false));
    }

    @Test
    public void offlineItSaysSoAndMovesOnAfterThreeSeconds() {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the splash shows a toast, starts no load and forwards after 3000
        // ms.
        shadowOf(manager).setActiveNetworkInfo(null);
        SplashActivity activity = open(new Intent());
        assertEquals(activity.getString(R.string.out_of_network), ShadowToast.getTextOfLatestToast());
        assertFalse(AdManager.getInstance().isOpeningAdLoading());
        waitUntil(SystemClock.uptimeMillis() + 3000);
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void theHomeKeyClosesIt() {
        NativeAd.setTestFailures(1);
        SplashActivity activity = open(new Intent());
        // After the home-key broadcast is delivered, the screen finishes, and even 7000 ms later
        // nothing has been started.
        activity.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
        waitUntil(SystemClock.uptimeMillis() + 7000);
        assertNull(nextStarted());
    }
}
