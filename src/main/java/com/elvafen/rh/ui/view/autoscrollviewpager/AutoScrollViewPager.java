/*
 * Runs the auto paging from a main-looper Handler task that reposts itself every interval and
 * moves the wrapped position on by one, skipping the step while a finger is down. An internal
 * listener registered straight on ViewPager sees wrapped positions and calls jumpFromCopy each
 * time scrolling goes idle. Listeners added from outside go through RealPositionListener instead.
 * The position methods depend on setAdapter having run, because the wrapped adapter's count
 * decides every offset. Window attach and detach cancel and repost the task but leave
 * autoScrolling as it was.
 */
package com.elvafen.rh.ui.view.autoscrollviewpager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.animation.Interpolator;

import java.lang.reflect.Field;

/**
 * A ViewPager that pages on its own at a fixed interval and wraps around without end. The adapter
 * set here is wrapped in an AutoScrollPagerAdapter that adds a copy of the last page in front and
 * of the first page behind; when a copy comes to rest the pager jumps to the real page. Outside
 * code sees only real positions: getAdapter, getCurrentItem, setCurrentItem(int) and page change
 * listeners all use the unwrapped adapter's numbering. Touching the pager pauses the auto paging
 * until the finger is lifted; a tap reports the page through OnPageClickListener.
 */
public class AutoScrollViewPager extends ViewPager {

    /**
     * The caller's adapter. Its count n drives every mapping, and wrapped positions run from 0 to
     * n + 1 when n is above one.
     */
    private PagerAdapter wrappedAdapter;
    /**
     * Created on the first setScrollFactor call and then kept, so later calls only change its
     * factor.
     */
    private AutoScrollFactorScroller scroller;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Milliseconds between steps, also used again when the view is reattached to a window.
     */
    private int interval;
    private boolean autoScrolling;
    /**
     * Set by dispatchTouchEvent. While it is true the task keeps rescheduling but does not page.
     */
    private boolean touching;
    private OnPageClickListener onPageClickListener;
    private float downX;
    private float downY;
    /**
     * The largest finger movement, in pixels on each axis, that still counts as a tap.
     */
    private final int touchSlop;

    private final Runnable autoScrollTask = new Runnable() {
        @Override
        public void run() {
            // stopAutoScroll clears the flag, so a run that was already queued ends here without
            // posting again.
            if (!autoScrolling) {
                return;
            }
            if (!touching && wrappedAdapter != null && wrappedAdapter.getCount() > 1) {
                // Uses ViewPager's own methods because the overrides take and return real
                // positions. With three pages, from wrapped 3 this slides to the copy at 4, and
                // the idle jump then lands on 1.
                AutoScrollViewPager.super.setCurrentItem(AutoScrollViewPager.super.getCurrentItem() + 1, true);
            }
            handler.postDelayed(this, interval);
        }
    };

    public AutoScrollViewPager(Context context) {
        this(context, null);
    }

