/*
 * Keeps one shared instance that sends Retrofit requests through RequestManager. One request
 * fetches a recommend list and stores it. Another fetches Locker info for this app's package and
 * reports it to a weakly held listener. Every enqueued Call is recorded so reset can cancel those
 * still running and forget them all.
 */
package com.bralerix.plugin.lock;

import android.content.Context;

import com.obtetix.lib.kika.model.Locker;
import com.obtetix.lib.kika.model.Recommend;
import com.obtetix.lib.kika.model.RecommendList;
import com.obtetix.lib.kika.model.ResultData;
import com.obtetix.lib.kika.request.RequestManager;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class LockerAppListManager {

    private static LockerAppListManager mInstance;
    /**
     * Calls enqueued by the fetch methods; only cancelAllRequests empties it, so it grows by one
     * per fetch until reset.
     */
    private final List<Call> mRequestList = new ArrayList<>();
    private final List<Recommend> mLockerAppList = new ArrayList<>();

    /**
     * Lazily creates the singleton; the synchronized method keeps two threads from building
     * separate instances.
     */
    public synchronized static LockerAppListManager getInstance() {
        if (mInstance == null) {
            mInstance = new LockerAppListManager();
        }
        return mInstance;
    }

    public void fetchLockerAppList() {
        Call<ResultData<RecommendList>> call = RequestManager.getInstance().kikaApi().fetchRecommend("7c9x1tr_4t");
        call.enqueue(new RequestManager.Callback<ResultData<RecommendList>>() {
            @Override
            public void success(Response<ResultData<RecommendList>> response, ResultData<RecommendList> resultData) {
                // A null or empty payload leaves the stored list untouched and hands the raw
                // request and the client to RequestManager.removeCache.
                if (resultData == null || resultData.data == null || resultData.data.recommendList == null || resultData.data.recommendList.size() == 0) {
                    RequestManager.removeCache(RequestManager.getInstance().getKikaClient(), response.raw().request());
                    return;
                }
                addToLockerAppList(resultData.data.recommendList);
            }

            @Override
            public void clientError(Response<ResultData<RecommendList>> response, RequestManager.Error error, String content) {
                super.clientError(response, error, content);
            }

            @Override
            public void serverError(Response<ResultData<RecommendList>> response, String errorDetails) {
                super.serverError(response, errorDetails);
            }

            @Override
            public void networkError(IOException e) {
                super.networkError(e);
            }
        });
        // Recorded right after enqueue, so reset can cancel it.
        addRequest(call);
    }

    public interface onLockerInfoFetchListener {
        void onLockerInfoFetchSuccess(Locker data);

        void onLockerInfoFetchFail();
    }

    /**
     * The listener is held weakly so a pending call does not keep it alive; a null wrapper or
     * cleared reference skips the callback. Failures are reported through onError.
     */
    public void fetchLockerInfo(final Context context, final WeakReference<onLockerInfoFetchListener> listener) {
        final String pkgName = context.getPackageName();

        Call<ResultData<Locker>> call = RequestManager.getInstance().kikaApi().fetchLockerPkgName(pkgName);

        call.enqueue(new RequestManager.Callback<ResultData<Locker>>() {
            @Override
            public void success(Response<ResultData<Locker>> response, ResultData<Locker> resultData) {
                if (listener != null && listener.get() != null) {
                    listener.get().onLockerInfoFetchSuccess(resultData.data);
                }
            }

            @Override
            public void onError() {
                super.onError();
                if (listener != null && listener.get() != null) {
                    listener.get().onLockerInfoFetchFail();
                }
            }
        });

        addRequest(call);
    }

    /**
     * Replaces rather than merges: the list is cleared first, so a null argument leaves it empty.
     */
    private void addToLockerAppList(List<Recommend> recommendList) {
        synchronized (mLockerAppList) {
            mLockerAppList.clear();
            if (recommendList != null) {
                mLockerAppList.addAll(recommendList);
            }
        }
    }

    public void reset() {
        cancelAllRequests();
    }

    /**
     * mRequestList is emptied once its calls are cancelled.
     */
    private void cancelAllRequests() {
        if (mRequestList.size() > 0) {
            for (Call call : mRequestList) {
                if (call != null) {
                    cancelRequests(call);
                }
            }
            mRequestList.clear();
        }
    }

    /**
     * Cancels only calls that have started and are not already cancelled; in Retrofit an enqueued
     * call counts as executed.
     */
    private void cancelRequests(Call requests) {
        if (requests.isExecuted() && !requests.isCanceled()) {
            requests.cancel();
        }
    }

    /**
     * Being protected, subclasses can record their own calls for cancellation too.
     */
    protected void addRequest(Call request) {
        mRequestList.add(request);
    }
}
