/*
 * Base fragment that reports visibility through onFragmentVisible and cancels the network calls
 * its subclasses register. Requests are added through addRequest after onCreate has created the
 * list. onDestroy cancels them and then drops the list.
 */
package com.obtetix.lib.activities.base;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

/**
 * 所有fragment 的 基类
 */
public class BaseFragment extends Fragment {
    protected Handler mExeHandler = HandlerFactory.getInstance();
    private boolean mIsVisible = false;
    private List<Call> mRequestList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        mRequestList = new ArrayList<>();
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Fires once here when the activity is created. setUserVisibleHint fires it again each
        // time the fragment becomes visible with a context, so subclasses can receive it more than
        // once.
        if (!mIsVisible) {
            mIsVisible = true;
            onFragmentVisible();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && getContext() != null) {
            mIsVisible = true;
            onFragmentVisible();
        }
    }

    protected void onFragmentVisible() {
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onDestroy() {
        cancelRequests(mRequestList);
        mRequestList.clear();
        mRequestList = null;
        super.onDestroy();
    }

    protected void cancelRequests(List<Call> requestList) {
        if (requestList != null && requestList.size() > 0) {
            for (Call request : requestList) {
                if (request != null) {
                    // Cancels only calls that have already run and are not yet canceled; null
                    // entries are skipped.
                    if (request.isExecuted() && !request.isCanceled()) {
                        request.cancel();
                    }
                }
            }
        }
    }

    /**
     * Works only between onCreate and onDestroy, because the list is null outside that span.
     */
    protected void addRequest(Call request) {
        mRequestList.add(request);
    }
}
