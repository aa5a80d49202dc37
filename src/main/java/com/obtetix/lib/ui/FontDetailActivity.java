/*
 * Shows the detail screen for one font. It takes the font from the launching intent, or falls back
 * to a generic item. Then it requests a fresh copy by key and rebuilds the UI when that copy
 * arrives. The download button opens the font's store URL, tagged with the push id when the screen
 * was opened from a notification.
 */
package com.obtetix.lib.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.obtetix.lib.Config;
import com.obtetix.lib.R;
import com.obtetix.lib.kika.model.FlipFont;
import com.obtetix.lib.kika.model.Item;
import com.obtetix.lib.kika.model.ResultData;
import com.obtetix.lib.kika.request.RequestManager;
import com.obtetix.lib.kika.utils.DeviceUtils;
import com.obtetix.lib.kika.utils.GooglePlay;

import java.net.URLEncoder;

import retrofit2.Call;
import retrofit2.Response;

public class FontDetailActivity extends BaseDetailActivity<FlipFont> implements View.OnClickListener {

    private FlipFont mFlipFont;
    private String mKey;

    /**
     * Builds the launch intent with the font under "key_theme" and the source, which the base
     * class reads as the launch origin.
     */
    public static Intent newIntent(Context context, FlipFont flipFont, String source) {
        Intent intent = new Intent(context, FontDetailActivity.class);
        intent.putExtra("key_theme", flipFont);
        intent.putExtra("key_source", source);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A font extra fills the UI right away. Otherwise an Item extra supplies the key and basic
        // UI, and with neither extra the activity finishes.
        mFlipFont = getIntent().getParcelableExtra("key_theme");
        if (mFlipFont == null) {
            Item item = getIntent().getParcelableExtra("key_item");
            if(item != null) {
                buildUi(getApplicationContext(), item);
                mKey = item.key;
            } else {
                finish();
            }
        } else {
            mKey = mFlipFont.key;
            buildUi(mFlipFont);
        }
        // The key from either source is used to request the latest font data.
        fetchItem(mKey);

    }
    protected void buildUi(FlipFont flipFont) {
        buildUi(getApplicationContext(), flipFont.name, flipFont.detailIcon, flipFont.pkgName);
    }

    @Override
    protected void fetchItem(String key) {
        // The call is registered with addRequest after being queued.
        Call<ResultData<FlipFont>> fetchItemByKey = RequestManager.getInstance().kikaApi().fetchFlipFont(key);
        fetchItemByKey.enqueue(new RequestManager.Callback<ResultData<FlipFont>>() {
            @Override
            public void success(Response<ResultData<FlipFont>> response, ResultData<FlipFont> resultData) {
                // Only a response carrying a font replaces mFlipFont and rebuilds the UI.
                if (resultData.data != null) {
                    mFlipFont = resultData.data;
                    buildUi(mFlipFont);
                }
            }
        });
        addRequest(fetchItemByKey);
    }

    @Override
    protected boolean showAuthor() {
        return false;
    }

    @Override
    protected String getAdId() {
        return Config.getAdmobNativeIdDetailedView();
    }

    @Override
    protected String getDetailFacebookAdId() {
        return "";
    }

    @Override
    protected String getKoalaOid() {
        return DeviceUtils.getKoalaAdIdWithModelInfo("kk_comn_emj_detl");
    }

    @Override
    public void onClick(View v) {
        if (v.equals(buttonDownload)) {
            if (mFlipFont != null && !TextUtils.isEmpty(mFlipFont.url)) {
                String url = mFlipFont.url;
                // opened from a push notification: tag the store link with the push id
                if("notify".equalsIgnoreCase(source)){
                    // The push id is URL-encoded and appended as a referrer. For example, pushId
                    // 42 appends "&referrer=utm_source%3D%26utm_campaign%3D42".
                    String referrer = URLEncoder.encode("utm_source=&utm_campaign="+pushId);
                    url +="&referrer=" + referrer;
                }
                // If nothing can open the link, a snackbar reports it; otherwise the screen closes
                // with its transition.
                if (!GooglePlay.startGooglePlayOrByBrowserWithRef(getApplicationContext(), url, Config.getProductName())) {
                    showSnackbar(R.string.error_start_activity_url);
                } else {
                    supportFinishAfterTransition();
                }
                // The hook runs whether or not the link opened.
                onClickDownload();
            }
        }
    }
}
