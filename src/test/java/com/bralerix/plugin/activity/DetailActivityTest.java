/*
 * Tests the detail screen under Robolectric against a mock server. Each test opens the activity
 * with an item, a source and a push number in the intent, and most of them wait for the screen to
 * take in the server's fresh copy of the item. They then check which store link a download click
 * starts, how a missing store and the back key behave, and which native ad ends up in the ad
 * container. The dispatcher records every requested path, so a test can assert which requests were
 * made, or that none were.
 */
package com.bralerix.plugin.activity;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.bralerix.plugin.ad.AdConstants;
import com.bralerix.plugin.manager.AdManager;
import com.bralerix.plugin.utils.model.RecommendData;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.launcher.wallpaper.applocker.security.theme.lock.locker.screen.lovely.girly.R;
import com.obtetix.lib.Config;
import com.obtetix.lib.ServerTestRule;
import com.obtetix.lib.ads.AdController;
import com.obtetix.lib.kika.request.RequestManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DetailActivityTest {

    @Rule
    public ServerTestRule rule = new ServerTestRule();

    /**
     * A new test instance is built for each test, so this list starts empty each time; paths are
     * added in arrival order, so paths.get(0) is the first request the screen made.
     */
    private final List<String> paths = new ArrayList<>();

    @Before
    public void serve() {
        rule.server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                paths.add(request.getPath());
                // Only detail lookups under /pre-resource/ get a body. It renames the item to
                // Fresh with a new package and store URL, and its detail_icon points back at this
                // server, so the icon fetch shows up in paths; every other path, the icon
                // included, gets a 404.
                if (request.getPath().startsWith("/pre-resource/")) {
                    return new MockResponse().setBody("{\"data\":{\"key\":\"k\",\"name\":\"Fresh\",\"pkg_name\":\"com.example.fresh\","
                            + "\"url\":\"https://play.google.com/store/apps/details?id=com.example.fresh\","
                            + "\"detail_icon\":\"" + rule.server.url("/icon.png") + "\"}}");
                }
                return new MockResponse().setResponseCode(404);
            }
        });
    }

    @After
    public void reset() {
        // Clears the canned ad-load outcome that some tests set, so a later test does not inherit
        // it.
        AdLoader.setTestOutcome(null, 0);
    }

    /**
     * The item starts as Old with package com.example.old; its type decides which refresh request
     * the screen sends, if it sends one at all.
     */
    private static RecommendData item(RequestManager.RequestType type) {
        RecommendData data = new RecommendData();
        data.key = "r1";
        data.name = "Old";
        data.pkgName = "com.example.old";
        data.image = "http://localhost:1/image.png";
        data.setDataType(type);
        return data;
    }

    private static DetailActivity open(RecommendData data, String source) {
        return open(DetailActivity.class, data, source);
    }

    private static <T extends DetailActivity> T open(Class<T> screen, RecommendData data, String source) {
        // The push number 7 reaches the store link: the font test expects a referrer that ends in
        // utm_campaign%3D7.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen)
                .putExtra("key_item_recommend_data", data).putExtra("key_source", source).putExtra("key_push", 7);
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /**
     * A detail screen without the preview image, as the base class allows.
     */
    public static class NoImageDetailActivity extends DetailActivity {
        @Override
        protected boolean showDetailImage() {
            return false;
        }
    }

    /**
     * Each call removes and returns the oldest activity start recorded by the shadow application,
     * or null when there is none.
     */
    private static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void fontIsRefreshedKeepsItsTypeAndOpensItsStorePageWithThePushReferrer() throws Exception {
        // Registers a handler for market: links so the download click can start it; the locker
        // test leaves this out.
        ServerTestRule.addStore("market", "com.android.vending");
        DetailActivity activity = open(item(RequestManager.RequestType.FONT), "notify");
        // The new name and the hidden loading indicator together show that the server's answer has
        // been applied.
        ServerTestRule.await(() -> "Fresh".equals(activity.itemName)
                && activity.findViewById(R.id.data_loading).getVisibility() == View.GONE);
        assertEquals("/pre-resource/font?fontKey=r1", paths.get(0));
        assertTrue(paths.contains("/icon.png"));

        activity.findViewById(R.id.button_download).performClick();
        // Decoded, the referrer is utm_source=pack&utm_campaign=7, built for the source notify and
        // push number 7.
        assertEquals("market://details?id=com.example.fresh&referrer=utm_source%3Dpack%26utm_campaign%3D7", nextStarted().getDataString());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void lockerWithNoStoreShowsAnErrorAndTheBackKeyCloses() throws Exception {
        DetailActivity activity = open(item(RequestManager.RequestType.LOCKER), null);
        ServerTestRule.await(() -> "Fresh".equals(activity.itemName));
        assertEquals("/pre-resource/locker?lockerKey=r1", paths.get(0));
        activity.findViewById(R.id.button_download).performClick();
        String error = activity.getString(R.string.error_start_activity_url);
        ServerTestRule.await(() -> ServerTestRule.shows(activity.getWindow().getDecorView(), error));
        // Unlike the successful font case, the screen stays open after the error until the back
        // key is pressed.
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        ServerTestRule.await(activity::isFinishing);
    }

    @Test
    public void keyboardThemeAsksNothingAndOpensItsDownloadUrlElseItsPackage() throws Exception {
        ServerTestRule.addStore("market", "com.android.vending");
        RecommendData data = item(RequestManager.RequestType.KEYBOARD);
        PackageInfo info = new PackageInfo();
        info.packageName = data.pkgName;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
        DetailActivity activity = open(data, null);
        ServerTestRule.await(() -> activity.findViewById(R.id.data_loading).getVisibility() == View.GONE);
        // The button is disabled here, and performClick does nothing on a disabled view, so the
        // test calls onClick directly.
        assertFalse(activity.findViewById(R.id.button_download).isEnabled());
        activity.onClick(activity.findViewById(R.id.button_download));
        // Without a downloadUrl, the link uses the item's own package with the hi_flipfont
        // referrer.
        assertEquals("market://details?id=com.example.old&referrer=utm_source%3Dhi_flipfont", nextStarted().getDataString());
        data.downloadUrl = "https://play.google.com/store/apps/details?id=com.example.dl";
        // The second screen's onClick gets the first screen's button; with downloadUrl set, the
        // link now uses the package from that URL.
        open(data, null).onClick(activity.findViewById(R.id.button_download));
        assertEquals("market://details?id=com.example.dl&referrer=utm_source%3Dhi_flipfont", nextStarted().getDataString());
        // Keyboard items send no request at all to the server.
        assertTrue(paths.isEmpty());

        // without a preview nothing loads, so the indicator does not stay
        DetailActivity noImage = open(NoImageDetailActivity.class, data, null);
        assertEquals(View.GONE, noImage.findViewById(R.id.image_preview).getVisibility());
        assertEquals(View.GONE, noImage.findViewById(R.id.data_loading).getVisibility());
    }

    @Test
    public void detailAdShowsACachedAdElseLoadsOneWithTheCornerIcon() {
        // the library preloads its own detail ads into the same unit: not here
        Config.setAdmobNativeIdDetailedView("");
        // Empties AdManager's cached Native_Detail slot, so the screen uses the default ad that is
        // placed in AdController just below.
        AdManager.getInstance().consumeCachedNativeAd(AdConstants.AdUnit.Native_Detail.ordinal());
        AdController.getInstance().putAdmobNativeAd(AdConstants.AdUnit.Native_Detail_Default.getId(),
                new NativeContentAd("Default ad", "body", "Go", null));
        DetailActivity activity = open(item(RequestManager.RequestType.UNKNOWN), null);
        assertTrue(ServerTestRule.shows(activity.findViewById(R.id.ad_container), "Default ad"));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.icon).getVisibility());

        // The load now returns an install ad with an empty title; the container ends up with two
        // children, and the corner icon and the loading view are hidden.
        AdLoader.setTestOutcome(new NativeAppInstallAd("", "body", "Install", null), 0);
        DetailActivity second = open(item(RequestManager.RequestType.UNKNOWN), null);
        // Runs the main looper for 100 ms so the work posted by the ad load can run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(2, ((ViewGroup) second.findViewById(R.id.ad_container)).getChildCount());
        assertEquals(View.GONE, second.findViewById(R.id.icon).getVisibility());
        assertEquals(View.GONE, second.findViewById(R.id.loading).getVisibility());

        // A load with no ad and 0 as the second argument leaves the screen's own fallback text in
        // the container and keeps the corner icon visible.
        AdLoader.setTestOutcome(null, 0);
        DetailActivity third = open(item(RequestManager.RequestType.UNKNOWN), null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(ServerTestRule.shows(third.findViewById(R.id.ad_container), "Lovely Girly Locker"));
        assertEquals(View.VISIBLE, third.findViewById(R.id.icon).getVisibility());

        // With 3 as the second argument, the loading view is hidden and no activity is started.
        AdLoader.setTestOutcome(null, 3);
        DetailActivity failed = open(item(RequestManager.RequestType.UNKNOWN), null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(View.GONE, failed.findViewById(R.id.loading).getVisibility());
        assertNull(nextStarted());
    }
}
