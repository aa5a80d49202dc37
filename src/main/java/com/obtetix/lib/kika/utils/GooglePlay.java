/*
 * Turns a package name or store link into a store-details link. It tries the store app first, then
 * any app that can open the web address, and start does the resolving and launching for both
 * tries.
 */
package com.obtetix.lib.kika.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import java.net.URLEncoder;

public class GooglePlay {

    private static final String PLAY_STORE = "com.android.vending";

    /**
     * Opens the store page of a package name or of a store URL in the store app, else in the
     * browser. A link without a referrer gets "utm_source=<ref>". Returns false when neither can
     * start.
     */
    public static boolean startGooglePlayOrByBrowserWithRef(Context context, String url, String ref) {
        if (context == null || TextUtils.isEmpty(url)) {
            return false;
        }
        String query;
        if (url.contains("://")) {
            query = Uri.parse(url).getEncodedQuery();
            // A full URL without an "id=" parameter is opened as given, with no referrer added and
            // no package pinned.
            if (query == null || !query.contains("id=")) {
                return start(context, url, null);
            }
        } else {
            query = "id=" + url;
        }
        if (!query.contains("referrer=") && !TextUtils.isEmpty(ref)) {
            // With url "com.example.app" and ref "menu", query becomes
            // "id=com.example.app&referrer=utm_source%3Dmenu"; the encoding keeps the inner "="
            // from splitting the parameter.
            query += "&referrer=" + URLEncoder.encode("utm_source=" + ref);
        }
        return start(context, "market://details?" + query, PLAY_STORE)
                || start(context, "https://play.google.com/store/apps/details?" + query, null);
    }

    private static boolean start(Context context, String link, String packageName) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        // A null package lets any handler take the link, such as a browser for the https form.
        intent.setPackage(packageName);
        // NEW_TASK lets a context that is not an Activity, such as the application, start the
        // activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Checking resolution first turns a missing handler into false without an exception; the
        // catch covers a handler that disappears in between.
        if (intent.resolveActivity(context.getPackageManager()) == null) {
            return false;
        }
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }
}
