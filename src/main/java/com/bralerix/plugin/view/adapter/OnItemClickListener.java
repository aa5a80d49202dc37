/*
 * Callback for a click on an adapter row, giving the row's view, position and bound item.
 */
package com.bralerix.plugin.view.adapter;

import android.view.View;

public interface OnItemClickListener<T> {
    void onItemClick(View view, int position, T item);
}
