/*
 * Reads the ratio once at inflation, then, after the normal measuring, replaces the measured
 * height with width times ratio.
 */
package com.obtetix.lib.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import com.obtetix.lib.R;

/**
 * An image view whose height follows its width by the "ratio" attribute (height / width); 0 keeps
 * the usual measuring.
 */
public class RatioImageView extends AppCompatImageView {

    private float mRatio;

    public RatioImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RatioImageView);
        mRatio = a.getFloat(R.styleable.RatioImageView_ratio, 0f);
        a.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // A ratio of 0.5 on a 300 px wide view gives 150 px. The height spec is then ignored, and
        // a zero or negative ratio keeps the usual measurement.
        if (mRatio > 0) {
            setMeasuredDimension(getMeasuredWidth(), (int) (getMeasuredWidth() * mRatio));
        }
    }
}
