/*
 * Slides one scrolling child down to uncover a refresh picture behind it. The picture is an
 * ImageView added in the constructor that shows a WeatherRefreshDrawable, and the content is the
 * first other child, found on demand by ensureTarget. onInterceptTouchEvent takes over a gesture
 * only when the content is at its top and the finger has moved down past the touch slop;
 * onTouchEvent then moves the content and tells the header how far it is pulled. Release either
 * starts a refresh or springs back, both through animateOffsetTo, which cancels any running
 * animation. currentOffsetTop records the content's shift and is shared by layout, dragging and
 * animation.
 */
package com.elvafen.rh.ui.widgets.pullrefresh;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;

/**
 * Pull-to-refresh container for one scrolling child: pulling the child down past the drag
 * distance (while it is scrolled to its top) starts a refresh, shown by a WeatherRefreshDrawable
 * above the content, and calls the OnRefreshListener; setRefreshing(false) ends it.
 */
public class PullToRefreshView extends ViewGroup {

    /**
     * Turned into pixels in the constructor: at density 2 the refresh distance is 240 pixels.
     */
    private static final int DRAG_MAX_DISTANCE_DP = 120;
    /**
     * The content moves half as far as the finger: a 100-pixel drag pulls it 50 pixels.
     */
    private static final float DRAG_RATE = .5f;
    /**
     * Milliseconds for a move of the whole refresh distance; animateOffsetTo scales it to the
     * distance actually moved.
     */
    private static final int ANIMATION_DURATION = 700;

    public interface OnRefreshListener {
        void onRefresh();
    }

    /**
     * Not known in the constructor, where only the picture has been added, so ensureTarget looks
     * it up when first needed.
     */
    private View target;
    private final ImageView refreshImage;
    private final RefreshHeaderBase header;
    private final int touchSlop;
    private final int totalDragDistance;

    /**
     * How far the content's top sits below the top padding; onLayout applies it so a relayout
     * keeps the pulled position.
     */
    private int currentOffsetTop;
    private boolean refreshing;
    private boolean beingDragged;
    private float initialMotionY;
    /**
     * -1 means no pointer is being tracked.
     */
    private int activePointerId = -1;
    private OnRefreshListener listener;
    /**
     * At most one offset animation runs; animateOffsetTo cancels the old one before starting
     * another.
     */
    private ValueAnimator animator;

    public PullToRefreshView(Context context) {
        this(context, null);
    }

