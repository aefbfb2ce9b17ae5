/*
 * Draws a list as a turning drum of text and turns touch into a selected index. All motion is one
 * integer, scrollOffset: drags change it directly, while flings and settles run a Scroller whose
 * position computeScroll copies in on each frame. onDraw places every row from that offset. When
 * motion stops, finishScroll rounds the offset to an index and reports it, and setScrollState
 * reports the start and end of each turn.
 */
package com.elvafen.rh.module.wheelpicker.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Scroller;

import com.elvafen.rh.module.wheelpicker.model.PickerItem;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical wheel of text items. The item in the middle is the selected one; dragging or flinging
 * turns the wheel and it settles on the nearest item. Items are shown by PickerItem.getName, or
 * by their text for any other object.
 */
public class WheelPicker extends View {

    public static final int ALIGN_CENTER = 0;
    public static final int ALIGN_LEFT = 1;
    public static final int ALIGN_RIGHT = 2;

    /**
     * Only the change away from IDLE and the return to IDLE reach the listener; a change from
     * DRAGGING to SCROLLING is not reported.
     */
    public static final int SCROLL_STATE_IDLE = 0;
    public static final int SCROLL_STATE_DRAGGING = 1;
    public static final int SCROLL_STATE_SCROLLING = 2;

    /**
     * Told of the selected item and of the start and end of each turn of the wheel.
     */
    public interface OnWheelChangeListener {
        /**
         * Called with an index in 0..size-1 when a turn lands on a different item, and also on
         * every setData with items and every setSelectedItemPosition.
         */
        void onItemSelected(int position);

        void onWheelScrollStart(int state);

        void onWheelScrollEnd(int state);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Scroller scroller;
    private VelocityTracker velocityTracker;
    /**
     * Fling speed limits in pixels per second and the drag threshold in pixels, taken from
     * ViewConfiguration already scaled for the screen density.
     */
    private final int minFlingVelocity;
    private final int maxFlingVelocity;
    private final int touchSlop;

    private List<?> data = new ArrayList<>();
    private OnWheelChangeListener listener;

    private int visibleItemCount = 7;
    private int itemSpace;
    private int itemTextSize;
    private int itemTextColor = Color.GRAY;
    private int selectedItemTextColor = Color.BLACK;
    private int itemAlign = ALIGN_CENTER;
    private boolean cyclic;
    private boolean curved;
    private boolean atmospheric;

    /**
     * Index of the centred item; updated only when motion ends, never while dragging.
     */
    private int selectedPosition;
    /** How far the wheel is turned, in pixels; item i is centred when this is -i * itemHeight. */
    private int scrollOffset;
    private float lastTouchY;
    private float downY;
    private boolean dragging;
    private int scrollState = SCROLL_STATE_IDLE;

    public WheelPicker(Context context) {
        this(context, null);
    }

    public WheelPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        // Defaults of 12 and 16 dp; at density 3 these are 36 and 48 px, so one row is 84 px, the
        // size used in the examples below.
        itemSpace = (int) (12 * density);
        itemTextSize = (int) (16 * density);
        scroller = new Scroller(context);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
        touchSlop = configuration.getScaledTouchSlop();
        paint.setTextSize(itemTextSize);
    }

    public void setOnWheelChangeListener(OnWheelChangeListener listener) {
        this.listener = listener;
    }

    /**
     * Shows new items, keeping the selected position where it still exists (else the first).
     * A non-empty list reports its selected item.
     */
    public void setData(List<?> data) {
        this.data = data == null ? new ArrayList<>() : data;
        // A running fling is stopped first, or computeScroll would overwrite the reset offset with
        // the scroller's position.
        scroller.forceFinished(true);
        if (selectedPosition >= this.data.size()) {
            selectedPosition = 0;
        }
        scrollOffset = -selectedPosition * itemHeight();
        // requestLayout as well as invalidate, since the measured width follows the widest item's
        // text.
        requestLayout();
        invalidate();
        if (!this.data.isEmpty() && listener != null) {
            listener.onItemSelected(selectedPosition);
        }
    }

    public List<?> getData() {
        return data;
    }

    /**
     * Turns the wheel to the item and reports it (also for an empty wheel, at 0).
     */
    public void setSelectedItemPosition(int position) {
        scroller.forceFinished(true);
        int size = data.size();
        // Clamped to the list: with 5 items, 9 becomes 4 and -2 becomes 0.
        selectedPosition = size == 0 ? 0 : Math.max(0, Math.min(position, size - 1));
        scrollOffset = -selectedPosition * itemHeight();
        invalidate();
        if (listener != null) {
            listener.onItemSelected(selectedPosition);
        }
    }

    public int getCurrentItemPosition() {
        return selectedPosition;
    }

    /**
     * Even counts grow by one, so 4 gives 5; the height depends on the count, hence the new
     * layout.
     */
    public void setVisibleItemCount(int count) {
        // Always odd, so one item sits in the middle.
        visibleItemCount = count % 2 == 0 ? count + 1 : count;
        requestLayout();
    }

