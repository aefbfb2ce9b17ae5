/*
 * Gives item views a top offset of space pixels, fixed in the constructor.
 */
package com.elvafen.rh.ui.view.recyclerview;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 除第一个item外，每个item顶部的间隔
 */
public class TopSpaceItemDecoration extends RecyclerView.ItemDecoration {

    private int space;

    public TopSpaceItemDecoration(int space) {
        this.space = space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // getChildPosition gives the adapter position, so the first data item stays flush even
        // after scrolling.
        if (parent.getChildPosition(view) != 0) {
            outRect.top = space;
        }
    }
}
