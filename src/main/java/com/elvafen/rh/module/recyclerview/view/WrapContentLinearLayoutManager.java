/*
 * A linear layout manager whose layout pass catches IndexOutOfBoundsException and prints its stack
 * trace instead of letting it propagate out of onLayoutChildren.
 */
package com.elvafen.rh.module.recyclerview.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * 布局子项时捕获并打印IndexOutOfBoundsException，不再向外抛出
 */

public class WrapContentLinearLayoutManager extends LinearLayoutManager {

    public WrapContentLinearLayoutManager(Context context) {
        super(context);
    }

    /**
     * This four-argument signature lets RecyclerView create the manager from an XML layoutManager
     * attribute.
     */
    public WrapContentLinearLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            // After the catch the method returns normally, so that layout pass simply ends early.
            e.printStackTrace();
        }
    }

}
