/*
 * Copies a clicked keyboard theme's fields into a RecommendData tagged as a keyboard request and
 * opens DetailActivity with it under the extra "key_item_recommend_data".
 */
package com.bralerix.plugin.view.adapter;

import android.content.Intent;
import android.view.View;

import com.bralerix.plugin.activity.DetailActivity;
import com.bralerix.plugin.utils.model.RecommendData;
import com.obtetix.lib.kika.model.Item;
import com.obtetix.lib.kika.request.RequestManager;

/**
 * Opens the detail screen of a clicked keyboard theme.
 */
public class OnThemeItemClickListener implements OnItemClickListener<Item> {

    @Override
    public void onItemClick(View view, int position, Item item) {
        RecommendData data = new RecommendData();
        data.key = item.key;
        data.name = item.name;
        data.description = item.description;
        data.image = item.image;
        data.url = item.url;
        data.pkgName = item.pkgName;
        data.downloadUrl = item.downloadUrl;
        data.setDataType(RequestManager.RequestType.KEYBOARD);
        // NEW_TASK lets the start succeed even when the view's context is not an activity.
        view.getContext().startActivity(new Intent(view.getContext(), DetailActivity.class)
                .putExtra("key_item_recommend_data", data)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
