/*
 * Shows one recommended item as a card whose image is loaded with Glide, with an ad tag that is
 * visible only while a loaded image is shown. Every constructor runs init, which inflates the card
 * layout into this view and sets elevation and corner radius from dimension resources. setResource
 * passes only the item's image URL to setImage, which hides the tag, starts the load into the
 * ratio image view and then shows or hides the tag from the request listener.
 */
package com.obtetix.lib.kika.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.CardView;
import android.util.AttributeSet;
import android.view.View;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.target.Target;
import com.obtetix.lib.R;
import com.obtetix.lib.kika.glide.ImeGlideModule;
import com.obtetix.lib.kika.model.Recommend;
import com.obtetix.lib.views.RatioImageView;

public class LockerCardView extends CardView {

    protected RatioImageView mImageView;

    private AppCompatTextView mTextAdTag;

    public LockerCardView(Context context) {
        super(context);
        init(context);
    }

    public LockerCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public LockerCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // Passing this as the root attaches the layout to the card, so the returned view is the
        // card itself and the lookups below search its new children.
        View view = View.inflate(context, R.layout.view_locker_card, this);

        mImageView = (RatioImageView) view.findViewById(R.id.image_view);
        mTextAdTag = (AppCompatTextView) view.findViewById(R.id.text_ad_tag);

        // card elevation and corner radius
        setCardElevation(context.getResources().getDimensionPixelSize(R.dimen.card_view_elevation));
        // Elevation uses a whole-pixel size, while the radius keeps the fractional dimension.
        setRadius(context.getResources().getDimension(R.dimen.card_view_corner_radius));
    }

    public void setResource(Recommend res) {
        buildResUi(res);
    }

    private void buildResUi(Recommend res) {
        setImage(res.image);
    }

    public void setImage(String imageUrl) {
        // Hiding the tag first keeps a reused card from showing it over a stale image while the
        // new one loads.
        if (mTextAdTag != null) {
            mTextAdTag.setVisibility(GONE);
        }

        // RESULT caches the transformed image rather than the source; one colour resource serves
        // as both placeholder and error image.
        Glide.with(getContext()).load(imageUrl).diskCacheStrategy(DiskCacheStrategy.RESULT)
                .error(R.color.image_place_holder).placeholder(R.color.image_place_holder)
                .listener(new ImeGlideModule.ImeRequestListener<String, GlideDrawable>() {
                    @Override
                    public boolean onException(Exception e, String model, Target<GlideDrawable> target,
                                               boolean isFirstResource) {
                        if (mTextAdTag != null) {
                            mTextAdTag.setVisibility(GONE);
                        }

                        // Glide reads this return value to decide whether it still sets the error
                        // drawable on the target, so the superclass's decision is passed through.
                        return super.onException(e, model, target, isFirstResource);
                    }

                    @Override
                    public boolean onResourceReady(GlideDrawable resource, String model,
                                                   Target<GlideDrawable> target,
                                                   boolean isFirstResource, boolean isFromMemoryCache) {
                        if (mTextAdTag != null) {
                            // The tag appears only once an image has actually loaded.
                            mTextAdTag.setVisibility(VISIBLE);
                        }

                        return super.onResourceReady(resource, model, target, isFirstResource, isFromMemoryCache);
                    }
                }).into(mImageView);
    }
}
