/*
 * Inflates the locker promotion layout and hands each recommendation to its LockerCardView for
 * drawing.
 */
package com.obtetix.lib.ui.adapter.holder;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obtetix.lib.R;
import com.obtetix.lib.kika.model.Recommend;
import com.obtetix.lib.kika.widget.LockerCardView;

public class LockerListViewHolder extends RecyclerView.ViewHolder {
    public static final int LAYOUT = R.layout.item_locker_promotion;

    public LockerCardView mLockerCard;

    public static LockerListViewHolder holder(LayoutInflater from, ViewGroup parent) {
        // Passing false keeps the inflated view unattached, because RecyclerView attaches it
        // itself. The parent still supplies the layout params.
        return new LockerListViewHolder(from.inflate(LAYOUT, parent, false));
    }

    public LockerListViewHolder(View itemView) {
        super(itemView);
        // The view with id item in the layout must be a LockerCardView, or this cast throws
        // ClassCastException.
        mLockerCard = (LockerCardView) itemView.findViewById(R.id.item);
    }

    public void setResource(Recommend recommend) {
        // All drawing of the recommendation is left to the card view.
        mLockerCard.setResource(recommend);
    }
}
