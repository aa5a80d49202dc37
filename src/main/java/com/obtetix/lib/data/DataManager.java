/*
 * Keeps one shared instance that holds a list of Recommend data, a list of Retrofit calls and the
 * update listeners, which it holds only weakly. Adding a listener skips null and any listener
 * already held, comparing by identity. Removing a listener first cancels pending calls and clears
 * the call list. It then drops the given listener along with every reference whose listener has
 * been garbage collected.
 */
package com.obtetix.lib.data;

import com.obtetix.lib.kika.model.Recommend;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import retrofit2.Call;

public class DataManager {

    /**
     * Weak references let a registered listener be garbage collected while still in this list; the
     * emptied reference stays until removeOnUpdateUILister prunes it.
     */
    private List<WeakReference<OnDataUpdateListener>> referenceArrayList = new ArrayList<>();

    /**
     * getData hands out this list itself, not a copy, so a change made by one caller is seen by
     * every other caller.
     */
    private List<Recommend> mData = new LinkedList<>();
    private List<Call> mRequestList = new ArrayList<>();

    public static DataManager getInstance() {
        return DataManager.SingletonHolder.instance;
    }

    public List<Recommend> getData() {
        return mData;
    }

    /**
     * Retrofit's isExecuted stays true once execute or enqueue has been called, so a call that
     * already finished still counts here until it is canceled or the list is cleared.
     */
    public boolean hasCallExecuting() {
        for (Call call : mRequestList) {
            if (call != null && call.isExecuted() && !call.isCanceled()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns at once for a null or empty argument; otherwise each call in mRequestList that has
     * been executed and not yet canceled gets cancel().
     */
    private void cancelRequests(List<Call> requests) {
        if (requests == null || requests.size() <= 0) {
            return;
        }

        for (Call call : mRequestList) {
            if (call != null && call.isExecuted() && !call.isCanceled()) {
                call.cancel();
            }
        }
    }

    public void addOnUpdateUILister(final OnDataUpdateListener listener) {
        // A listener already present by identity is not added again, so registering the same
        // object twice leaves one entry.
        if (listener != null && !containsListener(listener)) {
            referenceArrayList.add(new WeakReference<>(listener));
        }
    }

    // Compares the referenced listeners, not the weak references themselves.
    private boolean containsListener(OnDataUpdateListener listener) {
        for (WeakReference<OnDataUpdateListener> reference : referenceArrayList) {
            if (reference != null && reference.get() == listener) {
                return true;
            }
        }
        return false;
    }

    /**
     * Removing any listener cancels and clears every tracked call, whichever listener is passed;
     * cancelling comes before clear() so the calls are stopped rather than only forgotten.
     */
    public void removeOnUpdateUILister(OnDataUpdateListener listener) {
        if (mRequestList != null) {
            cancelRequests(mRequestList);
            mRequestList.clear();
        }

        Iterator<WeakReference<OnDataUpdateListener>> it = referenceArrayList.iterator();
        while (it.hasNext()) {
            OnDataUpdateListener temp = it.next().get();
            // A null referent means the listener was collected; Iterator.remove deletes it during
            // the loop without a ConcurrentModificationException.
            if (temp == null || temp == listener) {
                it.remove();
            }
        }
    }

    public interface OnDataUpdateListener {
        void OnUpdateUI();
    }

    /**
     * The holder class is initialised only when getInstance first reads it, and JVM class
     * initialisation creates exactly one DataManager.
     */
    private static class SingletonHolder {
        private static final DataManager instance = new DataManager();
    }
}
