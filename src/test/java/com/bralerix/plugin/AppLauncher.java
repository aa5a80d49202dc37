/*
 * Drives the app without a screen. run advances the main looper in small steps until a condition
 * holds or time runs out, and nextStarted pulls the intents the app queued for new screens. screen
 * renders an activity and prints its texts. launch chains these in the order the app opens
 * screens, building each activity by hand from the intent its predecessor queued, since
 * Robolectric only records started activities.
 */
package com.bralerix.plugin;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bralerix.plugin.activity.AppFlowRule;
import com.bralerix.plugin.activity.BrandInterstitialAcitivity;
import com.bralerix.plugin.activity.MainActivity;
import com.bralerix.plugin.activity.SplashActivity;
import com.launcher.wallpaper.applocker.security.theme.lock.locker.screen.lovely.girly.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.concurrent.Callable;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (run.sh), not a test: launches the app's launcher activity on Robolectric
 * against the resource server of stubs/, the way a user opens it with the locker app installed,
 * and follows it through the splash, the opening ad and the main screen's three lists. Each screen
 * it reaches is saved as a PNG under target/screens and its visible texts are printed.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {

    /**
     * Each step idles 100 ms of looper time and sleeps 50 ms of real time, and the deadline is
     * real time. So run(2000, ...) makes at most about 40 steps and about 4 s of looper time. The
     * do-while always takes one step, even when the condition already holds.
     */
    private static void run(long millis, Callable<Boolean> until) throws Exception {
        long end = System.currentTimeMillis() + millis;
        do {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        } while (!until.call() && System.currentTimeMillis() < end);
    }

    private static void texts(View view, StringBuilder out) {
        // Only shown, non-empty TextViews count; children are visited depth first, so texts print
        // in view order.
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            out.append("  ").append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    private static void screen(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        // The decor view must be laid out by now, since a zero width or height makes createBitmap
        // throw.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        // the first draw starts the images' cross-fades, the second shows where they end
        root.draw(new Canvas(bitmap));
        run(1000, () -> false);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory the command starts in.
        File file = new File("target/screens/" + name + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        StringBuilder texts = new StringBuilder();
        texts(root, texts);
        System.out.println("== " + name + " (" + file + ")\n" + texts);
    }

    private static Intent nextStarted(Class<?> screen) {
        Intent intent;
        do {
            // Each call consumes the next queued intent, so intents ahead of the wanted class are
            // dropped; null means the queue ran out without a match.
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        } while (intent != null && !screen.getName().equals(intent.getComponent().getClassName()));
        return intent;
    }

    @Test
    public void launch() throws Exception {
        AppFlowRule.install("com.hilocker", 200300);
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // setup drives the activity through create, start, resume and visible, so it is laid out
        // for screen.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();
        screen(splash, "1-splash");
        // Waits up to 8 s of real time for the splash to finish itself.
        run(8000, splash::isFinishing);

        MainActivity main = Robolectric.buildActivity(MainActivity.class, nextStarted(MainActivity.class)).setup().get();
        // This lookup sees only intents queued after MainActivity's, because the first lookup
        // dropped the earlier ones; no match means no opening ad.
        Intent opening = nextStarted(BrandInterstitialAcitivity.class);
        if (opening != null) {
            BrandInterstitialAcitivity ad = Robolectric.buildActivity(BrandInterstitialAcitivity.class, opening).setup().get();
            run(2000, () -> false);
            screen(ad, "2-opening-ad");
            // Taps skip, as a user would, before the lists are captured.
            ad.findViewById(R.id.nativeAdSkip).performClick();
        }
        TabLayout tabs = (TabLayout) main.findViewById(R.id.recommend_tabs);
        for (int i = 0; i < tabs.getTabCount(); i++) {
            // Selecting a tab loads its list; the screen name comes from the tab text, so a tab
            // titled "Themes" gives "3-main-themes".
            tabs.getTabAt(i).select();
            // the list and its images come from the resource server
            run(4000, () -> false);
            screen(main, "3-main-" + tabs.getTabAt(i).getText().toString().toLowerCase());
        }
    }
}
