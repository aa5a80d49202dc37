/*
 * Tests the main screen under Robolectric with AppFlowRule. The tests check which screen it starts
 * first: the splash, the install guide or the opening-ad interstitial, chosen from the intent
 * extras and whether the locker package is installed. They also cover the tab pager, the banner,
 * the apply flow and the back key. Other tests cover returning from the home key, local pushes,
 * the rate prompt and the battery screen, and whether each of these shows the next opening ad. The
 * assertions read the activity starts, services and broadcasts that Robolectric records, and the
 * screen's private mShowAlert field.
 */
package com.bralerix.plugin.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bralerix.plugin.ad.AdConstants;
import com.bralerix.plugin.cleaner.BatteryOptimizeManager;
import com.bralerix.plugin.keeplive.GuardService;
import com.bralerix.plugin.manager.AdManager;
import com.bralerix.plugin.manager.GuideInstallKikaKeyboardManager;
import com.facebook.ads.NativeAd;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.launcher.wallpaper.applocker.security.theme.lock.locker.screen.lovely.girly.R;
import com.obtetix.lib.ServerTestRule;
import com.obtetix.lib.activities.AdmobBrandInterstitialAcitivity;
import com.obtetix.lib.ads.AdController;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Rule
    public AppFlowRule rule = new AppFlowRule();

    @After
    public void reset() {
        // Clears the forced failure count so a later test does not inherit it.
        NativeAd.setTestFailures(0);
    }

    /**
     * setup() runs create, start and resume, so anything the screen starts at launch is already
     * recorded when this returns.
     */
    private static ActivityController<MainActivity> main(Intent extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtras(extras);
        return Robolectric.buildActivity(MainActivity.class, intent).setup();
    }

    private static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static String startedName() {
        Intent intent = nextStarted();
        return intent == null ? null : intent.getComponent().getClassName();
    }

    /**
     * Leaves by the home key and comes back.
     */
    private static void returnFromHome(ActivityController<MainActivity> controller) {
        // The screen takes the CLOSE_SYSTEM_DIALOGS broadcast as the home key, and the broadcast
        // is only delivered when the looper idles; after that the controller goes through stop and
        // restart as a real return would.
        controller.get().sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
        shadowOf(Looper.getMainLooper()).idle();
        controller.pause().stop().restart().start().resume().postResume();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void mainScreenShowsItsImageTabsInStepWithThePagerAndTheBanner() throws Exception {
        // The locker package is installed with version code 200300, so the install guide is not
        // started.
        AppFlowRule.install("com.hilocker", 200300);
        // Glide reads a resource image through the content resolver, which Robolectric leaves empty
        Resources res = RuntimeEnvironment.getApplication().getResources();
        // Maps the exact android.resource URI to the drawable's raw stream, so the image load can
        // succeed.
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStreamSupplier(
                Uri.parse("android.resource://" + res.getResourcePackageName(R.drawable.locker_apply_img) + "/drawable/locker_apply_img"),
                () -> res.openRawResource(R.drawable.locker_apply_img));
        MainActivity activity = main(new Intent().putExtra("skip_splash", true)).get();
        ServerTestRule.await(() -> ((ImageView) activity.findViewById(R.id.main_img)).getDrawable() != null);
        TabLayout tabs = (TabLayout) activity.findViewById(R.id.recommend_tabs);
        ViewPager pager = (ViewPager) activity.findViewById(R.id.recommend_view_pager);
        // The screen has three tabs and three pages, and index 2 is the font tab; the next steps
        // check that selection passes from the tabs to the pager and from the pager to the tabs.
        assertEquals(3, tabs.getTabCount());
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(activity.getString(R.string.main_page_recommend_tab_font), tabs.getTabAt(2).getText().toString());
        tabs.getTabAt(2).select();
        assertEquals(2, pager.getCurrentItem());
        pager.setCurrentItem(1);
        assertTrue(tabs.getTabAt(1).isSelected());
        // Tracker events are read back from the log under the tag Tracker; the whole log is passed
        // as the failure message.
        String tracked = ShadowLog.getLogsForTag("Tracker").toString();
        assertTrue(tracked, tracked.contains("MAIN_PAGE_LOCKER SHOW") && tracked.contains("MAIN_PAGE_FONT SHOW")
                && tracked.contains("MAIN_PAGE_THEME SHOW"));

        ViewGroup ads = (ViewGroup) activity.findViewById(R.id.ad_container);
        // The banner is the container's second child once it loads; its tag holds the Banner_main
        // unit id.
        ServerTestRule.await(() -> ads.getChildAt(1) instanceof AdView
                && activity.findViewById(R.id.ad_loading).getVisibility() == View.GONE);
        assertEquals(AdConstants.AdUnit.Banner_main.getId(), ads.getChildAt(1).getTag());
        assertTrue(AdManager.getInstance().hasCachedNativeAd(AdConstants.AdUnit.Native_Apply.ordinal()));
        // The launch also starts GuardService as a service.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName()
                .equals(GuardService.class.getName()));

        // the finger animation presses the apply button on each repeat without clicking it
        assertTrue(AdManager.getInstance().hasCachedNativeAd(AdConstants.AdUnit.Native_Apply.ordinal()));
        // 2100 ms of the animation run and no activity is started.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(2100));
        assertNull(startedName());
    }

    @Test
    public void applyShowsTheCachedApplyAdThenUpdatesOrInstallsTheLocker() {
        ServerTestRule.addStore("market", "com.android.vending");
        // The default apply ad goes into AdController, and AdManager's own apply slot is emptied
        // before launch and again after it, because launch caches an apply ad there.
        AdController.getInstance().putAdmobNativeAd(AdConstants.AdUnit.Native_Apply_Default.getId(),
                new NativeAppInstallAd("Apply ad", "body", "Install", null));
        AdManager.getInstance().consumeCachedNativeAd(AdConstants.AdUnit.Native_Apply.ordinal());
        AppFlowRule.install("com.hilocker", 200211);
        MainActivity activity = main(new Intent().putExtra("skip_splash", true)).get();
        AdManager.getInstance().consumeCachedNativeAd(AdConstants.AdUnit.Native_Apply.ordinal());
        activity.findViewById(R.id.btn_apply).performClick();
        Intent ad = nextStarted();
        // The apply click opens the brand interstitial, with extra_show_id set to the default
        // apply unit.
        assertEquals(AdmobBrandInterstitialAcitivity.class.getName(), ad.getComponent().getClassName());
        assertEquals(AdConstants.AdUnit.Native_Apply_Default.getId(), ad.getStringExtra("extra_show_id"));
        // Sends a cancelled result back for the interstitial; after that the last broadcast is the
        // wallpaper-applied action, carrying this app's package name.
        shadowOf(activity).receiveResult(ad, Activity.RESULT_CANCELED, null);
        List<Intent> broadcasts = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        Intent applied = broadcasts.get(broadcasts.size() - 1);
        assertEquals("com.hilocker.independent_pkg_wallpaper_applied", applied.getAction());
        assertEquals(activity.getPackageName(), applied.getStringExtra("PKG_NAME"));

        // With version code 200210 installed, request code 104 with RESULT_OK opens the locker's
        // store page with the referrer utm_source=locker theme.
        AppFlowRule.install("com.hilocker", 200210);
        activity.onActivityResult(104, Activity.RESULT_OK, null);
        assertEquals("market://details?id=com.hilocker&referrer=utm_source%3Dlocker+theme", nextStarted().getDataString());
    }

    @Test
    public void everySecondReturnFromHomeShowsTheOpeningAdElseTheSplash() {
        AppFlowRule.install("com.hilocker", 200300);
        // Without skip_splash, the screen opens the splash first.
        ActivityController<MainActivity> controller = main(new Intent());
        assertEquals(SplashActivity.class.getName(), startedName());

        controller = main(new Intent().putExtra("skip_splash", true));
        // Loads the opening ad and idles the looper so the load finishes before the home-key
        // returns.
        AdManager.getInstance().loadMainAd(null);
        shadowOf(Looper.getMainLooper()).idle();
        // The first return starts nothing and the second starts the interstitial.
        returnFromHome(controller);
        assertNull(startedName());
        returnFromHome(controller);
        assertEquals(BrandInterstitialAcitivity.class.getName(), startedName());

        BrandInterstitialAcitivity ad = Robolectric.buildActivity(BrandInterstitialAcitivity.class).setup().get();
        assertTrue(ServerTestRule.shows(ad.getWindow().getDecorView(), "Lovely Girly Locker"));
        assertTrue(ServerTestRule.shows(ad.getWindow().getDecorView(), "Install Now"));
        Bitmap icon = ((BitmapDrawable) ((ImageView) ad.findViewById(R.id.native_ad_icon)).getDrawable()).getBitmap();
        // Reads the icon's top-left pixel to check that the ad icon bitmap was actually drawn.
        assertEquals(Color.rgb(255, 152, 0), icon.getPixel(0, 0));
        ad.findViewById(R.id.nativeAdSkip).performClick();
        assertTrue(ad.isFinishing());
        // A second loaded ad shown directly returns true; that interstitial closes on back, and
        // one more built after it finishes at once.
        AdManager.getInstance().loadMainAd(null);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(AdManager.getInstance().showMainAd(null, false));
        BrandInterstitialAcitivity next = Robolectric.buildActivity(BrandInterstitialAcitivity.class).setup().get();
        next.onBackPressed();
        assertTrue(next.isFinishing());
        assertTrue(Robolectric.buildActivity(BrandInterstitialAcitivity.class).setup().get().isFinishing());
    }

    @Test
    public void withoutTheLockerTheInstallGuideOpensAndLeadsToItsStorePage() {
        ServerTestRule.addStore("market", "com.android.vending");
        // No locker is installed and skip_splash is not set, so the install guide starts and the
        // main screen finishes.
        MainActivity activity = main(new Intent()).get();
        assertEquals(GuideToInstallActivity.class.getName(), startedName());
        assertTrue(activity.isFinishing());
        GuideToInstallActivity guide = Robolectric.buildActivity(GuideToInstallActivity.class).setup().get();
        guide.findViewById(R.id.btn_install).performClick();
        // The guide's install button opens the store page with the guide_install referrer and then
        // closes the guide.
        assertEquals("market://details?id=com.hilocker&referrer=utm_source%3Dguide_install", nextStarted().getDataString());
        assertTrue(guide.isFinishing());

        // the guide showed today, so a local push forces the main ad instead
        MainActivity pushed = main(new Intent().putExtra("IS_LOCAL_PUSH", true)).get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(BrandInterstitialAcitivity.class.getName(), startedName());
        assertFalse(pushed.isFinishing());
    }

    @Test
    public void aLocalPushDuringAnOpeningAdLoadShowsTheAdWhenItLoadsButNotWhenItFails() {
        // Logs a guide showing, so the local push does not open the guide again.
        GuideInstallKikaKeyboardManager.getInstance().logInstallPageShow(RuntimeEnvironment.getApplication());
        // One forced failure makes this first load fail, and the pushed screen starts nothing; the
        // second load succeeds and the interstitial starts.
        NativeAd.setTestFailures(1);
        AdManager.getInstance().loadMainAd(null);
        main(new Intent().putExtra("IS_LOCAL_PUSH", true));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(startedName());

        AdManager.getInstance().loadMainAd(null);
        main(new Intent().putExtra("IS_LOCAL_PUSH", true));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(BrandInterstitialAcitivity.class.getName(), startedName());
    }

    @Test
    public void backAskedForTheMissingLockerOnceThenCloses() {
        // The guide is logged as shown and no locker is installed; the first back press shows a
        // dialog and keeps the screen, and the second one closes it.
        GuideInstallKikaKeyboardManager.getInstance().logInstallPageShow(RuntimeEnvironment.getApplication());
        MainActivity activity = main(new Intent().putExtra("skip_splash", true)).get();
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void smartCrossPushRatePromptAndBatteryScreensEachSkipTheNextMainAd() throws Exception {
        AppFlowRule.install("com.hilocker", 200300);
        // openType SmartCross with JSON data shows a dialog that lists the entries; no splash is
        // started.
        main(new Intent().putExtra("openType", "SmartCross")
                .putExtra("data", "{\"title\":\"More themes\",\"list\":[{\"name\":\"Pink Locker\",\"pkg\":\"com.example.pink\"}]}"));
        Dialog dialog = ShadowDialog.getLatestDialog();
        ServerTestRule.await(() -> ServerTestRule.shows(dialog.getWindow().getDecorView(), "Pink Locker"));
        // no splash opened to load the main ad
        assertNull(startedName());

        MainActivity rated = main(new Intent().putExtra("skip_splash", true)).get();
        // mShowAlert starts false, and request code 102 with result code 2 shows a dialog and sets
        // it.
        assertFalse((Boolean) AppFlowRule.field(rated, "mShowAlert"));
        rated.onActivityResult(102, 2, null);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertTrue((Boolean) AppFlowRule.field(rated, "mShowAlert"));

        MainActivity battery = main(new Intent().putExtra("skip_splash", true)).get();
        // The OPTIMIZE_AD_SHOW battery status sets the same flag on another screen.
        BatteryOptimizeManager.getInstance().notifyStatusChanged(BatteryOptimizeManager.Status.OPTIMIZE_AD_SHOW);
        assertTrue((Boolean) AppFlowRule.field(battery, "mShowAlert"));
    }
}
