/*
 * A horizontal AdapterView that makes a view for every adapter item and places them in one row,
 * shifted left by scrollOffset. Adapter changes set dataChanged, and the next onLayout rebuilds
 * all children. Dragging, flings and setSelection only change scrollOffset through scrollTo, which
 * keeps it in 0..maxOffset and asks for a new layout. onLayout measures and places the children,
 * then recomputes maxOffset from the content width. Touches go to the children first and then to a
 * GestureDetector that scrolls the list and reports taps.
 */
package com.elvafen.rh.ui.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.OverScroller;

/**
 * A list that runs left to right: one child per adapter item, laid side by side with a gap of
 * dividerWidth pixels, scrolled by dragging or flinging. A tap on an item goes to the
 * OnItemClickListener. Meant for short lists; every item has a view.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

    private ListAdapter adapter;
    private int dividerWidth;
    /**
     * How far the content is shifted left, in pixels; scrollTo keeps it in 0..maxOffset.
     */
    private int scrollOffset;
    /**
     * Content width minus visible width, recomputed in every onLayout; 0 when everything fits.
     */
    private int maxOffset;
    /**
     * Set by setAdapter and by the adapter observer; onLayout rebuilds the children only when it
     * is true.
     */
    private boolean dataChanged;
    private final OverScroller scroller;
    private final GestureDetector gestureDetector;
    private final Rect hitRect = new Rect();

    private final DataSetObserver dataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            // Only marks the data as changed; the children are rebuilt in the next layout pass,
            // not here.
            dataChanged = true;
            requestLayout();
            invalidate();
        }

        @Override
        public void onInvalidated() {
            // An invalidated data set is handled the same as a changed one: all children are
            // rebuilt.
            onChanged();
        }
    };

    private final Runnable flingStep = new Runnable() {
        @Override
        public void run() {
            // Re-posts itself once per frame until the scroller finishes; a touch-down that
            // force-finishes the scroller ends the chain.
            if (scroller.computeScrollOffset()) {
                scrollTo(scroller.getCurrX());
                post(this);
            }
        }
    };

    public HorizontalListView(Context context) {
        this(context, null);
    }

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new OverScroller(context);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Touching the list stops a running fling, and returning true keeps the detector
                // receiving the rest of the gesture.
                scroller.forceFinished(true);
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // distanceX is positive when the finger moves left, which increases the offset and
                // shows items further to the right.
                scrollTo(scrollOffset + (int) distanceX);
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // A leftward fling has negative velocity, so it is negated to move the offset
                // forward; the range 0..maxOffset stops the fling at the ends.
                scroller.fling(scrollOffset, 0, (int) -velocityX, 0, 0, maxOffset, 0, 0);
                post(flingStep);
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // Child index equals adapter position because rebuildChildren adds one child per
                // item, in order.
                for (int i = 0; i < getChildCount(); i++) {
                    View child = getChildAt(i);
                    child.getHitRect(hitRect);
                    if (hitRect.contains((int) e.getX(), (int) e.getY())) {
                        // Hit rects and the tap point are both in this view's coordinates, so the
                        // first child whose rect holds the tap wins.
                        performItemClick(child, i, adapter.getItemId(i));
                        return true;
                    }
                }
                return false;
            }
        });
    }

    public void setDividerWidth(int dividerWidth) {
        this.dividerWidth = dividerWidth;
        requestLayout();
    }

    @Override
    public ListAdapter getAdapter() {
        return adapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(dataObserver);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(dataObserver);
        }
        // A new adapter starts scrolled to the start; the old one was unregistered above so its
        // changes no longer reach this view.
        scrollOffset = 0;
        dataChanged = true;
        requestLayout();
    }

    @Override
    public View getSelectedView() {
        // The list keeps no selected item, so there is never a selected view.
        return null;
    }

    /**
     * Scrolls so that the item at position is in view, keeping the scroll inside the content.
     */
    @Override
    public void setSelection(int position) {
        if (adapter == null || position < 0 || position >= adapter.getCount()) {
            return;
        }
        // Child positions are only valid after the next layout, so the call is retried on a later
        // frame until the children match the adapter.
        if (dataChanged || getChildCount() != adapter.getCount()) {
            // Positions are known only after the next layout.
            final int pending = position;
            post(new Runnable() {
                @Override
                public void run() {
                    setSelection(pending);
                }
            });
            return;
        }
        View child = getChildAt(position);
        // Converts the child's on-screen left edge to content coordinates by adding back the
        // current offset and removing the padding.
        int childLeft = child.getLeft() + scrollOffset - getPaddingLeft();
        int childRight = childLeft + child.getWidth();
        int visible = getWidth() - getPaddingLeft() - getPaddingRight();
        // Scrolls the least needed. For example, with a visible width of 300 and an offset of 100,
        // a child spanning 350..430 in content coordinates scrolls to 130, so its right edge meets
        // the visible edge.
        if (childLeft < scrollOffset) {
            scrollTo(childLeft);
        } else if (childRight > scrollOffset + visible) {
            scrollTo(childRight - visible);
        }
    }

    private void scrollTo(int offset) {
        // Every scroll path goes through this clamp, so the offset never leaves 0..maxOffset. An
        // unchanged value skips the relayout.
        int clamped = Math.max(0, Math.min(maxOffset, offset));
        if (clamped != scrollOffset) {
            scrollOffset = clamped;
            requestLayout();
        }
    }

    private void rebuildChildren() {
        // The old children are dropped and every item view is made anew with no view to reuse.
        removeAllViewsInLayout();
        if (adapter == null) {
            return;
        }
        for (int i = 0; i < adapter.getCount(); i++) {
            View child = adapter.getView(i, null, this);
            LayoutParams params = child.getLayoutParams();
            if (params == null) {
                // Children without params wrap their width and take the list's height.
                params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
            }
            addViewInLayout(child, -1, params, true);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // The children are rebuilt here, in layout, because data changes only set a flag and
        // request a layout.
        super.onLayout(changed, left, top, right, bottom);
        if (dataChanged) {
            rebuildChildren();
            dataChanged = false;
        }
        int height = bottom - top - getPaddingTop() - getPaddingBottom();
        int heightSpec = MeasureSpec.makeMeasureSpec(Math.max(0, height), MeasureSpec.AT_MOST);
        int x = getPaddingLeft();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            LayoutParams lp = child.getLayoutParams();
            // A fixed pixel width or height is applied exactly. Otherwise the width is unbounded
            // and the height is capped at the list's inner height.
            int widthSpec = lp.width > 0 ? MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY)
                    : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            child.measure(widthSpec, lp.height > 0 ? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY) : heightSpec);
            // Every child is placed at its running content x minus the scroll offset, so scrolling
            // shifts all children without moving the list itself.
            int childLeft = x - scrollOffset;
            child.layout(childLeft, getPaddingTop(), childLeft + child.getMeasuredWidth(), getPaddingTop() + child.getMeasuredHeight());
            x += child.getMeasuredWidth() + dividerWidth;
        }
        // The divider added after the last child is removed. For 3 children 100 wide with a 10px
        // divider, x ends at 330 and the content is 320, so a 200px viewport gives a maxOffset of
        // 120.
        int contentWidth = x - getPaddingLeft() - (getChildCount() > 0 ? dividerWidth : 0);
        maxOffset = Math.max(0, contentWidth - (right - left - getPaddingLeft() - getPaddingRight()));
        // If the content shrank below the current offset, the offset is pulled back and the
        // children are placed again at the new offset.
        if (scrollOffset > maxOffset) {
            scrollOffset = maxOffset;
            requestLayout();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Children get the event first. The non-short-circuit OR makes sure the gesture detector
        // still sees every event, even ones a child consumed.
        boolean handled = super.dispatchTouchEvent(ev);
        handled |= gestureDetector.onTouchEvent(ev);
        return handled;
    }
}
