/*
 * Runs on every layout pass of the activity's first content child and resizes that view. When the
 * keyboard covers more than a quarter of the root view, the view's height becomes the bottom of
 * the window's visible frame; otherwise it goes back to MATCH_PARENT. The layout listener holds
 * the only reference to the instance, so attach returns nothing. Calling attach before the content
 * view is set finds no child, and nothing is adjusted.
 */
package com.elvafen.rh.utils;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

/**
 * For screens drawn under a translucent status bar, where the window does not resize for the
 * soft keyboard: the content view's height is shrunk to the part of the window the keyboard
 * leaves visible, and restored when the keyboard goes.
 */
public class SoftKeyboardAdjuster {

    private final View content;
    private final FrameLayout.LayoutParams params;
    private int usableHeightPrevious;

    public static void attach(Activity activity) {
        new SoftKeyboardAdjuster(activity);
    }

    private SoftKeyboardAdjuster(Activity activity) {
        FrameLayout frame = (FrameLayout) activity.findViewById(android.R.id.content);
        content = frame.getChildAt(0);
        if (content == null) {
            params = null;
            return;
        }
        params = (FrameLayout.LayoutParams) content.getLayoutParams();
        content.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                resizeIfNeeded();
            }
        });
    }

    private void resizeIfNeeded() {
        int usableHeight = usableHeight();
        // requestLayout below triggers another layout pass, so without this check every pass would
        // resize again; usableHeightPrevious starts at 0, so the first pass always resizes.
        if (usableHeight == usableHeightPrevious) {
            return;
        }
        int fullHeight = content.getRootView().getHeight();
        int covered = fullHeight - usableHeight;
        // Example: a 1920 root with visible bottom 1100 gives covered 820, which is above 480, so
        // the view becomes 1100 tall.
        if (covered > fullHeight / 4) {
            // The keyboard is up.
            params.height = fullHeight - covered;
        } else {
            params.height = FrameLayout.LayoutParams.MATCH_PARENT;
        }
        content.requestLayout();
        usableHeightPrevious = usableHeight;
    }

    private int usableHeight() {
        Rect visible = new Rect();
        content.getWindowVisibleDisplayFrame(visible);
        // Under a translucent status bar the content starts at the top of the screen.
        return visible.bottom;
    }
}
