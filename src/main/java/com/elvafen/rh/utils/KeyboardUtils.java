/*
 * Shows and hides the soft keyboard through InputMethodManager, and keeps an input in view by
 * scrolling its container after a delay. showSoftInput needs the view focused first, hideSoftInput
 * needs only a window token, and bindScrollView installs listeners that later call scrollToEnd.
 * The alias methods forward to these and hold no state.
 */
package com.elvafen.rh.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ScrollView;

/**
 * Soft keyboard: show, hide, and keep an input visible above it inside a scroll view.
 */
public class KeyboardUtils {

    /** Time for the keyboard to come up before the scroll view is moved. */
    private static final long SCROLL_DELAY = 300L;

    public static void showSoftInput(Context context, View view) {
        if (context == null || view == null) {
            return;
        }
        // The keyboard attaches to the focused view, so the view is made focusable and given focus
        // before the request.
        view.setFocusable(true);
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // SHOW_IMPLICIT is a soft request that the system may decline.
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    public static void hideSoftInput(Context context, View view) {
        if (context == null || view == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // Any view of the window serves here, since only its window token is used.
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static void showKeyboard(Context context, View view) {
        showSoftInput(context, view);
    }

    public static void hideKeyboard(Context context, View view) {
        hideSoftInput(context, view);
    }

    /**
     * Hides the keyboard for whatever view of the activity has focus.
     */
    public static void closeKeyboard(Activity activity) {
        if (activity == null) {
            return;
        }
        View focus = activity.getCurrentFocus();
        // With no focused view, the decor view supplies the window token.
        hideSoftInput(activity, focus != null ? focus : activity.getWindow().getDecorView());
    }

    /**
     * When the input is touched or gains focus, scrolls the scroll view to its end once the
     * keyboard is up, so the input and what follows it stay in sight.
     */
    public static void bindScrollView(Activity activity, View input, final View scrollView) {
        if (input == null || scrollView == null) {
            return;
        }
        // These replace any focus or click listener already set on the input.
        input.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    scrollToEnd(scrollView);
                }
            }
        });
        input.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap on an input that already has focus changes no focus, so the click listener
                // covers that case.
                scrollToEnd(scrollView);
            }
        });
    }

    public static void autoScrollOnInput(Activity activity, View input, View scrollView) {
        bindScrollView(activity, input, scrollView);
    }

    public static void adjustScroll(Activity activity, View input, View scrollView) {
        bindScrollView(activity, input, scrollView);
    }

    private static void scrollToEnd(final View scrollView) {
        // Runs SCROLL_DELAY ms later on the view's thread, after the keyboard has had time to
        // resize the window.
        scrollView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (scrollView instanceof ScrollView) {
                    ((ScrollView) scrollView).fullScroll(View.FOCUS_DOWN);
                } else {
                    // Views other than ScrollView scroll down by their own height once per call.
                    scrollView.scrollBy(0, scrollView.getHeight());
                }
            }
        }, SCROLL_DELAY);
    }
}
