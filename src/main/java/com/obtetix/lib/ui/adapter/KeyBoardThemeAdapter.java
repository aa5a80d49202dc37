/*
 * Supplies keyboard-theme recommendations to an AutoMoreRecyclerView as its normal items, each
 * drawn by a KeyboardThemeViewHolder card. addAll swaps in a whole new list and redraws
 * everything. Binding wires each card's click to the registered listener, passing along that item
 * and its position.
 */
package com.obtetix.lib.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obtetix.lib.kika.model.Recommend;
import com.obtetix.lib.kika.widget.AutoMoreRecyclerView;
import com.obtetix.lib.ui.adapter.holder.KeyboardThemeViewHolder;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class KeyBoardThemeAdapter extends AutoMoreRecyclerView.Adapter {
    /**
     * Lock held while addAll clears and refills the list.
     */
    private final Object mObject = new Object();
    private OnItemClickListener mOnItemClickListener;
    /**
     * Recommendations in display order. A position passed to binding indexes this list directly.
     */
    private List<Recommend> mThemeList;

    public KeyBoardThemeAdapter(Context context, int lockerRows) {
        mThemeList = new ArrayList<>();
    }

    /**
     * A null collection is ignored. The collection replaces the items, and the whole list is
     * redrawn.
     */
    public void addAll(Collection<Recommend> collection) {
        if (collection != null) {
            synchronized (mObject) {
                mThemeList.clear();
                mThemeList.addAll(collection);
                notifyDataSetChanged();
            }
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateNormalViewHolder(LayoutInflater layoutInflater, ViewGroup viewGroup, int viewType) {
        // Every normal view type gets the same theme card holder, and viewType is not consulted.
        return KeyboardThemeViewHolder.holder(layoutInflater, viewGroup);
    }

    @Override
    public void onBindNormalViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final Recommend recommend = mThemeList.get(position);
        final KeyboardThemeViewHolder themeHolder = (KeyboardThemeViewHolder) holder;
        themeHolder.setResource(recommend);
        // The listener field is read at click time, so a listener set after binding still receives
        // clicks, and while it is null clicks do nothing. Each bind replaces the card's click
        // handler, so the item and position passed are those of the latest bind.
        themeHolder.themeCardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onClick(view, recommend, position);
                }
            }
        });
    }

    @Override
    public int getNormalItemCount() {
        // This count is the number of normal items, which bounds the positions given to
        // onBindNormalViewHolder.
        return mThemeList == null ? 0 : mThemeList.size();
    }

    public interface OnItemClickListener {
        /**
         * Receives the clicked card, its recommendation and its position in the list.
         */
        void onClick(View view, Recommend theme, int position);
    }
}
