/*
 * Tests AdmobBrandInterstitialAcitivity, which shows a native ad already cached in AdController,
 * with or without a brand header. open() starts it with a show id and a brand flag as extras and
 * runs it through setup. The cases cover showing the cached ad, the skip button closing the screen
 * and destroying the ad, finishing at once when nothing is cached, and destroying the ad when the
 * screen is left.
 */
package com.obtetix.lib.ads;

import android.content.Intent;
import android.view.View;

import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.obtetix.lib.Config;
import com.obtetix.lib.R;
import com.obtetix.lib.activities.AdmobBrandInterstitialAcitivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BrandInterstitialTest {


    /**
     * The extras read by the screen are extra_show_id and extra_show_brand.
     */
    private static ActivityController<AdmobBrandInterstitialAcitivity> open(String showId, boolean showBrand) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AdmobBrandInterstitialAcitivity.class)
                .putExtra("extra_show_id", showId).putExtra("extra_show_brand", showBrand);
        return Robolectric.buildActivity(AdmobBrandInterstitialAcitivity.class, intent).setup();
    }

    @Test
    public void showsTheCachedAdWithTheBrandAndSkipCloses() {
        // The ad is cached under the unit set as the launcher id, and the screen is opened with an
        // empty show id, so the test expects the ad to be found through that configured id.
        Config.setAdmobNativeIdLauncher("launcher-unit");
        Config.setAppIconRes(android.R.drawable.sym_def_app_icon);
        NativeAppInstallAd ad = new NativeAppInstallAd("Brand ad", "body", "Install", null);
        AdController.getInstance().putAdmobNativeAd("launcher-unit", ad);
        AdmobBrandInterstitialAcitivity activity = open("", true).get();
        assertFalse(activity.isFinishing());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.brand).getVisibility());
        // The brand icon comes from the resource given to setAppIconRes.
        assertEquals(android.R.drawable.sym_def_app_icon,
                shadowOf(((android.widget.ImageView) activity.findViewById(R.id.brand_icon)).getDrawable()).getCreatedFromResId());
        assertNotNull(activity.findViewById(R.id.ad_title));
        // Skip must both finish the screen and destroy the ad.
        activity.findViewById(R.id.nativeAdSkip).performClick();
        assertTrue(activity.isFinishing());
        assertTrue(ad.isDestroyed());
    }

    @Test
    public void noAdClosesAtOnceAndLeavingDestroysTheAd() {
        // Nothing is cached under this id, so the screen finishes during setup.
        assertTrue(open("missing-unit", false).get().isFinishing());

        NativeAppInstallAd ad = new NativeAppInstallAd("Brand ad", "body", "Install", null);
        AdController.getInstance().putAdmobNativeAd("apply-unit", ad);
        ActivityController<AdmobBrandInterstitialAcitivity> controller = open("apply-unit", false);
        // With the brand flag false the brand header is hidden.
        assertEquals(View.GONE, controller.get().findViewById(R.id.brand).getVisibility());
        // Leaving the screen through pause and stop finishes it and destroys the ad.
        controller.pause().stop();
        assertTrue(controller.get().isFinishing());
        assertTrue(ad.isDestroyed());
    }
}
