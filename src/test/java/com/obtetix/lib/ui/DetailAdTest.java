/*
 * Tests how ThemeDetailActivity fills its ad container: a cached native ad with a headline is
 * shown at once and another is loaded into the cache, ads with an empty or null headline are not
 * shown, and with no native unit set an AdView banner is shown. AdLoader.setTestOutcome and
 * AdView.setTestFailures decide what the loads return, and after100ms advances the main looper so
 * delayed loads finish. reset() restores Config and those test settings after each test, as they
 * are static and shared.
 */
package com.obtetix.lib.ui;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.ads.AdView;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.obtetix.lib.Config;
import com.obtetix.lib.R;
import com.obtetix.lib.ServerTestRule;
import com.obtetix.lib.ads.AdController;
import com.obtetix.lib.kika.model.Item;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DetailAdTest {

    /**
     * Used both as the configured detail unit and as AdController's cache key.
     */
    private static final String UNIT = "detail-unit";

    @Rule
    public ServerTestRule rule = new ServerTestRule();

    /**
     * Static settings would otherwise carry into the next test.
     */
    @After
    public void reset() {
        Config.setAdmobNativeIdDetailedView("");
        AdLoader.setTestOutcome(null, 0);
        AdView.setTestFailures(0);
        AdController.getInstance().getAdmobNativeAd(UNIT);
    }

    private static ThemeDetailActivity open() {
        Item item = new Item();
        item.key = "t";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ThemeDetailActivity.class).putExtra("key_item", item);
        return Robolectric.buildActivity(ThemeDetailActivity.class, intent).setup().get();
    }

    /**
     * idleFor moves the clock 100 ms and runs the tasks due by then; the second idle runs whatever
     * those tasks posted.
     */
    private static void after100ms() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * What the ad container holds without an ad: the loading view and the koala banner layout.
     */
    private static final int children = 2;

    private static ViewGroup adContainer(ThemeDetailActivity activity) {
        return (ViewGroup) activity.findViewById(R.id.ad_container);
    }

    @Test
    public void cachedAdWithHeadlineShowsAtOnceAndTheNextIsPreloaded() {
        // The unit must be set, or the screen takes the banner path tested last.
        Config.setAdmobNativeIdDetailedView(UNIT);
        NativeAppInstallAd cached = new NativeAppInstallAd("Cached ad", "body", "Get", null);
        AdController.getInstance().putAdmobNativeAd(UNIT, cached);
        ThemeDetailActivity activity = open();
        // The headline is shown right after setup, without advancing the clock, and the loading
        // view is already hidden.
        assertTrue(ServerTestRule.shows(adContainer(activity), "Cached ad"));
        assertEquals(View.GONE, activity.findViewById(R.id.loading).getVisibility());
        after100ms();
        NativeAd next = AdController.getInstance().getAdmobNativeAd(UNIT);
        assertNotNull(next);
        // A different ad under the same unit after 100 ms shows the next one was loaded into the
        // cache.
        assertNotSame(cached, next);
    }

    @Test
    public void adsWithoutHeadlineAreNotShownAndAFreshRequestFollows() {
        Config.setAdmobNativeIdDetailedView(UNIT);
        // An empty headline is not enough to show the ad.
        AdController.getInstance().putAdmobNativeAd(UNIT, new NativeContentAd("", "body", "Go", null));
        ThemeDetailActivity activity = open();
        after100ms();
        // The container shows the fallback text asserted here instead of the ad.
        assertTrue(ServerTestRule.shows(adContainer(activity), "Lovely Girly Locker"));
        assertEquals(View.GONE, activity.findViewById(R.id.loading).getVisibility());

        AdController.getInstance().getAdmobNativeAd(UNIT);
        // This time the loader answers with an ad whose headline is null.
        AdLoader.setTestOutcome(new NativeContentAd(null, "body", "Go", null), 0);
        ThemeDetailActivity second = open();
        after100ms();
        // Only the two base children remain, so no ad view was added.
        assertEquals(children, adContainer(second).getChildCount());
        assertEquals(View.GONE, second.findViewById(R.id.loading).getVisibility());

        AdController.getInstance().getAdmobNativeAd(UNIT);
        // This time the loader yields no ad.
        AdLoader.setTestOutcome(null, 3);
        ThemeDetailActivity third = open();
        after100ms();
        assertEquals(children, adContainer(third).getChildCount());
        assertEquals(View.GONE, third.findViewById(R.id.loading).getVisibility());
    }

    @Test
    public void withoutAdmobIdTheFacebookBannerShowsOnceLoadedAfterOneRetry() {
        Config.setAdmobNativeIdDetailedView("");
        // The first banner load fails; the test expects it to succeed on the retry during setup.
        AdView.setTestFailures(1);
        ThemeDetailActivity activity = open();
        // The banner is the container's first child and is visible once loaded.
        View banner = adContainer(activity).getChildAt(0);
        assertTrue(banner instanceof AdView);
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.loading).getVisibility());
    }
}
