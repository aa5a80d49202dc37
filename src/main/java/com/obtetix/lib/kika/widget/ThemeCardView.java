package com.obtetix.lib.kika.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The card of a keyboard theme: a LockerCardView under the theme list's name.
 */
public class ThemeCardView extends LockerCardView {

    public ThemeCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
