/*
 * A GridView that, for every measure, replaces the height spec with a very large AT_MOST value.
 * This makes GridView report the total height of all its rows, which lets an outer ScrollView do
 * the scrolling.
 */
package com.elvafen.rh.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * A GridView for use inside a ScrollView: it measures to the full height of all its rows, so it
 * never scrolls by itself.
 */
public class GridViewForScrollView extends GridView {

    public GridViewForScrollView(Context context) {
        super(context);
    }

    public GridViewForScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GridViewForScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The largest height an AT_MOST spec can carry lets every row be measured.
        int fullHeight = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        // The top two bits of a MeasureSpec hold the mode, so shifting MAX_VALUE right by 2 keeps
        // the size within the bits left for it. Under AT_MOST, GridView sums the row heights
        // instead of filling the space.
        super.onMeasure(widthMeasureSpec, fullHeight);
    }
}
