package com.elvafen.rh.ui.view.autoscrollviewpager;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

/**
 * A {@link Scroller} to replace the default {@link Scroller} in {@link ViewPager}
 * You can set scroll factor to this one, to slow down or speed up scroll animation between panes
 */
public class AutoScrollFactorScroller extends Scroller {

    /**
     * Multiplies every scroll duration passed to startScroll; 1 keeps the default, 2 doubles it
     * (250 ms becomes 500 ms), 0.5 halves it.
     */
    private double scrollFactor = 1;

    public AutoScrollFactorScroller(Context context) {
        super(context);
    }

    public AutoScrollFactorScroller(Context context, Interpolator interpolator) {
        super(context, interpolator);
    }

    /**
     * Set scroll factor
     *
     * @param factor Scroll factor
     */
    public void setScrollFactor(double factor) {
        scrollFactor = factor;
    }

    /**
     * Get scroll factor
     *
     * @return Scroll factor
     */
    public double getScrollFactor() {
        return scrollFactor;
    }

    /**
     * The scaled duration is truncated to int, so a factor below 1 can round a short duration down
     * to 0.
     */
    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        // Modify duration
        super.startScroll(startX, startY, dx, dy, (int) (duration * scrollFactor));
    }

}
