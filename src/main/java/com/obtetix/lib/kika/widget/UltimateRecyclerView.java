/*
 * Stacks three children in one frame and shows exactly one at a time through show: the list, a
 * centred progress spinner, or a padded empty message. The view starts with the spinner. Callers
 * switch to the empty message, and the adapter's change notices switch to the list.
 */
package com.obtetix.lib.kika.widget;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * An AutoMoreRecyclerView with a progress view and an empty text in front of it. The list shows
 * once its adapter holds normal items; a tap on the empty text runs its retry.
 */
public class UltimateRecyclerView extends FrameLayout {

    private final AutoMoreRecyclerView mRecyclerView;
    private final ProgressBar mProgressView;
    private final TextView mEmptyView;

    public UltimateRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mRecyclerView = new AutoMoreRecyclerView(context);
        mRecyclerView.setClipToPadding(false);
        // Children are added list first, so the spinner and the message draw above it.
        addView(mRecyclerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mProgressView = new ProgressBar(context);
        addView(mProgressView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        mEmptyView = new TextView(context);
        mEmptyView.setGravity(Gravity.CENTER);
        // 24 dp in pixels; at density 2 the padding is 48 px on each side.
        int padding = (int) (24 * getResources().getDisplayMetrics().density);
        mEmptyView.setPadding(padding, padding, padding, padding);
        addView(mEmptyView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        show(mProgressView);
    }

    public void setLayoutManager(RecyclerView.LayoutManager layoutManager) {
        mRecyclerView.setLayoutManager(layoutManager);
    }

    public void setAdapter(final AutoMoreRecyclerView.Adapter adapter) {
        mRecyclerView.setAdapter(adapter);
        // Only onChanged is observed, so the list appears after notifyDataSetChanged; range
        // notices such as notifyItemInserted leave the current view as it is.
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                // While displayEmpty is true, whichever view was showing stays.
                if (!adapter.displayEmpty()) {
                    show(mRecyclerView);
                }
            }
        });
    }

    public void showProgress() {
        show(mProgressView);
    }

    public void showEmptyText(String text, OnClickListener retry) {
        mEmptyView.setText(text);
        mEmptyView.setOnClickListener(retry);
        show(mEmptyView);
    }

    private void show(View view) {
        // Setting all three each time leaves exactly one child visible, whatever was visible
        // before.
        mRecyclerView.setVisibility(view == mRecyclerView ? VISIBLE : GONE);
        mProgressView.setVisibility(view == mProgressView ? VISIBLE : GONE);
        mEmptyView.setVisibility(view == mEmptyView ? VISIBLE : GONE);
    }
}
