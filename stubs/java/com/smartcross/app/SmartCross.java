package com.smartcross.app;

import android.app.Activity;
import android.support.v7.app.AlertDialog;
import android.view.View;

import com.smartcross.app.model.PushMsgContentSmartCrossList;

/**
 * Stand-in for the SmartCross cross-promotion SDK (an outside SDK, not rebuilt here): it shows
 * what the pushed list holds in a plain dialog. A null or empty list shows nothing.
 */
public class SmartCross {

    public static void show(Activity activity, PushMsgContentSmartCrossList content, View anchor) {
        if (content == null || content.list == null || content.list.isEmpty()) {
            return;
        }
        StringBuilder names = new StringBuilder();
        for (PushMsgContentSmartCrossList.Entry entry : content.list) {
            names.append(entry.name).append('\n');
        }
        new AlertDialog.Builder(activity).setTitle(content.title).setMessage(names.toString().trim())
                .setPositiveButton(android.R.string.ok, null).show();
    }
}
