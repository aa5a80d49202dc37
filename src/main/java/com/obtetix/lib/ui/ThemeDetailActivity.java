/*
 * Shows a keyboard theme's detail page and sends the user to its download link. onCreate takes the
 * theme from the launching intent, or else an Item, and draws the page from whichever it has. It
 * then requests the full theme by key. A successful reply replaces mTheme and redraws the page,
 * author included. onClick always reads the latest mTheme, so the download uses the intent's copy
 * until a fetch returns a newer one.
 */
package com.obtetix.lib.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.obtetix.lib.Config;
import com.obtetix.lib.R;
import com.obtetix.lib.kika.model.Item;
import com.obtetix.lib.kika.model.ResultData;
import com.obtetix.lib.kika.model.Theme;
import com.obtetix.lib.kika.request.RequestManager;
import com.obtetix.lib.kika.utils.DeviceUtils;
import com.obtetix.lib.kika.utils.GooglePlay;

import java.net.URLEncoder;

import retrofit2.Call;
import retrofit2.Response;

public class ThemeDetailActivity extends BaseDetailActivity<Theme> implements View.OnClickListener {
    /**
     * Current theme. It starts as the intent extra and is replaced by each fetch that returns one.
     * While it is null, the download button does nothing.
     */
    private Theme mTheme;
    /**
     * Key sent to fetchItem, taken from the theme extra or else from the Item extra.
     */
    private String mKey;

    /**
     * The theme goes under "key_theme". onCreate also accepts an Item under "key_item", which this
     * factory never sets.
     */
    public static Intent newIntent(Context context, Theme theme, String source) {
        final Intent intent = new Intent(context, ThemeDetailActivity.class);
        intent.putExtra("key_theme", theme);
        intent.putExtra("key_source", source);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme extra takes priority. The Item extra is consulted only when it is absent, and
        // with neither present the activity finishes.
        mTheme = getIntent().getParcelableExtra("key_theme");
        if (mTheme == null) {
            final Item item = getIntent().getParcelableExtra("key_item");
            if (item != null) {
                buildUi(getApplicationContext(), item);
                mKey = item.key;
            } else {
                finish();
            }
        } else {
            mKey = mTheme.key;
            buildUi(mTheme);
        }

        fetchItem(mKey);
    }

    protected void buildUi(Theme theme) {
        // Unlike lockers, themes pass their author, which matches showAuthor returning true.
        buildUi(getApplicationContext(), theme.name, theme.preview, theme.pkgName, theme.author);
    }

    @Override
    protected void fetchItem(String key) {
        // The request runs asynchronously, so the page first shows the intent's data and is
        // redrawn when the reply arrives. The call is then handed to addRequest.
        final Call<ResultData<Theme>> call = RequestManager.getInstance().kikaApi().fetchTheme(key);
        call.enqueue(new RequestManager.Callback<ResultData<Theme>>() {
            @Override
            public void success(Response<ResultData<Theme>> response, ResultData<Theme> data) {
                // Only a response carrying a theme replaces it and rebuilds the UI. A null payload
                // keeps the current theme and view.
                if (data.data != null) {
                    mTheme = data.data;
                    buildUi(mTheme);
                }
            }
        });
        addRequest(call);
    }

    @Override
    protected boolean showAuthor() {
        return true;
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
    protected String getKoalaOid(){
        return DeviceUtils.getKoalaAdIdWithModelInfo("kk_comn_emj_detl");
    }

    @Override
    public void onClick(View view) {
        // Only a click on the download button is handled, and only once a theme with a non-empty
        // downloadUrl is known.
        if (view.equals(buttonDownload) && mTheme != null && !TextUtils.isEmpty(mTheme.downloadUrl)) {
            String url = mTheme.downloadUrl;
            if ("notify".equalsIgnoreCase(source)) {
                // Opens that came from a notification append a URL-encoded referrer carrying
                // pushId to the link opened.
                final String encode = URLEncoder.encode("utm_source=&utm_campaign=" + pushId);
                // For example, with pushId 42 the text appended is
                // &referrer=utm_source%3D%26utm_campaign%3D42.
                url = url + "&referrer=" + encode;
            }
            // If the link cannot be opened, a snackbar reports the error and the page stays open.
            // Otherwise the activity closes with its exit transition. onClickDownload runs either
            // way.
            if (!GooglePlay.startGooglePlayOrByBrowserWithRef(getApplicationContext(), url, Config.getProductName())) {
                showSnackbar(R.string.error_start_activity_url);
            } else {
                supportFinishAfterTransition();
            }
            onClickDownload();
        }
    }
}
