/*
 * Wraps a ScrollView that ignores touch scrolling until setScrollable(true) is called. On each
 * computeScroll pass it also follows its own Scroller, moving the view to the scroller's current
 * position while that scroller is still running.
 */
package com.elvafen.rh.ui.activity.user.loginregister;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;
import android.widget.Scroller;

public class SlowScrollView extends ScrollView
{
    private Scroller scroller;
    // 是否可滚动，默认不可以
    private boolean scrollable;

    public SlowScrollView(Context context) {
        super(context);
        scroller = new Scroller(context);
    }

    public SlowScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new Scroller(context);
    }

    public SlowScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        scroller = new Scroller(context);
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset())
        {
            scrollTo(scroller.getCurrX(), scroller.getCurrY());
            // Asking for another draw calls computeScroll again, so the view keeps stepping until
            // the scroller finishes.
            postInvalidate();
        }
        super.computeScroll();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Returning false reports the touch as not handled, so the view never scrolls by touch
        // while disabled.
        if (scrollable)
            return super.onTouchEvent(ev);
        else
            return false;
    }

    public void setScrollable(boolean scrollable)
    {
        this.scrollable = scrollable;
    }
}
