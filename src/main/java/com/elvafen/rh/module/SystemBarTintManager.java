/*
 * The constructor decides once whether each bar can be tinted, reads both bar heights from the
 * system's dimension resources, and adds hidden tint views to the decor view. The enable and
 * colour setters then show, hide or paint those views, and do nothing for a bar that was
 * unavailable at construction.
 */
package com.elvafen.rh.module;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

/**
 * Colours the status bar and navigation bar of an activity drawn under translucent system bars:
 * a tint view of the bar's height is laid over the window's decor view where each bar is.
 */
public class SystemBarTintManager {

    /**
     * True only on KitKat or later when the window already had the translucent flag at
     * construction; flags set afterwards are not noticed.
     */
    private final boolean statusBarAvailable;
    private final boolean navBarAvailable;
    /**
     * Pixel heights from the android dimens status_bar_height and navigation_bar_height, or 0 when
     * the resource does not exist.
     */
    private final int statusBarHeight;
    private final int navigationBarHeight;

    private boolean statusBarTintEnabled;
    private boolean navBarTintEnabled;
    private View statusBarTintView;
    private View navBarTintView;

    public SystemBarTintManager(Activity activity) {
        Window window = activity.getWindow();
        ViewGroup decorViewGroup = (ViewGroup) window.getDecorView();

        int flags = window.getAttributes().flags;
        boolean kitkat = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
        statusBarAvailable = kitkat && (flags & WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS) != 0;
        navBarAvailable = kitkat && (flags & WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION) != 0;

        Resources res = activity.getResources();
        statusBarHeight = dimension(res, "status_bar_height");
        navigationBarHeight = dimension(res, "navigation_bar_height");

        if (statusBarAvailable) {
            setupStatusBarView(activity, decorViewGroup);
        }
        // A device that reports no navigation bar height gets no view, so the nav setters find
        // null and do nothing.
        if (navBarAvailable && navigationBarHeight > 0) {
            setupNavBarView(activity, decorViewGroup);
        }
    }

    private static int dimension(Resources res, String name) {
        int id = res.getIdentifier(name, "dimen", "android");
        // getIdentifier returns 0 for a missing resource, so a missing dimen gives height 0 rather
        // than an exception.
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }

    private void setupStatusBarView(Context context, ViewGroup decorViewGroup) {
        statusBarTintView = new View(context);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, statusBarHeight);
        // The decor view is a FrameLayout, so this gravity pins the view to the top edge, over the
        // area the translucent status bar shows through.
        params.gravity = Gravity.TOP;
        statusBarTintView.setLayoutParams(params);
        // Hidden until setStatusBarTintEnabled(true); a colour set before that only shows once the
        // tint is enabled.
        statusBarTintView.setVisibility(View.GONE);
        decorViewGroup.addView(statusBarTintView);
    }

    private void setupNavBarView(Context context, ViewGroup decorViewGroup) {
        navBarTintView = new View(context);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, navigationBarHeight);
        params.gravity = Gravity.BOTTOM;
        navBarTintView.setLayoutParams(params);
        navBarTintView.setVisibility(View.GONE);
        decorViewGroup.addView(navBarTintView);
    }

    public void setStatusBarTintEnabled(boolean enabled) {
        // Stored even when the bar is unavailable, so isStatusBarTintEnabled reports what was
        // requested, not whether a view is shown.
        statusBarTintEnabled = enabled;
        if (statusBarAvailable && statusBarTintView != null) {
            statusBarTintView.setVisibility(enabled ? View.VISIBLE : View.GONE);
        }
    }

    public void setNavigationBarTintEnabled(boolean enabled) {
        navBarTintEnabled = enabled;
        if (navBarAvailable && navBarTintView != null) {
            navBarTintView.setVisibility(enabled ? View.VISIBLE : View.GONE);
        }
    }

    public void setStatusBarTintColor(int color) {
        if (statusBarAvailable && statusBarTintView != null) {
            statusBarTintView.setBackgroundColor(color);
        }
    }

    public void setNavigationBarTintColor(int color) {
        if (navBarAvailable && navBarTintView != null) {
            navBarTintView.setBackgroundColor(color);
        }
    }

    public boolean isStatusBarTintEnabled() {
        return statusBarTintEnabled;
    }

    public boolean isNavBarTintEnabled() {
        return navBarTintEnabled;
    }
}
