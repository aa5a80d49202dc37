/*
 * Base activity that tracks Retrofit calls and cancels them when it is destroyed, dismisses its
 * dialog on destroy, passes memory-trim events to Glide, and offers main-thread delayed posting
 * and a Snackbar helper. Subclasses register calls with addRequest between onCreate and onDestroy,
 * and onDestroy cancels those calls and drops the list.
 */
package com.obtetix.lib.ui.base;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.obtetix.lib.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

public class BaseActivity extends AppCompatActivity {

    private List<Call> mRequestList;
    private Dialog mDialog;
    private Handler mHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The list is created before super.onCreate, so an addRequest made while the superclass
        // restores state already has a list to use.
        mRequestList = new ArrayList<>();
        super.onCreate(savedInstanceState);
        mHandler = new Handler(Looper.getMainLooper());
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        // Any Throwable from Glide is logged rather than rethrown, so a failed trim cannot end the
        // activity.
        try {
            Glide.get(this).trimMemory(level);
        } catch (Throwable e) {
            LogUtils.error(e, false);
        }
    }

    @Override
    protected void onDestroy() {
        dismissDialog();
        // Tracked calls are cancelled first, and only then is the list cleared and released.
        cancelRequests(mRequestList);
        mRequestList.clear();
        mRequestList = null;
        super.onDestroy();
    }

    protected void cancelRequests(List<Call> callList) {
        // Walks the list from its end and skips null entries, calls not yet executed and calls
        // already cancelled.
        for (int i = callList.size() -1; i >= 0; --i) {
            Call call = callList.get(i);
            if (null != call && call.isExecuted() && !call.isCanceled()) {
                call.cancel();
            }
        }
    }

    public void dismissDialog() {
        if (null != mDialog && mDialog.isShowing()) {
            mDialog.dismiss();
        }
        mDialog = null;
    }

    protected void addRequest(Call call) {
        mRequestList.add(call);
    }

    public View getRootLayout() {
        View rootView = getWindow().getDecorView();
        if (rootView == null) {
            return null;
        } else {
            // The decor view's first child serves as the content root; a decor view with no
            // children gives null.
            return ((ViewGroup) rootView).getChildCount() == 0 ? null
                    : ((ViewGroup) rootView).getChildAt(0);
        }
    }

    public void showSnackbar(int resId) {
        // With no root view to anchor it, no Snackbar is shown.
        if (getRootLayout() != null) {
            Snackbar.make(getRootLayout(), resId, Snackbar.LENGTH_SHORT)
                    .show();
        }
    }

    public void postDelay(Runnable runnable, long delayMillis) {
        // The handler is rebuilt on demand on the main looper, so posted runnables run on the main
        // thread.
        if (mHandler == null) {
            mHandler = new Handler(Looper.getMainLooper());
        }
        mHandler.postDelayed(runnable, delayMillis);
    }

    public void removeCallbacks(Runnable runnable) {
        if (mHandler != null && runnable != null) {
            mHandler.removeCallbacks(runnable);
        }
    }
}
