/*
 * Extends RecyclerView so that scrolling near the end asks a listener for more data while the
 * nested Adapter shows a progress footer. enableLoadMore installs a scroll listener and gives the
 * adapter one extra last slot, and setAdapter attaches an observer whose change callbacks run
 * updateDisplayHelper. The view's isLoading flag gates requests, while the adapter's own isLoading
 * flag only controls whether the footer spinner is visible. A caller sets a listener, sets an
 * adapter and calls enableLoadMore in either order, then triggers a change notice when new data
 * arrives so the next request can fire.
 */
package com.obtetix.lib.kika.widget;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.obtetix.lib.R;

public class AutoMoreRecyclerView extends RecyclerView {

    /**
     * Distance from the end, in items (rows for staggered grids), at which a load is requested;
     * also the minimum normal item count for updateDisplayHelper to show the spinner.
     */
    private int mOffset = 3;
    private OnLoadMoreListener mOnLoadMoreListener;
    private OnScrollListener mLoadMoreScrollListener;
    private AutoMoreRecyclerView.Adapter mAdapter;
    private AdapterDataObserver mAdapterObserver;
    /**
     * True from a triggered request until the adapter next reports a change.
     */
    private boolean isLoading = false;

    public AutoMoreRecyclerView(Context context) {
        super(context);
    }

    public interface OnLoadMoreListener {
        void loadMore(AutoMoreRecyclerView rv, int current);
    }

