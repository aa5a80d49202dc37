/*
 * Shows a locker's detail page and sends the user to its download link. onCreate takes the locker
 * from the launching intent, or else an Item, and draws the page from whichever it has. It then
 * requests the full locker by key. A successful reply replaces mLocker and redraws the page.
 * onClick always reads the latest mLocker, so the download uses the intent's copy until a fetch
 * returns a newer one.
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
import com.obtetix.lib.kika.model.Locker;
import com.obtetix.lib.kika.model.ResultData;
import com.obtetix.lib.kika.request.RequestManager;
import com.obtetix.lib.kika.utils.DeviceUtils;
import com.obtetix.lib.kika.utils.GooglePlay;

import java.net.URLEncoder;

import retrofit2.Call;
import retrofit2.Response;

public class LockerDetailActivity extends BaseDetailActivity<Locker> implements View.OnClickListener {
    /**
     * Current locker. It starts as the intent extra and is replaced by each fetch that returns
     * one. While it is null, for example when only an Item was passed and no fetch has finished,
     * the download button does nothing.
     */
    private Locker mLocker;

    /**
     * Key sent to fetchItem, taken from the locker extra or else from the Item extra.
     */
    private String mKey;

    /**
     * The locker goes under "key_theme", the same extra name ThemeDetailActivity uses for themes.
     * onCreate also accepts an Item under "key_item", which this factory never sets.
     */
    public static Intent newIntent(Context context, Locker locker, String source) {
        final Intent intent = new Intent(context, LockerDetailActivity.class);
        intent.putExtra("key_theme", locker);
        intent.putExtra("key_source", source);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The locker extra takes priority. The Item extra is consulted only when it is absent, and
        // with neither present the activity finishes.
        mLocker = getIntent().getParcelableExtra("key_theme");
        if (mLocker == null) {
            final Item item = getIntent().getParcelableExtra("key_item");
            if (item != null) {
                buildUi(getApplicationContext(), item);
                mKey = item.key;
            } else {
                finish();
            }
        } else {
            mKey = mLocker.key;
            buildUi(mLocker);
        }

        fetchItem(mKey);
    }

    protected void buildUi(Locker locker) {
        // A locker page passes no author, which matches showAuthor returning false.
        buildUi(getApplicationContext(), locker.name, locker.preview, locker.pkgName);
    }

    @Override
    protected void fetchItem(String key) {
        // The request runs asynchronously, so the page first shows the intent's data and is
        // redrawn only when the reply arrives. The call is then handed to addRequest.
        final Call<ResultData<Locker>> call = RequestManager.getInstance().kikaApi().fetchLockerByKey(key);
        call.enqueue(new RequestManager.Callback<ResultData<Locker>>() {
            @Override
            public void success(Response<ResultData<Locker>> response, ResultData<Locker> data) {
                // Only a response carrying a locker replaces it and rebuilds the UI. A null payload
                // keeps the current locker and view.
                if (data.data != null) {
                    mLocker = data.data;
                    buildUi(mLocker);
                }
            }
        });
        addRequest(call);
    }

    @Override
    protected boolean showAuthor() {
        // Keeps the author hidden, since lockers are drawn without one.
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
    protected String getKoalaOid(){
        return DeviceUtils.getKoalaAdIdWithModelInfo("kk_comn_emj_detl");
    }

    @Override
    public void onClick(View view) {
        // Only a click on the download button is handled, and only once a locker with a non-empty
        // url is known. Every other click is ignored.
        if (view.equals(buttonDownload) && mLocker != null && !TextUtils.isEmpty(mLocker.url)) {
            String url = mLocker.url;
            if ("notify".equalsIgnoreCase(source)) {
                // Opens that came from a notification append a URL-encoded referrer carrying
                // pushId to the link opened.
                final String encode = URLEncoder.encode("utm_source=&utm_campaign=" + pushId);
                // For example, with pushId 42 the text appended is
                // &referrer=utm_source%3D%26utm_campaign%3D42, because URLEncoder turns '=' into
                // %3D and '&' into %26.
                url = url + "&referrer=" + encode;
            }
            // If the link cannot be opened, a snackbar reports the error and the page stays open.
            // Otherwise the activity closes with its exit transition. onClickDownload runs in both
            // cases.
            if (!GooglePlay.startGooglePlayOrByBrowserWithRef(getApplicationContext(), url, Config.getProductName())) {
                showSnackbar(R.string.error_start_activity_url);
            } else {
                supportFinishAfterTransition();
            }
            onClickDownload();
        }
    }
}
