/*
 * Adds itself as a page change listener of the pager given to setViewPager, after the parent's own
 * setup. On an AutoScrollViewPager the wrapped listener then receives real positions.
 */
package com.elvafen.rh.ui.view.indicator;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

import com.elvafen.rh.ui.view.CircleIndicator;

/**
 * Page dots that follow their pager on their own once setViewPager is called. By default the
 * filled dot slides along with a swipe; with snap on it jumps when the new page is selected.
 */
public class CirclePageIndicator extends CircleIndicator {

    public CirclePageIndicator(Context context) {
        this(context, null);
    }

    public CirclePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        snap = false;
    }

    @Override
    public void setViewPager(ViewPager viewPager) {
        super.setViewPager(viewPager);
        viewPager.addOnPageChangeListener(this);
    }

    public void setSnap(boolean snap) {
        this.snap = snap;
        // Redraws at once, so a change of mode shows immediately.
        invalidate();
    }
}