    public void setItemSpace(int space) {
        itemSpace = space;
        // The row height changed, so the offset is rebuilt from the selected index to keep that
        // item centred.
        scrollOffset = -selectedPosition * itemHeight();
        requestLayout();
    }

    public void setItemTextSize(int size) {
        itemTextSize = size;
        paint.setTextSize(size);
        scrollOffset = -selectedPosition * itemHeight();
        requestLayout();
    }

    public void setItemTextColor(int color) {
        itemTextColor = color;
        invalidate();
    }

    public void setSelectedItemTextColor(int color) {
        selectedItemTextColor = color;
        invalidate();
    }

    public void setItemAlign(int align) {
        itemAlign = align;
        invalidate();
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
        invalidate();
    }

    public void setCurved(boolean curved) {
        this.curved = curved;
        invalidate();
    }

    public void setAtmospheric(boolean atmospheric) {
        this.atmospheric = atmospheric;
        invalidate();
    }

    private int itemHeight() {
        return itemTextSize + itemSpace;
    }

    private String textOf(Object item) {
        if (item instanceof PickerItem) {
            String name = ((PickerItem) item).getName();
            return name == null ? "" : name;
        }
        return item == null ? "" : String.valueOf(item);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float widest = 0;
        for (Object item : data) {
            widest = Math.max(widest, paint.measureText(textOf(item)));
        }
        // Width is the widest text plus padding, height is visibleItemCount rows plus padding;
        // resolveSize lets an exact or smaller parent size win.
        int width = (int) widest + getPaddingLeft() + getPaddingRight();
        int height = itemHeight() * visibleItemCount + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int size = data.size();
        if (size == 0) {
            return;
        }
        int itemHeight = itemHeight();
        float centerY = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        float halfHeight = itemHeight * visibleItemCount / 2f;
        // First row to try is the centred row, minus half the visible count, minus one more; last
        // lies two beyond the visible count, so partly shown rows at both edges are drawn. E.g.
        // offset -168 (row 2 centred) with 7 visible gives first = 2 - 3 - 1 = -2 and last = 7.
        int first = (int) Math.floor(-scrollOffset / (float) itemHeight) - visibleItemCount / 2 - 1;
        int last = first + visibleItemCount + 2;
        Paint.FontMetrics fm = paint.getFontMetrics();
        // Negating half of ascent plus descent moves the baseline so the middle of the text sits
        // on y.
        float baselineShift = -(fm.ascent + fm.descent) / 2f;
        for (int i = first; i <= last; i++) {
            int index = i;
            if (cyclic) {
                // Cyclic rows wrap with a modulo kept non-negative: row -1 of 5 items shows item
                // 4.
                index = ((i % size) + size) % size;
            } else if (i < 0 || i >= size) {
                continue;
            }
            float distance = i * itemHeight + scrollOffset;
            // Rows farther than half the wheel's height from the middle are skipped; with 84 px
            // rows and 7 visible that limit is 294 px.
            if (Math.abs(distance) > halfHeight) {
                continue;
            }
            float y = centerY + distance;
            float scale = 1f;
            if (curved) {
                // Curved mode turns the distance into an angle of at most a quarter turn, places
                // rows on a circle of radius halfHeight and shrinks them by the cosine, never
                // below 30%.
                double angle = distance / halfHeight * Math.PI / 2;
                y = (float) (centerY + Math.sin(angle) * halfHeight);
                scale = (float) Math.max(0.3, Math.cos(angle));
            }
            // Selected means within half a row of the middle, so the colour switches mid-drag as a
            // row crosses the centre.
            boolean selected = Math.abs(distance) < itemHeight / 2f;
            paint.setColor(selected ? selectedItemTextColor : itemTextColor);
            if (atmospheric) {
                // Alpha falls from 255 at the middle to 20% at the edge; the next row's setColor
                // resets alpha, so rows drawn without this keep their colour's own alpha.
                int alpha = (int) (255 * Math.max(0.2f, 1f - Math.abs(distance) / halfHeight));
                paint.setAlpha(alpha);
            }
            paint.setTextSize(itemTextSize * scale);
            String text = textOf(data.get(index));
            float textWidth = paint.measureText(text);
            float x;
            if (itemAlign == ALIGN_LEFT) {
                x = getPaddingLeft();
            } else if (itemAlign == ALIGN_RIGHT) {
                x = getWidth() - getPaddingRight() - textWidth;
            } else {
                x = (getWidth() - textWidth) / 2f;
            }
            canvas.drawText(text, x, y + baselineShift * scale, paint);
        }
        // Size and alpha changed per row are restored, so onMeasure measures at the base size.
        paint.setTextSize(itemTextSize);
        paint.setAlpha(255);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false for a disabled or empty wheel leaves the whole gesture to the parent.
        if (!isEnabled() || data.isEmpty()) {
            return false;
        }
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (getParent() != null) {
                    // The parent may not intercept while the wheel is touched, so a scrolling
                    // container does not take its vertical drags; returning true below claims MOVE
                    // and UP.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                if (!scroller.isFinished()) {
                    scroller.forceFinished(true);
                }
                lastTouchY = downY = event.getY();
                dragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                // A drag starts only after the finger moves more than touchSlop from where it went
                // down; smaller moves remain a possible tap.
                if (!dragging && Math.abs(event.getY() - downY) > touchSlop) {
                    dragging = true;
                    setScrollState(SCROLL_STATE_DRAGGING);
                }
                if (dragging) {
                    // The wheel follows the finger by the change since the last event, cut to
                    // whole pixels.
                    scrollOffset += (int) (event.getY() - lastTouchY);
                    clampOffset();
                    invalidate();
                }
                lastTouchY = event.getY();
                return true;
            case MotionEvent.ACTION_UP:
                if (dragging) {
                    // Velocity in pixels per second, capped at maxFlingVelocity.
                    velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
                    int velocity = (int) velocityTracker.getYVelocity();
                    if (Math.abs(velocity) > minFlingVelocity) {
                        setScrollState(SCROLL_STATE_SCROLLING);
                        // Non-cyclic flings stop between the last item and the first; cyclic ones
                        // get half the int range as bounds, in effect none.
                        int min = cyclic ? Integer.MIN_VALUE / 2 : -(data.size() - 1) * itemHeight();
                        int max = cyclic ? Integer.MAX_VALUE / 2 : 0;
                        scroller.fling(0, scrollOffset, 0, velocity, 0, 0, min, max);
                        // Land exactly on an item.
                        scroller.setFinalY(snap(scroller.getFinalY()));
                    } else {
                        settle();
                    }
                } else {
                    // A tap on an item above or below the middle turns the wheel to it.
                    float centerY = getHeight() / 2f;
                    // With 84 px rows, a tap 100 px below the middle gives round(1.19) = 1, so the
                    // wheel turns one item on; a tap within 42 px gives 0 and nothing moves.
                    int steps = Math.round((event.getY() - centerY) / itemHeight());
                    if (steps != 0) {
                        setScrollState(SCROLL_STATE_SCROLLING);
                        int target = snap(scrollOffset - steps * itemHeight());
                        scroller.startScroll(0, scrollOffset, 0, target - scrollOffset);
                    }
                }
                recycleTracker();
                invalidate();
                return true;
            case MotionEvent.ACTION_CANCEL:
                recycleTracker();
                settle();
                return true;
            default:
                return true;
        }
    }

    private void recycleTracker() {
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }

    /**
     * Keeps a non-cyclic drag between -(size-1) rows and 0; a cyclic offset may grow without bound
     * either way.
     */
    private void clampOffset() {
        if (!cyclic) {
            int min = -(data.size() - 1) * itemHeight();
            scrollOffset = Math.max(min, Math.min(0, scrollOffset));
        }
    }

    private int snap(int offset) {
        int itemHeight = itemHeight();
        // Rounds to the nearest row: with 84 px rows, -130 is -1.55 rows, which rounds to -2 and
        // gives -168.
        int snapped = Math.round(offset / (float) itemHeight) * itemHeight;
        if (!cyclic) {
            snapped = Math.max(-(data.size() - 1) * itemHeight, Math.min(0, snapped));
        }
        return snapped;
    }

    private void settle() {
        int target = snap(scrollOffset);
        // Already on a row, so no animation is needed and the turn ends at once.
        if (target != scrollOffset) {
            setScrollState(SCROLL_STATE_SCROLLING);
            scroller.startScroll(0, scrollOffset, 0, target - scrollOffset);
            invalidate();
        } else {
            finishScroll();
        }
    }

    @Override
    public void computeScroll() {
        // The framework calls this while drawing; computeScrollOffset stays true through the step
        // on which the scroller reaches its end, which is why finishing is checked inside.
        if (scroller.computeScrollOffset()) {
            scrollOffset = scroller.getCurrY();
            invalidate();
            if (scroller.isFinished()) {
                finishScroll();
            }
        } else if (scrollState == SCROLL_STATE_SCROLLING) {
            // Ends a turn still marked SCROLLING once the scroller has nothing left to report.
            finishScroll();
        }
    }

    private void finishScroll() {
        int size = data.size();
        if (size > 0) {
            // The offset is rounded to a row and wrapped into the list: a cyclic offset of -588
            // with 84 px rows is row 7, which with 5 items is item 2.
            int position = Math.round(-scrollOffset / (float) itemHeight());
            position = ((position % size) + size) % size;
            boolean changed = position != selectedPosition;
            selectedPosition = position;
            // Only a real change is reported; landing back on the same item reports nothing.
            if (changed && listener != null) {
                listener.onItemSelected(position);
            }
        }
        setScrollState(SCROLL_STATE_IDLE);
    }

    private void setScrollState(int state) {
        // Repeated states are dropped, so each turn reports one start and one end; the end
        // callback always receives SCROLL_STATE_IDLE.
        if (scrollState == state) {
            return;
        }
        int previous = scrollState;
        scrollState = state;
        if (listener == null) {
            return;
        }
        if (previous == SCROLL_STATE_IDLE) {
            listener.onWheelScrollStart(state);
        } else if (state == SCROLL_STATE_IDLE) {
            listener.onWheelScrollEnd(state);
        }
    }
}
