/*
 * A ViewPager that keeps a flag saying whether a finger is down on it. It sets the flag in
 * dispatchTouchEvent and exposes it through isAutoScrollEnabled, so the auto-advance code can skip
 * a step while the user is touching the banner.
 */
package com.elvafen.rh.ui.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * A banner pager that tells its auto-advance timer to hold off while a finger is on it, so a page
 * being dragged is not flipped away.
 */
public class BannerViewPager extends ViewPager {

    private boolean autoScrollEnabled = true;

    public BannerViewPager(Context context) {
        super(context);
    }

    public BannerViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only the first finger going down and the last one lifting, or a cancel, change the flag;
        // extra fingers coming and going leave it alone.
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                autoScrollEnabled = false;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                autoScrollEnabled = true;
                break;
        }
        // The flag is set before the event is passed on, so the pager's normal dragging is
        // unchanged.
        return super.dispatchTouchEvent(ev);
    }

    /**
     * False from a touch down until the finger is lifted.
     */
    public boolean isAutoScrollEnabled() {
        return autoScrollEnabled;
    }
}
