/*
 * Detail screen for a recommended keyboard theme, locker or font passed in the intent. It builds
 * the UI from the passed item at once. For fonts and lockers it then fetches a fresh copy from the
 * server and rebuilds the UI with it; keyboard items are rebuilt locally with their image field
 * instead of the detail icon. The download button hands the item's link to
 * PackageUtils.startGooglePlayOrByBrowserWithRef, with a referrer added when the screen came from
 * a notification.
 */
package com.bralerix.plugin.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.obtetix.lib.utils.PackageUtils;
import com.launcher.wallpaper.applocker.security.theme.lock.locker.screen.lovely.girly.R;
import com.obtetix.lib.kika.model.ResultData;
import com.obtetix.lib.kika.request.RequestManager;
import com.bralerix.plugin.utils.model.RecommendData;

import java.net.URLEncoder;

import retrofit2.Call;
import retrofit2.Response;

public class DetailActivity extends BaseDetailActivity<RecommendData> {
    /**
     * Item on screen; replaced by the server copy when a fetch returns data, and read on every
     * click.
     */
    private RecommendData mRecommendData;

    @Override
    protected String getDetailFacebookAdId() {
        // Null means no Facebook banner, so with the native flag off the ad slot is hidden.
        return null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mRecommendData = getIntent().getParcelableExtra("key_item_recommend_data");
        buildUi(mRecommendData);
        // The first buildUi shows the intent's data right away; fetchItem may call buildUi again.
        fetchItem(mRecommendData);
    }

    protected void buildUi(RecommendData recommendData) {
        buildUi(getApplicationContext(), recommendData.name, recommendData.detailIcon, recommendData.pkgName);
    }

    public void fetchItem(RecommendData recommendData) {
        Call<ResultData<RecommendData>> call = null;
        // Any other data type leaves call null, so nothing more happens.
        switch (recommendData.getDataType()) {
            case FONT:
                call = RequestManager.getInstance().kikaApi().fetchRecommendFontData(recommendData.key);
                break;
            case KEYBOARD:
                buildUi(getApplicationContext(), recommendData.name, recommendData.image, recommendData.pkgName);
                break;
            case LOCKER:
                call = RequestManager.getInstance().kikaApi().fetchRecommendLockerData(recommendData.key);
                break;
        }

        if (call != null) {
            call.enqueue(new RequestManager.Callback<ResultData<RecommendData>>() {
                @Override
                public void success(Response<ResultData<RecommendData>> response, ResultData<RecommendData> resultData) {
                    // The data type is taken from the current item and copied onto the server's
                    // item, so the type switch in onClick keeps working.
                    // A reply without data keeps the current item.
                    RequestManager.RequestType requestType = mRecommendData != null ? mRecommendData.getDataType() : RequestManager.RequestType.UNKNOWN;
                    if (resultData.data != null) {
                        mRecommendData = resultData.data;
                        mRecommendData.setDataType(requestType);
                        buildUi(mRecommendData);
                    }
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        if (mRecommendData == null) {
            return;
        }
        switch (mRecommendData.getDataType()) {
            case KEYBOARD:
                downloadKeyboardTheme(v);
                break;
            case LOCKER:
                downloadLocker(v);
                break;
            case FONT:
                downloadFont(v);
                break;
        }
    }

    private void downloadLocker(View v) {
        // Lockers share the font download path.
        downloadFont(v);
    }

    private void downloadFont(View v) {
        // Only the download button starts a download; other views return early.
        if (!v.equals(buttonDownload)) {
            return;
        }
        if (mRecommendData == null || TextUtils.isEmpty(mRecommendData.url)) {
            return;
        }

        String url = mRecommendData.url;
        if ("notify".equalsIgnoreCase(source)) {
            // Appends a referrer to the link opened when the screen was opened from a
            // notification. With pushId 42, "utm_source=pack&utm_campaign=42" is encoded as
            // "utm_source%3Dpack%26utm_campaign%3D42".
            String ref = "utm_source=pack&utm_campaign=" + pushId;
            String urlEncoded = URLEncoder.encode(ref);
            url = url + "&referrer=" + urlEncoded;
        }
        // A failed launch shows a snackbar and keeps the screen open, while a successful one
        // closes it. onClickDownload runs in both cases.
        if (!PackageUtils.startGooglePlayOrByBrowserWithRef(getApplicationContext(), url, "hi_flipfont")) {
            showSnackbar(R.string.error_start_activity_url);
        } else {
            this.supportFinishAfterTransition();
        }
        onClickDownload();
    }

    private void downloadKeyboardTheme(View v) {
        if (mRecommendData != null) {
            // An empty downloadUrl falls back to the package name. Unlike the font path, this path
            // does not check which view was tapped, adds no referrer and does not close the
            // screen.
            String url = TextUtils.isEmpty(mRecommendData.downloadUrl) ? mRecommendData.pkgName : mRecommendData.downloadUrl;
            PackageUtils.startGooglePlayOrByBrowserWithRef(v.getContext(), url, "hi_flipfont");
        }
    }
}
