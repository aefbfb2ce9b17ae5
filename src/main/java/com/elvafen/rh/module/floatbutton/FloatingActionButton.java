/*
 * Moves an ImageButton off the bottom edge and back with a short translation animation, driven by
 * the scroll direction of an attached list. show and hide both go through toggle, which keeps the
 * visible flag and skips repeat requests, so a scroll listener can call them on every event
 * without restarting animations. attachToListView installs the only scroll listener the list
 * keeps. It works out the direction from the first visible row and its top edge, and forwards
 * every event to an optional outer listener and a FloatButtonListener.
 */
package com.elvafen.rh.module.floatbutton;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.ImageButton;

/**
 * A round action button that slides out of sight while its list scrolls down and back while it
 * scrolls up.
 */
public class FloatingActionButton extends ImageButton {

    /**
     * Animation length in milliseconds, given to ViewPropertyAnimator.setDuration.
     */
    private static final int ANIMATION_DURATION = 200;

    /**
     * The state the button is moving to, not where it is now: it flips before the animation
     * starts. Repeat calls during an animation are therefore ignored.
     */
    private boolean visible = true;

    public FloatingActionButton(Context context) {
        super(context);
    }

    public FloatingActionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FloatingActionButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public boolean isVisible() {
        return visible;
    }

    public void show() {
        toggle(true);
    }

    public void hide() {
        toggle(false);
    }

    /**
     * Hiding slides the button down by its height plus any bottom margin, so the margin gap leaves
     * the screen too; a 56 px button with a 16 px margin moves 72 px. Showing returns the
     * translation to 0. Both are animated from wherever the button currently is.
     */
    private void toggle(boolean show) {
        if (visible == show) {
            return;
        }
        visible = show;
        int translationY = 0;
        if (!show) {
            int marginBottom = 0;
            ViewGroup.LayoutParams lp = getLayoutParams();
            if (lp instanceof ViewGroup.MarginLayoutParams) {
                marginBottom = ((ViewGroup.MarginLayoutParams) lp).bottomMargin;
            }
            translationY = getHeight() + marginBottom;
        }
        animate().setInterpolator(new AccelerateDecelerateInterpolator())
                .setDuration(ANIMATION_DURATION)
                .translationY(translationY);
    }

    /**
     * Follows the list's scrolling: hides on scrolling down, shows on scrolling up, telling the
     * listener each time; scroll events are passed on to onScrollListener too.
     */
    public void attachToListView(AbsListView listView, final FloatButtonListener listener,
                                 final AbsListView.OnScrollListener onScrollListener) {
        // A list holds one scroll listener, so this replaces any earlier one; other code gets
        // scroll events only through onScrollListener.
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            // Both start at 0, so the first event on an already-scrolled list is compared with row
            // 0 at offset 0.
            private int lastFirstVisible;
            private int lastTop;

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (onScrollListener != null) {
                    onScrollListener.onScrollStateChanged(view, scrollState);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (onScrollListener != null) {
                    onScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
                }
                View first = view.getChildAt(0);
                int top = first == null ? 0 : first.getTop();
                boolean scrolledDown;
                // Within the same first row, the direction comes from its top edge: a top moving
                // from -10 to -20 means content moved up, which is a scroll down. Moves under 4 px
                // are dropped without updating lastTop, so slow drags add up until they pass the
                // threshold.
                if (firstVisibleItem == lastFirstVisible) {
                    if (Math.abs(top - lastTop) < 4) {
                        return;
                    }
                    scrolledDown = top < lastTop;
                } else {
                    // When the first visible row changes, a higher index means the list scrolled
                    // down, whatever the pixel offsets are.
                    scrolledDown = firstVisibleItem > lastFirstVisible;
                }
                lastFirstVisible = firstVisibleItem;
                lastTop = top;
                // The listener hears only real changes, because each branch also checks the
                // current state.
                if (scrolledDown && visible) {
                    hide();
                    if (listener != null) {
                        listener.onHide();
                    }
                } else if (!scrolledDown && !visible) {
                    show();
                    if (listener != null) {
                        listener.onShow();
                    }
                }
            }
        });
    }
}
