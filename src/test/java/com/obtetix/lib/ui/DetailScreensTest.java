/*
 * Tests the theme, locker and font detail screens against a mock catalog: each refreshes its item
 * by key from /pre-resource/<type>?<type>Key=..., shows the fetched data, and its download button
 * opens a store or browser link with a referrer or shows an error. The dispatcher records every
 * request path and answers any /pre-resource/ request with the same item, whose images point back
 * at the server; all else gets a 404. addStore decides which scheme can be opened; with none
 * registered the download fails visibly.
 */
package com.obtetix.lib.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.obtetix.lib.R;
import com.obtetix.lib.ServerTestRule;
import com.obtetix.lib.kika.model.Item;
import com.obtetix.lib.kika.model.Theme;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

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
public class DetailScreensTest {

    @Rule
    public ServerTestRule rule = new ServerTestRule();

    /**
     * Every path in arrival order, image requests included.
     */
    private final List<String> paths = new ArrayList<>();

    @Before
    public void serveCatalog() {
        // A dispatcher answers by path, so the number and order of requests need not be known in
        // advance.
        rule.server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                paths.add(request.getPath());
                // The images live on the same server, so their loading shows up in paths.
                String image = rule.server.url("/image.png").toString();
                String item = "\"key\":\"k\",\"name\":\"Fresh\",\"url\":\"https://play.google.com/store/apps/details?id=com.example.fresh\","
                        + "\"pkg_name\":\"com.example.fresh\",\"download_url\":\"https://play.google.com/store/apps/details?id=com.example.fresh\","
                        + "\"preview\":\"" + image + "\",\"detail_icon\":\"" + image + "\"";
                // Every resource type gets the same item, author included; whether the author is
                // shown is up to each screen.
                if (request.getPath().startsWith("/pre-resource/")) {
                    return new MockResponse().setBody("{\"data\":{" + item + ",\"author\":{\"name\":\"Ann\",\"icon\":\"" + image + "\"}}}");
                }
                // Image requests and anything else get a 404; the test only checks that they were
                // made.
                return new MockResponse().setResponseCode(404);
            }
        });
    }

    /**
     * The starting name "Old" differs from the served "Fresh", so seeing "Fresh" proves the item
     * was refreshed.
     */
    private static Intent keyItem(Class<? extends Activity> screen, String key) {
        Item item = new Item();
        item.key = key;
        // Only the key is set besides the name; the screen fetches the rest.
        item.name = "Old";
        return new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("key_item", item);
    }

    @Test
    public void themeDetailRefreshesByKeyShowsItsDesignerAndOpensTheStoreWithTheReferrer() throws Exception {
        // Makes market links resolve to the store package.
        ServerTestRule.addStore("market", "com.android.vending");
        Theme theme = new Theme();
        theme.key = "t1";
        theme.name = "Pink";
        // key_push 42 is expected back as utm_campaign in the referrer.
        Intent intent = ThemeDetailActivity.newIntent(RuntimeEnvironment.getApplication(), theme, "notify").putExtra("key_push", 42);
        ThemeDetailActivity activity = Robolectric.buildActivity(ThemeDetailActivity.class, intent).setup().get();
        ServerTestRule.await(() -> ServerTestRule.shows(activity.getWindow().getDecorView(), "Designed by Ann"));
        // The first request fetches the theme by its key.
        assertEquals("/pre-resource/theme?themeKey=t1", paths.get(0));
        assertEquals("Fresh", activity.itemName);
        // The preview image is requested from the server.
        ServerTestRule.await(() -> paths.contains("/image.png"));

        activity.findViewById(R.id.button_download).performClick();
        Intent store = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The referrer is URL-encoded; for example %3D is "=" and %26 is "&", giving
        // utm_campaign=42.
        assertEquals("market://details?id=com.example.fresh&referrer=utm_source%3D%26utm_campaign%3D42", store.getDataString());
        // The intent is pinned to the store package.
        assertEquals("com.android.vending", store.getPackage());
        // Starting the store also closes the detail screen.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void lockerDetailWithNoStoreShowsAnErrorAndItsBackButtonCloses() throws Exception {
        // No app is registered for market links here, so the download cannot be started.
        LockerDetailActivity activity = Robolectric.buildActivity(LockerDetailActivity.class, keyItem(LockerDetailActivity.class, "l1")).setup().get();
        ServerTestRule.await(() -> "Fresh".equals(activity.itemName));
        assertEquals("/pre-resource/locker?lockerKey=l1", paths.get(0));
        // The locker screen hides the designer block although the answer has an author.
        assertEquals(View.GONE, activity.findViewById(R.id.layout_designer).getVisibility());

        // The download fails, so the error text is shown and the screen stays open.
        activity.findViewById(R.id.button_download).performClick();
        String error = activity.getString(R.string.error_start_activity_url);
        ServerTestRule.await(() -> ServerTestRule.shows(activity.getWindow().getDecorView(), error));
        // No activity was started.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertFalse(activity.isFinishing());

        // The back button closes the screen.
        activity.findViewById(R.id.btn_back).performClick();
        ServerTestRule.await(activity::isFinishing);
    }

    @Test
    public void fontDetailOpensTheBrowserDisablesAnInstalledPackageAndClosesOnDragDown() throws Exception {
        // Makes https links resolve to a browser package, so the font screen opens the web link.
        ServerTestRule.addStore("https", "com.android.browser");
        FontDetailActivity activity = Robolectric.buildActivity(FontDetailActivity.class, keyItem(FontDetailActivity.class, "f1")).setup().get();
        ServerTestRule.await(() -> "Fresh".equals(activity.itemName));
        assertEquals("/pre-resource/font?fontKey=f1", paths.get(0));
        activity.findViewById(R.id.button_download).performClick();
        // Unlike the theme screen, this referrer carries only utm_source, with "+" as an encoded
        // space.
        assertEquals("https://play.google.com/store/apps/details?id=com.example.fresh&referrer=utm_source%3DLovely+Girly+Locker+Theme",
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());

        // Installing a package of the item's name makes the next font screen treat it as
        // installed.
        PackageInfo info = new PackageInfo();
        info.packageName = "com.example.fresh";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
        FontDetailActivity second = Robolectric.buildActivity(FontDetailActivity.class, keyItem(FontDetailActivity.class, "f1")).setup().get();
        ServerTestRule.await(() -> "Fresh".equals(second.itemName));
        // An installed package leaves the download button disabled.
        assertFalse(second.findViewById(R.id.button_download).isEnabled());

        View layout = second.findViewById(R.id.layout_main);
        long now = SystemClock.uptimeMillis();
        // Drags down from y 10 to 400, a move of 390 px, ending with an up event.
        float[] ys = {10, 40, 400, 400};
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < ys.length; i++) {
            // Each event is 1 ms after the last, at x 100, dispatched to layout_main.
            layout.dispatchTouchEvent(MotionEvent.obtain(now, now + i, actions[i], 100, ys[i], 0));
        }
        assertTrue(second.isFinishing());

        // Without the key_item extra the screen finishes at once.
        assertTrue(Robolectric.buildActivity(FontDetailActivity.class).setup().get().isFinishing());
    }
}
