/*
 * Shows a grid of recommended fonts from the kika API, leaves out entries whose package is already
 * installed, and opens a font detail screen on tap. onCreateView builds the grid and adapter. It
 * then shows DataManager's data at once if DataManager reports a call in progress, or requests the
 * list itself if not. After that it subscribes to DataManager so later updates run updateUI again.
 * Network results and DataManager updates both end in updateUI, error states show a message that
 * retries when clicked, and taps also go to listeners added through addOnItemClickListener.
 */
package com.obtetix.lib.ui.fragment;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obtetix.lib.App;
import com.obtetix.lib.R;
import com.obtetix.lib.data.DataManager;
import com.obtetix.lib.kika.model.FlipFont;
import com.obtetix.lib.kika.model.Recommend;
import com.obtetix.lib.kika.model.RecommendList;
import com.obtetix.lib.kika.model.ResultData;
import com.obtetix.lib.kika.request.RequestManager;
import com.obtetix.lib.kika.widget.UltimateRecyclerView;
import com.obtetix.lib.ui.FontDetailActivity;
import com.obtetix.lib.ui.adapter.KeyBoardThemeAdapter;
import com.obtetix.lib.ui.base.BaseOnlineFragment;
import com.obtetix.lib.utils.PackageUtils;

import java.io.IOException;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import retrofit2.Call;
import retrofit2.Response;

public class FontListFragment extends BaseOnlineFragment implements DataManager.OnDataUpdateListener, KeyBoardThemeAdapter.OnItemClickListener {

    private KeyBoardThemeAdapter mAdapter;

    /**
     * Holds only the filtered result of the latest non-empty update; it is cleared at the start of
     * each one.
     */
    private List<Recommend> mData = new LinkedList<>();

    /**
     * Copy-on-write list, so adds made during notifyItemClickListener do not disturb its loop; a
     * listener added twice is called twice.
     */
    private final List<KeyBoardThemeAdapter.OnItemClickListener> mItemClickListener = new CopyOnWriteArrayList<>();

    /**
     * The color is passed in the arguments under KEY_BG_COLOR; Integer.MAX_VALUE leaves the XML or
     * default color in place.
     */
    public static FontListFragment getInstance(int bgColor) {
        FontListFragment fontListFragment = new FontListFragment();
        Bundle args = new Bundle();
        args.putInt("KEY_BG_COLOR", bgColor);
        fontListFragment.setArguments(args);
        return fontListFragment;
    }

    public void addOnItemClickListener(KeyBoardThemeAdapter.OnItemClickListener listener) {
        synchronized (mItemClickListener) {
            mItemClickListener.add(listener);
        }
    }