    /**
     * Only stores the listener and threshold. Nothing is requested until enableLoadMore installs
     * the scroll listener, and onScrolled calls the listener directly, so one must be set before
     * the list scrolls.
     */
    public void setOnLoadMoreListener(OnLoadMoreListener listener, int offset) {
        this.mOnLoadMoreListener = listener;
        this.mOffset = offset;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        setOnLoadMoreListener(listener, 3);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    public void enableLoadMore() {
        // Removing the previous listener keeps repeated calls from stacking several triggers on
        // one scroll.
        if (mLoadMoreScrollListener != null) {
            this.removeOnScrollListener(mLoadMoreScrollListener);
        }

        mLoadMoreScrollListener = new OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // Only one request at a time. isLoading is cleared only by the adapter's onChanged
                // or onItemRangeChanged, so it is set after the spinner's own change notice. An
                // adapter that reports only inserts never allows a second request.
                if (!isLoading) {
                    // When the footer is enabled, itemCount includes its slot.
                    int itemCount = getLayoutManager().getItemCount();

                    // Example with offset 3, span count 2 and 40 items: last visible 33 gives 7,
                    // above 6, so nothing happens; at 34 it gives 6 and a load fires. Only the
                    // first span's last visible position is read.
                    if (recyclerView.getLayoutManager() instanceof StaggeredGridLayoutManager) {
                        int positions = itemCount -
                                ((StaggeredGridLayoutManager) recyclerView.getLayoutManager())
                                        .findLastVisibleItemPositions(null)[0];

                        if (positions <= (mOffset * ((StaggeredGridLayoutManager) recyclerView.getLayoutManager()).getSpanCount())) {
                            if (mAdapter != null) {
                                mAdapter.showLoadMore();
                            }
                            isLoading = true;

                            // With 20 normal items plus the footer, itemCount is 21 and the
                            // listener receives 20, the footer's position.
                            mOnLoadMoreListener.loadMore(AutoMoreRecyclerView.this, itemCount - 1);
                        }
                    } else if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
                        int lastPosition = itemCount -
                                ((GridLayoutManager) recyclerView.getLayoutManager())
                                        .findLastVisibleItemPosition();

                        // Here mOffset counts items, not rows: with 30 items and last visible
                        // position 27, 3 <= 3 triggers a load.
                        if (lastPosition <= mOffset) {
                            if (mAdapter != null) {
                                mAdapter.showLoadMore();
                            }
                            isLoading = true;

                            mOnLoadMoreListener.loadMore(AutoMoreRecyclerView.this, itemCount - 1);
                        }
                    } else if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
                        int lastPosition = itemCount -
                                ((LinearLayoutManager) recyclerView.getLayoutManager())
                                        .findLastVisibleItemPosition();

                        if (lastPosition <= mOffset) {
                            if (mAdapter != null) {
                                mAdapter.showLoadMore();
                            }
                            isLoading = true;

                            mOnLoadMoreListener.loadMore(AutoMoreRecyclerView.this, itemCount - 1);
                        }
                    }
                }
            }
        };

        addOnScrollListener(mLoadMoreScrollListener);
        // The adapter gains its footer slot.
        if (mAdapter != null && !mAdapter.enableLoadMore) {
            mAdapter.enableLoadMore = true;
            mAdapter.notifyItemInserted(mAdapter.getItemCount() - 1);
        }
    }

    @Override
    public AutoMoreRecyclerView.Adapter getAdapter() {
        return mAdapter;
    }

    /**
     * Each call moves the view's observer from the previous adapter to the given one. Any change it
     * reports ends the current load.
     */
    public void setAdapter(final AutoMoreRecyclerView.Adapter adapter) {
        super.setAdapter(adapter);

        if (mAdapter != null) {
            // Unregistering stops the old adapter's changes from clearing this view's load state.
            mAdapter.unregisterAdapterDataObserver(mAdapterObserver);
        }
        mAdapter = adapter;
        if (adapter != null) {
            // The footer slot follows whether enableLoadMore has already run, which is what lets
            // setAdapter and enableLoadMore come in either order.
            mAdapter.enableLoadMore = mLoadMoreScrollListener != null;
            mAdapter.registerAdapterDataObserver(mAdapterObserver = new AdapterDataObserver() {
                @Override
                public void onChanged() {
                    super.onChanged();
                    updateDisplayHelper();
                }

                @Override
                public void onItemRangeChanged(int positionStart, int itemCount) {
                    super.onItemRangeChanged(positionStart, itemCount);
                    updateDisplayHelper();
                }

                @Override
                public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
                    super.onItemRangeChanged(positionStart, itemCount, payload);
                    updateDisplayHelper();
                }
            });
        }
    }

    /**
     * showLoadMore sends a change notice that re-enters here; on that second pass the adapter's
     * isLoading is already true, so showLoadMore sends nothing more and the loop stops after one
     * round.
     */
    private void updateDisplayHelper() {
        if (mAdapter != null) {
            if (isLoading) {
                isLoading = false;
            }

            if (mLoadMoreScrollListener != null) {
                // With fewer than mOffset normal items, the spinner is hidden instead of shown.
                if (mAdapter.getNormalItemCount() >= mOffset) {
                    mAdapter.showLoadMore();
                } else {
                    mAdapter.hideLoadMore();
                }
            }

        }
    }

    /**
     * VH is the subclass's normal holder type, but the base adapter is typed on ViewHolder so
     * footer and normal holders can share one adapter; onBindViewHolder casts back to VH.
     */
    public static abstract class Adapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<ViewHolder> {
        private View loadMoreView;
        /**
         * Holds the most recently created footer holder.
         */
        private LoadingViewHolder loadMoreViewHolder;

        private boolean enableLoadMore = false;
        /**
         * Controls spinner visibility only; showLoadMore and hideLoadMore flip it and rebind the
         * last slot.
         */
        private boolean isLoading = false;

        public Adapter() {
        }

        public abstract int getNormalItemCount();

        public abstract void onBindNormalViewHolder(VH holder, int position);

        public abstract VH onCreateNormalViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType);

        // 285212673 is the load-more footer view type, 285212672 the default normal view type
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            ViewHolder viewHolder;
            if (viewType == 285212673) {
                loadMoreView = inflater.inflate(R.layout.bottom_progress_bar, parent, false);
                loadMoreViewHolder = new LoadingViewHolder(loadMoreView);
                viewHolder = loadMoreViewHolder;
            } else {
                viewHolder = this.onCreateNormalViewHolder(inflater, parent, viewType);
            }

            return viewHolder;
        }

        public void onBindViewHolder(ViewHolder holder, int position) {
            if (holder instanceof LoadingViewHolder) {
                if (isLoading) {
                    ((LoadingViewHolder) holder).progressBar.setVisibility(View.VISIBLE);
                } else {
                    ((LoadingViewHolder) holder).progressBar.setVisibility(View.GONE);
                }
            } else {
                // Any holder that is not a LoadingViewHolder is taken to be the VH returned by
                // onCreateNormalViewHolder.
                this.onBindNormalViewHolder((VH) holder, position);
            }

        }

        public int getItemViewType(int position) {
            // With load more enabled and 10 normal items, position 10 is the footer and positions
            // 0 to 9 use getNormalItemViewType.
            return this.enableLoadMore && position == this.getItemCount() - 1 ? 285212673 : this.getNormalItemViewType(position);
        }

        public int getItemCount() {
            int count = this.getNormalItemCount();
            if (this.enableLoadMore) {
                ++count;
            }

            return count;
        }

        /**
         * Counts only normal items, so the footer slot never makes the list look non-empty.
         */
        public boolean displayEmpty() {
            return this.getNormalItemCount() == 0;
        }

        /**
         * Subclasses with several normal layouts may override this, using values other than the
         * footer type.
         */
        public int getNormalItemViewType(int position) {
            return 285212672;
        }

        public void showLoadMore() {
            if (!this.isLoading) {
                this.isLoading = true;
                // Rebinding the last slot re-runs onBindViewHolder, which reads isLoading to set
                // the spinner's visibility; the guard skips the notice when the state is
                // unchanged.
                this.notifyItemChanged(this.getItemCount() - 1);
            }

        }

        public void hideLoadMore() {
            if (this.isLoading) {
                this.isLoading = false;
                this.notifyItemChanged(this.getItemCount() - 1);
            }
        }

    }

    public static class LoadingViewHolder extends ViewHolder {
        ProgressBar progressBar;
        public LoadingViewHolder(View itemView) {
            super(itemView);
            // The footer layout must contain progress_bar_bottom, or progressBar stays null.
            progressBar = (ProgressBar) itemView.findViewById(R.id.progress_bar_bottom);
        }
    }
}
