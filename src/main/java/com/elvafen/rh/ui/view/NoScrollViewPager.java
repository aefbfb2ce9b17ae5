/*
 * Turns paging off through CustomViewPager in both constructors and makes the one-argument
 * setCurrentItem jump without animation.
 */
package com.elvafen.rh.ui.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A pager that ignores swipes; tabs switch its pages with setCurrentItem.
 */
public class NoScrollViewPager extends CustomViewPager {

    public NoScrollViewPager(Context context) {
        super(context);
        setPagingEnabled(false);
    }

    public NoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        setPagingEnabled(false);
    }

    /**
     * Jumps without the slide animation, since the user never sees the pages side by side.
     */
    @Override
    public void setCurrentItem(int item) {
        // The two-argument setCurrentItem is not overridden and still animates when asked.
        super.setCurrentItem(item, false);
    }
}