    private void notifyItemClickListener(View view, Recommend data, int position) {
        synchronized (mItemClickListener) {
            for (KeyBoardThemeAdapter.OnItemClickListener listener : mItemClickListener) {
                // Null listeners can be added, so they are skipped here.
                if (listener != null) {
                    listener.onClick(view, data, position);
                }
            }
        }
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_keyboard_theme;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base class inflates the layout and applies the background color before the grid is
        // set up.
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        mUltimateRecyclerView = (UltimateRecyclerView) rootView.findViewById(R.id.recycler_view);

        int spanCount = getResources().getInteger(R.integer.recycler_view_grid_layout_manager_span_count);

        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), spanCount);

        mAdapter = new KeyBoardThemeAdapter(getActivity(), spanCount);
        mAdapter.setOnItemClickListener(this);

        mUltimateRecyclerView.setLayoutManager(layoutManager);
        mUltimateRecyclerView.setAdapter(mAdapter);

        mUltimateRecyclerView.showProgress();

        // Data is loaded before the fragment subscribes to DataManager, so the first display does
        // not wait for an update event.
        initData();

        DataManager.getInstance().addOnUpdateUILister(this);
        return rootView;
    }

    private void initData() {
        // While DataManager is already loading, its current data is shown at once instead of
        // starting a second request.
        if (DataManager.getInstance().hasCallExecuting()) {
            OnUpdateUI();
        } else {

            fetchList("wON3QDI9Ke");
        }

    }

    @Override
    protected void fetch() {
        fetchList("wON3QDI9Ke");
    }

    private void fetchList(final String key) {
        Call<ResultData<RecommendList>> call = RequestManager.getInstance().kikaApi()
                .fetchRecommend(key);

        call.enqueue(new RequestManager.Callback<ResultData<RecommendList>>() {
            @Override
            public void success(Response<ResultData<RecommendList>> response, ResultData<RecommendList> data) {
                // Only a non-empty list counts as success; a null body, null payload or empty list
                // goes to the else branch.
                if (data != null && data.data != null && data.data.recommendList != null && data.data.recommendList.size() != 0) {
                    updateUI(data.data.recommendList);
                } else {
                    // 移除缓存信息，以免返回空数据
                    RequestManager.removeCache(RequestManager.getInstance().getKikaClient(),
                            response.raw().request());
                    // This message retries through fetch, after showing progress.
                    error(getResources().getString(R.string.empty_data));
                }
            }

            @Override
            public void clientError(Response<ResultData<RecommendList>> response, RequestManager.Error errorObject, String message) {
                super.clientError(response, errorObject, message);
                // Client and server errors show the message from the callback; network failures
                // show a fixed string.
                showEmpty(message);
            }

            @Override
            public void serverError(Response<ResultData<RecommendList>> response, String message) {
                super.serverError(response, message);
                showEmpty(message);
            }

            @Override
            public void networkError(IOException e) {
                super.networkError(e);
                showEmpty(getString(R.string.connection_error_network));
            }

            private void showEmpty(String hint) {
                // A click re-runs fetchList with the key captured by this callback, without
                // showing progress first.
                mUltimateRecyclerView.showEmptyText(hint, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        fetchList(key);
                    }
                });
            }
        });

        addRequest(call);
    }

    /**
     * Synchronized on the fragment, since both network callbacks and DataManager updates reach it.
     * For example, three recommendations with one package installed put two items into the
     * adapter; if all three are installed, no_more_data is shown instead.
     */
    private synchronized void updateUI(List<Recommend> recommendList) {
        if (recommendList != null && recommendList.size() != 0) {
            mData.clear();
            // Before the adapter exists, the list is still cleared but nothing is shown.
            if (mAdapter != null) {
                for (Recommend data : recommendList) {
                    if (!PackageUtils.isPackageInstalled(App.getContext(), data.pkgName)) {
                        mData.add(data);
                    }
                }
                if (mData.size() == 0) {
                    error(getString(R.string.no_more_data));
                } else {
                    mAdapter.addAll(mData);
                }
            }
        } else if (getContext() != null) {
            error(getString(R.string.empty_data));
        }
    }

    @Override
    public void onDestroyView() {
        // Removes the DataManager listener added in onCreateView, so no updates arrive once the
        // view is gone.
        DataManager.getInstance().removeOnUpdateUILister(this);
        super.onDestroyView();
    }

    @Override
    public void OnUpdateUI() {
        updateUI(DataManager.getInstance().getData());
    }

    @Override
    public void onClick(View view, Recommend data, int position) {
        // The detail screen starts before the extra listeners are notified.
        getContext().startActivity(FontDetailActivity.newIntent(getContext(), getFont(data), null));
        notifyItemClickListener(view, data, position);
    }

    private FlipFont getFont(Recommend data) {
        // Copies the recommendation into a FlipFont; its image field becomes the icon.
        FlipFont flipFont = new FlipFont();
        flipFont.key = data.key;
        flipFont.name = data.name;
        flipFont.description = data.description;
        flipFont.icon = data.image;
        flipFont.url = data.url;
        flipFont.pkgName = data.pkgName;

        return flipFont;
    }

    @Override
    protected void onFragmentVisible() {
        super.onFragmentVisible();
    }
}