    public AutoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // Added through super so it is not wrapped in RealPositionListener and sees wrapped
        // positions.
        super.addOnPageChangeListener(new SimpleOnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
                if (state == SCROLL_STATE_IDLE) {
                    jumpFromCopy();
                }
            }
        });
    }

    /**
     * When a mirrored copy is showing, moves to the real page it copies without animation.
     */
    private void jumpFromCopy() {
        if (wrappedAdapter == null || wrappedAdapter.getCount() <= 1) {
            return;
        }
        int count = wrappedAdapter.getCount();
        int current = super.getCurrentItem();
        // With three pages, resting on 0 (the copy of the last page) goes to 3, and resting on 4
        // (the copy of the first page) goes to 1.
        if (current == 0) {
            super.setCurrentItem(count, false);
        } else if (current == count + 1) {
            super.setCurrentItem(1, false);
        }
    }

    /**
     * Real position for a wrapped one: with 3 pages, 0..4 map to 2, 0, 1, 2, 0.
     */
    private int toRealPosition(int wrapped) {
        int count = wrappedAdapter == null ? 0 : wrappedAdapter.getCount();
        if (count <= 1) {
            return wrapped;
        }
        // Java's remainder keeps the sign, so wrapped 0 gives -1 % 3 = -1. Adding count and taking
        // the remainder again turns it into 2.
        return ((wrapped - 1) % count + count) % count;
    }

    @Override
    public void setAdapter(PagerAdapter adapter) {
        wrappedAdapter = adapter;
        super.setAdapter(adapter == null ? null : new AutoScrollPagerAdapter(adapter));
        if (adapter != null && adapter.getCount() > 1) {
            // Wrapped 1 is real page 0, so the pager opens on the first real page and not on the
            // copy in front.
            super.setCurrentItem(1, false);
        }
    }

    /**
     * The adapter given to setAdapter, without the mirrored pages.
     */
    @Override
    public PagerAdapter getAdapter() {
        return wrappedAdapter;
    }

    @Override
    public int getCurrentItem() {
        return toRealPosition(super.getCurrentItem());
    }

    /**
     * Takes a real position. The two-argument form is left to ViewPager, whose own key paging
     * calls it with wrapped positions.
     */
    @Override
    public void setCurrentItem(int item) {
        int count = wrappedAdapter == null ? 0 : wrappedAdapter.getCount();
        super.setCurrentItem(count > 1 ? item + 1 : item);
    }

    @Override
    public void addOnPageChangeListener(final OnPageChangeListener listener) {
        // Each outside listener gets its own wrapper with its own lastReported.
        super.addOnPageChangeListener(new RealPositionListener(listener));
    }

    /**
     * Multiplies the duration of each page slide, e.g. 5 makes it five times slower.
     */
    public void setScrollFactor(double factor) {
        if (scroller == null) {
            try {
                // Reaches ViewPager's private scroller and its shared interpolator by reflection.
                // The new scroller reuses that interpolator, so only the duration changes.
                Field scrollerField = ViewPager.class.getDeclaredField("mScroller");
                scrollerField.setAccessible(true);
                Field interpolatorField = ViewPager.class.getDeclaredField("sInterpolator");
                interpolatorField.setAccessible(true);
                scroller = new AutoScrollFactorScroller(getContext(), (Interpolator) interpolatorField.get(null));
                scrollerField.set(this, scroller);
            } catch (Exception e) {
                // Without access to the pager's scroller the default speed stays.
                e.printStackTrace();
                return;
            }
        }
        scroller.setScrollFactor(factor);
    }

    /**
     * Moves to the next page every intervalMs milliseconds until stopAutoScroll.
     */
    public void startAutoScroll(int intervalMs) {
        interval = intervalMs;
        autoScrolling = true;
        // Removing first keeps a second start from queueing a second task and doubling the pace.
        handler.removeCallbacks(autoScrollTask);
        handler.postDelayed(autoScrollTask, interval);
    }

    public void stopAutoScroll() {
        autoScrolling = false;
        handler.removeCallbacks(autoScrollTask);
    }

    public void setOnPageClickListener(OnPageClickListener listener) {
        this.onPageClickListener = listener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Tracked here rather than in onTouchEvent, so the pause and the tap test see the gesture
        // even when a child of a page handles it.
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                touching = true;
                downX = ev.getX();
                downY = ev.getY();
                break;
            case MotionEvent.ACTION_UP:
                touching = false;
                // Counts as a tap only if the finger moved less than touchSlop on both axes. The
                // position passed on is the real one from getCurrentItem.
                if (onPageClickListener != null && wrappedAdapter != null && wrappedAdapter.getCount() > 0
                        && Math.abs(ev.getX() - downX) < touchSlop && Math.abs(ev.getY() - downY) < touchSlop) {
                    onPageClickListener.onPageClick(this, getCurrentItem());
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                touching = false;
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onDetachedFromWindow() {
        // autoScrolling stays set, so onAttachedToWindow can start the task again.
        handler.removeCallbacks(autoScrollTask);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (autoScrolling) {
            handler.removeCallbacks(autoScrollTask);
            handler.postDelayed(autoScrollTask, interval);
        }
    }

    /**
     * Hands a listener real positions and keeps quiet about the mirrored copies.
     */
    private class RealPositionListener implements OnPageChangeListener {
        private final OnPageChangeListener listener;
        /**
         * Starts at -1, so the first selection is always passed on.
         */
        private int lastReported = -1;

        RealPositionListener(OnPageChangeListener listener) {
            this.listener = listener;
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            int count = wrappedAdapter == null ? 0 : wrappedAdapter.getCount();
            if (count > 1 && position == 0) {
                // The copy of the last page in front has no place among the real pages; it is
                // reported as the last page at rest until the pager jumps away from it.
                listener.onPageScrolled(count - 1, 0, 0);
            } else {
                listener.onPageScrolled(toRealPosition(position), positionOffset, positionOffsetPixels);
            }
        }

        @Override
        public void onPageSelected(int position) {
            int real = toRealPosition(position);
            // Drops repeats. With three pages, sliding to wrapped 4 reports real 0; the idle jump
            // to wrapped 1 then maps to real 0 again and is not reported.
            if (real != lastReported) {
                lastReported = real;
                listener.onPageSelected(real);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            // Passed through unchanged, since scroll states carry no position to map.
            listener.onPageScrollStateChanged(state);
        }
    }

    public interface OnPageClickListener {
        void onPageClick(AutoScrollViewPager pager, int position);
    }
}