    public PullToRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        totalDragDistance = Math.round(DRAG_MAX_DISTANCE_DP * context.getResources().getDisplayMetrics().density);
        refreshImage = new ImageView(context);
        header = new WeatherRefreshDrawable(context, this);
        refreshImage.setImageDrawable(header);
        addView(refreshImage);
        // ViewGroups skip their own drawing by default; this turns it back on.
        setWillNotDraw(false);
        // Makes the framework ask getChildDrawingOrder for the order the children are drawn in.
        setChildrenDrawingOrderEnabled(true);
    }

    /**
     * The pull, in pixels, that starts a refresh.
     */
    public int getTotalDragDistance() {
        return totalDragDistance;
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.listener = listener;
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    /**
     * Shows or ends the refresh; showing it this way does not call the listener.
     */
    public void setRefreshing(boolean refreshing) {
        // Repeated calls with the current state do nothing, so a running animation is not
        // restarted.
        if (this.refreshing != refreshing) {
            setRefreshing(refreshing, false);
        }
    }

    /**
     * notify is true only from a finger release, so only a user pull calls the listener.
     */
    private void setRefreshing(boolean refreshing, final boolean notify) {
        ensureTarget();
        this.refreshing = refreshing;
        if (refreshing) {
            // The header is set fully pulled up front, because animation updates skip onPull while
            // refreshing.
            header.onPull(1f, true);
            // The header animation and the listener wait until the content reaches the refresh
            // distance; if this animation is cancelled by another, neither runs.
            animateOffsetTo(totalDragDistance, new Runnable() {
                @Override
                public void run() {
                    header.start();
                    if (notify && listener != null) {
                        listener.onRefresh();
                    }
                }
            });
        } else {
            // refreshing is already false, so during the slide back the header is fed shrinking
            // pull amounts down to 0.
            header.stop();
            animateOffsetTo(0, null);
        }
    }

    private void ensureTarget() {
        if (target != null) {
            return;
        }
        // The first child that is not the picture becomes the content; later children are not
        // moved.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != refreshImage) {
                target = child;
                break;
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        ensureTarget();
        // Both children get the full inner size exactly, so the picture covers the whole view
        // under the content.
        int width = MeasureSpec.makeMeasureSpec(getMeasuredWidth() - getPaddingLeft() - getPaddingRight(), MeasureSpec.EXACTLY);
        int height = MeasureSpec.makeMeasureSpec(getMeasuredHeight() - getPaddingTop() - getPaddingBottom(), MeasureSpec.EXACTLY);
        if (target != null) {
            target.measure(width, height);
        }
        refreshImage.measure(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        ensureTarget();
        int left = getPaddingLeft();
        int top = getPaddingTop();
        int right = getMeasuredWidth() - getPaddingRight();
        int bottom = getMeasuredHeight() - getPaddingBottom();
        if (target != null) {
            target.layout(left, top + currentOffsetTop, right, bottom + currentOffsetTop);
        }
        // The picture is never shifted; the header moves itself inside it through offsetBy.
        refreshImage.layout(left, top, right, bottom);
    }

    @Override
    protected int getChildDrawingOrder(int childCount, int i) {
        // The picture is drawn first, under the content that slides down over it.
        int imageIndex = indexOfChild(refreshImage);
        if (i == 0) {
            return imageIndex;
        }
        // Example with two children and the picture at index 1: slot 0 draws child 1 and slot 1
        // draws child 0; with the picture at index 0 the order is unchanged.
        return i <= imageIndex ? i - 1 : i;
    }

    private boolean canChildScrollUp() {
        // True while the content can still scroll toward its top, in which case the gesture is
        // left to it.
        return target != null && target.canScrollVertically(-1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        ensureTarget();
        // While refreshing no gesture is taken, so the content keeps its own scrolling.
        if (!isEnabled() || canChildScrollUp() || refreshing) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                activePointerId = ev.getPointerId(0);
                beingDragged = false;
                initialMotionY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                int index = ev.findPointerIndex(activePointerId);
                if (index < 0) {
                    return false;
                }
                // Only downward movement past the slop starts a drag; once set it stays until the
                // finger lifts or the gesture is cancelled.
                if (ev.getY(index) - initialMotionY > touchSlop && !beingDragged) {
                    beingDragged = true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                beingDragged = false;
                activePointerId = -1;
                break;
            default:
                break;
        }
        // Returning true sends the rest of the gesture to onTouchEvent instead of the content.
        return beingDragged;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // When no drag is running, everything but the down event gets the default handling.
        if (!beingDragged && ev.getActionMasked() != MotionEvent.ACTION_DOWN) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Claiming the down event keeps the rest of the gesture coming here when no child
                // took it.
                return true;
            case MotionEvent.ACTION_MOVE: {
                int index = ev.findPointerIndex(activePointerId);
                if (index < 0) {
                    return false;
                }
                // Example with a refresh distance of 240: a 600-pixel drag gives 300, percent
                // 1.25, extra 60, and the content sits at min(300, 240 + 20) = 260; below 240 it
                // follows the pull exactly.
                float overscrollTop = (ev.getY(index) - initialMotionY) * DRAG_RATE;
                float percent = overscrollTop / totalDragDistance;
                if (percent < 0) {
                    // Above the starting point the content is left where it is.
                    return false;
                }
                header.onPull(percent, true);
                // Past the full distance the content follows ever more slowly.
                float extra = Math.max(0, overscrollTop - totalDragDistance);
                int targetY = (int) Math.min(overscrollTop, totalDragDistance + extra / 3f);
                // setTargetOffsetTop takes a change, not a position, so the current offset is
                // subtracted.
                setTargetOffsetTop(targetY - currentOffsetTop);
                return true;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                int index = ev.findPointerIndex(activePointerId);
                // If the pointer is lost the pull counts as 0, so the content springs back.
                float overscrollTop = index < 0 ? 0 : (ev.getY(index) - initialMotionY) * DRAG_RATE;
                beingDragged = false;
                activePointerId = -1;
                // The undamped pull is compared, and it must exceed the distance strictly to start
                // a refresh.
                if (overscrollTop > totalDragDistance) {
                    setRefreshing(true, true);
                } else {
                    // Cleared so the spring-back animation feeds the header falling pull amounts.
                    refreshing = false;
                    animateOffsetTo(0, null);
                }
                return false;
            }
            default:
                return true;
        }
    }

    private void animateOffsetTo(int to, final Runnable onEnd) {
        if (animator != null) {
            animator.cancel();
        }
        final int from = currentOffsetTop;
        animator = ValueAnimator.ofInt(from, to);
        // Example with a distance of 240: sliding back from 260 takes 260 * 700 / 240 = 758 ms in
        // integer math; max(1, ...) avoids dividing by zero if the distance rounded to 0.
        animator.setDuration(Math.abs(to - from) * ANIMATION_DURATION / Math.max(1, totalDragDistance));
        animator.setInterpolator(new DecelerateInterpolator(2f));
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (Integer) animation.getAnimatedValue();
                // During a refresh the header runs its own animation, so pull amounts are not
                // passed on.
                if (!refreshing) {
                    header.onPull(value / (float) totalDragDistance, false);
                }
                setTargetOffsetTop(value - currentOffsetTop);
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            // cancel() also ends the animation, so this flag keeps onEnd from running after a
            // cancel.
            private boolean canceled;

            @Override
            public void onAnimationCancel(Animator animation) {
                canceled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (onEnd != null && !canceled) {
                    onEnd.run();
                }
            }
        });
        animator.start();
    }

    private void setTargetOffsetTop(int offset) {
        ensureTarget();
        // A zero change is skipped, so nothing is moved or redrawn.
        if (target == null || offset == 0) {
            return;
        }
        target.offsetTopAndBottom(offset);
        header.offsetBy(offset);
        // Read back from the content's real top rather than summed, so it stays in step with
        // layout.
        currentOffsetTop = target.getTop() - getPaddingTop();
        invalidate();
    }
}
