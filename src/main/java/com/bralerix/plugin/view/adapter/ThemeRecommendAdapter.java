/*
 * Shows theme preview images in a RecyclerView, one card per Item, and reports clicks to an
 * optional listener along with the item under the card at click time. Binding loads the item's
 * image with Glide, using a rounded bitmap target below API 21 and a plain drawable load
 * otherwise. Each load hides the holder's loading indicator whether it succeeds or fails. Unless
 * the EMOJI build flag is set, every bind also sends a theme_recommend_show count event with the
 * package name, position and current group id.
 */
package com.bralerix.plugin.view.adapter;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.common.track.Tracker;
import com.common.widgets.target.RoundCornerBitmapImageViewTarget;
import com.launcher.wallpaper.applocker.security.theme.lock.locker.screen.lovely.girly.R;
import com.bralerix.plugin.BuildConfig;
import com.bralerix.plugin.manager.App;
import com.bralerix.plugin.manager.DataCenter;
import com.obtetix.lib.kika.glide.ImeGlideModule;
import com.obtetix.lib.kika.model.Item;

import im.amomo.loading.LoadingIndicatorView;

import java.util.List;

public class ThemeRecommendAdapter extends RecyclerView.Adapter {
    /**
     * Backing rows; null counts as empty. Binding and clicks index into it directly, so it must
     * not change without notifying the adapter.
     */
    protected List<Item> mItems;

    /**
     * While null, clicks on cards are ignored.
     */
    private OnItemClickListener<Item> mOnItemClickListener;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // Inflated without a parent, so the root's layout_ attributes are dropped and the
        // LayoutManager supplies default layout params.
        View view = inflater.inflate(R.layout.item_theme_recommend, null);
        return new ItemViewHolder(view, parent.getContext());
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((ItemViewHolder)holder).setImageUrlByVersion(mItems.get(position).image);
        // The event fires on every bind, including rebinds while scrolling, so one position can be
        // counted many times; the position is sent as a decimal string such as "3".
        if (!BuildConfig.EMOJI) {
            Bundle b = new Bundle();
            b.putString("name", mItems.get(position).pkgName);
            b.putString("position", "" + position);
            b.putString("groupid", DataCenter.getInstance().groupId);
            Tracker.onCountEvent(App.getContext(), "theme_recommend_show", b);
        }
    }

    @Override
    public int getItemCount() {
        return mItems == null ? 0 : mItems.size();
    }

    public List<Item> getItems(){
        return mItems;
    }

    /**
     * Keeps references to its preview and loading views so that each bind reuses them instead of
     * searching the layout again.
     */
    public class ItemViewHolder extends RecyclerView.ViewHolder{

        private ImageView mThemePreview;
        private LoadingIndicatorView mThemeLoading;

        private Context mContext;
        /**
         * Resolves the item at click time through getAdapterPosition, so clicks follow the
         * holder's current position rather than the position at bind time. A holder without one,
         * being removed or awaiting layout, ignores the click.
         */
        private View.OnClickListener mOnClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null && getAdapterPosition() != RecyclerView.NO_POSITION) {
                    mOnItemClickListener.onItemClick(v, getAdapterPosition(), getItems().get(getAdapterPosition()));
                }
            }
        };

        public ItemViewHolder(View itemView, Context context) {
            super(itemView);
            mThemeLoading = (LoadingIndicatorView) itemView.findViewById(R.id.theme_item_loading);
            mThemePreview = (ImageView) itemView.findViewById(R.id.theme_item_preview);

            // Field initializers run right after super, so mOnClickListener already exists when it
            // is attached here.
            itemView.setOnClickListener(mOnClickListener);
            this.mContext = context;
        }

        public void setImageUrlByVersion(String url){
            // below API 21 the rounded corners are drawn by the bitmap target
            if(Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                setRoundImageUrl(url, mThemePreview, mThemeLoading );
            } else{
                setImage(url, mThemePreview, mThemeLoading);
            }
        }

        /**
         * TargetApi only silences lint; setImageUrlByVersion calls this on API 21 and above.
         */
        @TargetApi(21)
        public void setImage(String url, final ImageView iv, final View mThemeLoading) {
            Glide.with(mContext)
                    .load(url)
                    .listener(new ImeGlideModule.ImeRequestListener<String, GlideDrawable>() {
                        @Override
                        public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                            if (mThemeLoading != null) {
                                mThemeLoading.setVisibility(View.GONE);
                            }
                            // The result comes from the ImeGlideModule listener and decides
                            // whether Glide still applies its own failure or resource handling to
                            // the target.
                            return super.onException(e, model, target, isFirstResource);
                        }

                        @Override
                        public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                            if (mThemeLoading != null) {
                                mThemeLoading.setVisibility(View.GONE);
                            }
                            return super.onResourceReady(resource, model, target, isFromMemoryCache, isFirstResource);
                        }
                    })
                    .into(iv);
        }

        public void setRoundImageUrl(String url, final ImageView iv, final View mThemeLoading) {
            Glide.with(mContext)
                    .load(url)
                    .asBitmap()
                    .listener(new RequestListener<String, Bitmap>() {
                        @Override
                        public boolean onException(Exception e, String model, Target<Bitmap> target, boolean isFirstResource) {
                            if (mThemeLoading != null) {
                                mThemeLoading.setVisibility(View.GONE);
                            }
                            // Returning false lets Glide continue, so the target still receives
                            // the error result here, or the bitmap in onResourceReady.
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Bitmap resource, String model, Target<Bitmap> target, boolean isFromMemoryCache, boolean isFirstResource) {
                            if (mThemeLoading != null) {
                                mThemeLoading.setVisibility(View.GONE);
                            }
                            return false;
                        }
                    })
                    .into(new RoundCornerBitmapImageViewTarget(iv, mContext, 20));
        }
    }
}
