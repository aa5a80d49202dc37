/*
 * Checks three list fragments (locker, keyboard theme, font) against a mock server: each fetches
 * its category's resource list, hides entries whose package is installed, and opens its detail
 * screen with the tapped entry under "key_theme". showsAndOpens holds the path they share, and
 * each test adds its own checks on the started intent. The last test walks one locker list through
 * an empty answer, an emptied list, HTTP errors and a lost connection. Each state is reached by
 * tapping the empty text, which fetches again.
 */
package com.obtetix.lib.ui;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obtetix.lib.R;
import com.obtetix.lib.ServerTestRule;
import com.obtetix.lib.data.DataManager;
import com.obtetix.lib.kika.model.Item;
import com.obtetix.lib.kika.model.Recommend;
import com.obtetix.lib.kika.request.RequestManager;
import com.obtetix.lib.kika.widget.UltimateRecyclerView;
import com.obtetix.lib.ui.adapter.LockerListAdapter;
import com.obtetix.lib.ui.fragment.FontListFragment;
import com.obtetix.lib.ui.fragment.KeyboardThemeFragment;
import com.obtetix.lib.ui.fragment.LockerListFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import okhttp3.mockwebserver.MockResponse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RecommendListTest {

    /**
     * The first entry's pkg_name is the package install registers, so only k2 should ever be
     * shown.
     */
    private static final String TWO_ENTRIES = "{\"data\":{\"resource_list\":["
            + "{\"key\":\"k1\",\"name\":\"One\",\"description\":\"d1\",\"img\":\"http://localhost/1.png\",\"url\":\"u1\",\"pkg_name\":\"com.installed\"},"
            + "{\"key\":\"k2\",\"name\":\"Two\",\"description\":\"d2\",\"img\":\"http://localhost/2.png\",\"url\":\"u2\",\"pkg_name\":\"com.example.two\"}]}}";

    /**
     * Answers the fragments' requests in the order responses were queued, and records each request
     * for takeRequest and getRequestCount.
     */
    @Rule
    public ServerTestRule rule = new ServerTestRule();

    /**
     * commitNow attaches the fragment at once, so its views can be looked up as soon as host
     * returns.
     */
    private AppCompatActivity host(Fragment fragment) throws Exception {
        AppCompatActivity activity = Robolectric.setupActivity(AppCompatActivity.class);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return activity;
    }

    /**
     * Robolectric's shadow package manager is how the fragments come to see an entry's package as
     * installed.
     */
    private static void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    /**
     * recycler_view is the UltimateRecyclerView; child 0 is its inner list, and child 1 is visible
     * before the load and gone after it.
     */
    private static RecyclerView list(AppCompatActivity activity) {
        return (RecyclerView) ((ViewGroup) activity.findViewById(R.id.recycler_view)).getChildAt(0);
    }

    /**
     * Child 2 shows the empty and error messages and is what a tap on it retries.
     */
    private static TextView emptyText(AppCompatActivity activity) {
        return (TextView) ((ViewGroup) activity.findViewById(R.id.recycler_view)).getChildAt(2);
    }

    /**
     * Shows the category's entries that are not installed; a tap opens the detail screen of that
     * entry and tells the listeners. Returns the intent started.
     */
    private Intent showsAndOpens(Fragment fragment, String category, Class<?> detail) throws Exception {
        // Installing before hosting means the first load already filters com.installed.
        install("com.installed");
        rule.enqueueJson(200, TWO_ENTRIES);
        AppCompatActivity activity = host(fragment);
        UltimateRecyclerView view = (UltimateRecyclerView) activity.findViewById(R.id.recycler_view);
        assertEquals(View.VISIBLE, view.getChildAt(1).getVisibility());
        // Two entries less the installed one leave exactly one row.
        ServerTestRule.await(() -> list(activity).getVisibility() == View.VISIBLE && list(activity).getChildCount() == 1);
        // Each fragment sends its own categoryKey; takeRequest returns the first request the
        // server got.
        assertEquals("/pre-categories/resources?categoryKey=" + category, rule.server.takeRequest().getPath());
        assertEquals(View.GONE, view.getChildAt(1).getVisibility());

        // Row 0 holds k2, the only entry left.
        list(activity).getChildAt(0).findViewById(R.id.item).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(detail.getName(), started.getComponent().getClassName());

        // a later update replaces the entries shown
        Recommend again = new Recommend();
        again.pkgName = "com.example.two";
        DataManager.getInstance().getData().add(again);
        ((DataManager.OnDataUpdateListener) fragment).OnUpdateUI();
        // DataManager is a singleton; clearing its list keeps the added entry out of later tests.
        DataManager.getInstance().getData().clear();
        assertEquals(1, list(activity).getAdapter().getItemCount());
        return started;
    }

    /**
     * Joining five fields into one string lets a single assertEquals check them; img is checked
     * apart, as the locker's icon.
     */
    private static void assertEntryTwo(Item item) {
        assertEquals("k2 Two d2 u2 com.example.two", item.key + " " + item.name + " " + item.description + " "
                + item.url + " " + item.pkgName);
    }

    @Test
    public void lockerListShowsUninstalledEntriesAndOpensTheirDetail() throws Exception {
        LockerListFragment fragment = LockerListFragment.getInstance(Integer.MAX_VALUE);
        final List<String> clicked = new ArrayList<>();
        fragment.addOnItemClickListener(new LockerListAdapter.OnItemClickListener() {
            @Override
            public void onClick(View view, com.obtetix.lib.kika.model.Recommend locker, int position) {
                // Records key@position; with k1 filtered out, k2 sits at position 0, hence
                // "[k2@0]".
                clicked.add(locker.key + "@" + position);
            }
        });
        Intent intent = showsAndOpens(fragment, "7c9x1tr_4t", LockerDetailActivity.class);
        com.obtetix.lib.kika.model.Locker locker = intent.getParcelableExtra("key_theme");
        assertEntryTwo(locker);
        assertEquals("http://localhost/2.png", locker.icon);
        assertEquals("[k2@0]", clicked.toString());
    }

    @Test
    public void keyboardThemeListOpensTheThemeDetail() throws Exception {
        Intent intent = showsAndOpens(KeyboardThemeFragment.getInstance(Integer.MAX_VALUE), "o48o-bnc", ThemeDetailActivity.class);
        assertEntryTwo(intent.<com.obtetix.lib.kika.model.Theme>getParcelableExtra("key_theme"));
    }

    @Test
    public void fontListOpensTheFontDetail() throws Exception {
        Intent intent = showsAndOpens(FontListFragment.getInstance(Integer.MAX_VALUE), "wON3QDI9Ke", FontDetailActivity.class);
        assertEntryTwo(intent.<com.obtetix.lib.kika.model.FlipFont>getParcelableExtra("key_theme"));
    }

    @Test
    public void failuresShowTheirMessageAndRetryFetchesAgain() throws Exception {
        // An empty resource list gives the empty_data message.
        rule.enqueueCached("{\"data\":{\"resource_list\":[]}}");
        AppCompatActivity activity = host(LockerListFragment.getInstance(Integer.MAX_VALUE));
        String empty = activity.getString(R.string.empty_data);
        // The wait also lasts until the client's OkHttp cache lists no URL.
        ServerTestRule.await(() -> empty.equals(emptyText(activity).getText().toString())
                && !RequestManager.getInstance().getKikaClient().cache().urls().hasNext());
        assertEquals(View.VISIBLE, emptyText(activity).getVisibility());

        install("com.installed");
        // Its only entry is installed, so nothing is left after filtering and no_more_data is
        // shown, not empty_data.
        rule.enqueueJson(200, "{\"data\":{\"resource_list\":[{\"key\":\"k1\",\"pkg_name\":\"com.installed\"}]}}");
        // The 404's JSON message is shown as is, while the 500 shows the reason phrase from its
        // status line.
        rule.enqueueJson(404, "{\"code\":404,\"message\":\"no such category\"}");
        rule.server.enqueue(new MockResponse().setResponseCode(500).setStatus("HTTP/1.1 500 Server Broke"));
        String[] expected = {activity.getString(R.string.no_more_data), "no such category", "Server Broke",
                activity.getString(R.string.connection_error_network)};
        // Each pass taps the empty text to fetch again, then waits for expected[i] while the list
        // stays hidden.
        for (int i = 0; i < expected.length; i++) {
            if (i == 3) {
                // With the server down the fourth retry cannot connect, giving
                // connection_error_network.
                rule.server.shutdown();
            }
            emptyText(activity).performClick();
            final String text = expected[i];
            ServerTestRule.await(() -> text.equals(emptyText(activity).getText().toString()));
            assertFalse(list(activity).getVisibility() == View.VISIBLE);
        }
        // 4 is the first load plus the three retries that reached the server before it shut down.
        assertEquals(4, rule.server.getRequestCount());
        assertTrue(emptyText(activity).isClickable());
    }
}
