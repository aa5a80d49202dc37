/*
 * Abstract base for online list fragments: it inflates the subclass's layout, applies an optional
 * background color, and gives subclasses a shared retry path. A color can come from the
 * overrideBgColor XML attribute in onInflate or from the KEY_BG_COLOR argument in onCreateView,
 * and Integer.MAX_VALUE means "no color" in both. error shows a message in mUltimateRecyclerView,
 * and a click on it shows progress and calls fetch, which subclasses override to load again.
 */
package com.obtetix.lib.ui.base;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obtetix.lib.R;
import com.obtetix.lib.activities.base.BaseFragment;
import com.obtetix.lib.kika.widget.UltimateRecyclerView;

public abstract class BaseOnlineFragment extends BaseFragment {

    protected UltimateRecyclerView mUltimateRecyclerView;
    /**
     * Integer.MAX_VALUE means no color was chosen; any other value becomes the view background.
     */
    protected int mBgColor = Integer.MAX_VALUE;

    /**
     * Empty by default; the retry click set up in error calls it, so a subclass overrides it to
     * reload.
     */
    protected void fetch() {

    }

    protected void error(String text) {
        // Does nothing once onDestroy has cleared the view.
        if (mUltimateRecyclerView != null) {
            mUltimateRecyclerView.showEmptyText(text, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mUltimateRecyclerView.showProgress();
                    fetch();
                }
            });
        }
    }

    @Override
    public void onDestroy() {
        mUltimateRecyclerView = null;
        super.onDestroy();
    }

    protected abstract @LayoutRes int getLayoutResId();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutResId(), container, false);

        Bundle args = getArguments();

        int bgColor;
        if (args != null) {
            // Bundle.getInt returns 0 for a missing key, and 0 is not the sentinel, so arguments
            // without this key still set mBgColor to 0.
            bgColor = args.getInt("KEY_BG_COLOR");
            // onInflate runs before onCreateView, so a color passed in the arguments replaces one
            // set in XML.
            if (bgColor != Integer.MAX_VALUE) {
                mBgColor = bgColor;
            }
        }

        if (mBgColor != Integer.MAX_VALUE) {
            view.setBackgroundColor(mBgColor);
        }

        return view;
    }

    @Override
    public void onInflate(Context context, AttributeSet attrs, Bundle savedInstanceState) {
        super.onInflate(context, attrs, savedInstanceState);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.BaseOnlineFragment);
        if (a.hasValue(R.styleable.BaseOnlineFragment_overrideBgColor)) {
            int temp = a.getColor(R.styleable.BaseOnlineFragment_overrideBgColor, Integer.MAX_VALUE);
            if (temp != Integer.MAX_VALUE) {
                mBgColor = temp;
            }
        }

        // The TypedArray goes back to the system pool and must not be read after this.
        a.recycle();
    }
}
