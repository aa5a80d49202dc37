/*
 * A Glide target that wraps each loaded bitmap in a RoundedBitmapDrawable before setting it on the
 * ImageView, so the drawable clips the corners and the view itself is left as it is.
 */
package com.common.widgets.target;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.widget.ImageView;

import com.bumptech.glide.request.target.BitmapImageViewTarget;

/**
 * Shows the bitmap with its corners rounded by the given radius in pixels.
 */
public class RoundCornerBitmapImageViewTarget extends BitmapImageViewTarget {

    private final Context mContext;
    private final float mRadius;

    public RoundCornerBitmapImageViewTarget(ImageView view, Context context, float radius) {
        super(view);
        mContext = context;
        mRadius = radius;
    }

    @Override
    protected void setResource(Bitmap resource) {
        // Resources come from the given context so the drawable gets that context's screen
        // density.
        RoundedBitmapDrawable drawable = RoundedBitmapDrawableFactory.create(mContext.getResources(), resource);
        // The radius is in pixels; a size given in dp must be converted by the caller first.
        drawable.setCornerRadius(mRadius);
        getView().setImageDrawable(drawable);
    }
}
