/*
 * Tests ThemeRecommendAdapter inside a horizontal RecyclerView in a Robolectric activity: each
 * bound item loads its preview, each shown item is logged under the "Tracker" tag with its
 * package, position and group id, and a click through OnThemeItemClickListener starts
 * DetailActivity with a RecommendData copied from the item. item() derives every field from the
 * package name, so the expected values can be rebuilt in the final assertion.
 */
package com.bralerix.plugin.view.adapter;

import android.content.Intent;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.bralerix.plugin.activity.DetailActivity;
import com.bralerix.plugin.manager.DataCenter;
import com.bralerix.plugin.utils.model.RecommendData;
import com.launcher.wallpaper.applocker.security.theme.lock.locker.screen.lovely.girly.R;
import com.obtetix.lib.ServerTestRule;
import com.obtetix.lib.kika.model.Item;
import com.obtetix.lib.kika.request.RequestManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ThemeRecommendAdapterTest {

    /**
     * Every field is built from pkgName, so calling item again gives the same expected values.
     */
    private static Item item(String pkgName) {
        Item item = new Item();
        item.key = "key-" + pkgName;
        item.name = "Theme " + pkgName;
        item.pkgName = pkgName;
        item.image = "http://localhost:1/" + pkgName + ".png";
        item.downloadUrl = "https://play.google.com/store/apps/details?id=" + pkgName;
        return item;
    }

    @Test
    public void bindsPreviewsReportsEachShownItemAndAClickOpensTheDetail() throws Exception {
        // The group id is read from the shared DataCenter when an item is shown, so it must be set
        // before the adapter binds.
        DataCenter.getInstance().groupId = "g7";
        AppCompatActivity activity = Robolectric.setupActivity(AppCompatActivity.class);
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        ThemeRecommendAdapter adapter = new ThemeRecommendAdapter();
        // The adapter's item list is set directly before the adapter is attached.
        adapter.mItems = Arrays.asList(item("com.a"), item("com.b"));
        list.setAdapter(adapter);
        activity.setContentView(list);
        // Waits until both rows exist and the second row's loading view is hidden, which the test
        // takes as its preview load being over.
        ServerTestRule.await(() -> list.getChildCount() == 2
                && list.getChildAt(1).findViewById(R.id.theme_item_loading).getVisibility() == View.GONE);
        // The second Tracker entry is expected to be the show event of the second item, at
        // position 1.
        String shown = ShadowLog.getLogsForTag("Tracker").get(1).msg;
        assertTrue(shown, shown.startsWith("theme_recommend_show ") && shown.contains("name=com.b")
                && shown.contains("position=1") && shown.contains("groupid=g7"));

        // The listener is called directly with the row view, its position and its item, rather
        // than through a touch.
        new OnThemeItemClickListener().onItemClick(list.getChildAt(1), 1, adapter.getItems().get(1));
        Intent started = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals(DetailActivity.class.getName(), started.getComponent().getClassName());
        RecommendData data = started.getParcelableExtra("key_item_recommend_data");
        // A theme recommendation travels with the KEYBOARD request type.
        assertEquals(RequestManager.RequestType.KEYBOARD, data.getDataType());
        // Five fields are joined with spaces so one assertion checks all of them.
        assertEquals("key-com.b Theme com.b com.b " + item("com.b").image + " " + item("com.b").downloadUrl,
                data.key + " " + data.name + " " + data.pkgName + " " + data.image + " " + data.downloadUrl);
    }
}
