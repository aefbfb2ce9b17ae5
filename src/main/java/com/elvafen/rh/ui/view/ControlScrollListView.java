package com.elvafen.rh.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * ListView whose scrolling can be locked with setScrollLocked. While locked, dispatchTouchEvent
 * consumes every ACTION_MOVE before the list sees it, so drags do not scroll. Down and up events
 * still pass through, so taps on items keep working. The scroll listener callbacks are empty.
 */
public class ControlScrollListView extends ListView implements AbsListView.OnScrollListener {

    /**
     * 列表的滚动是锁定的
     */
    private boolean scrollLocked;

    public ControlScrollListView(Context context) {
        super(context);
    }

    public ControlScrollListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ControlScrollListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setScrollLocked(boolean locked) {
        scrollLocked = locked;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        //如果开启了滚动禁止
        if (ev.getAction() == MotionEvent.ACTION_MOVE) {
            if (scrollLocked) {
                // Returning true reports the move as handled without passing it on, so neither the
                // list nor its children see it.
                return true;
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }
}
