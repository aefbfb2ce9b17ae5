/*
 * Base for the picture shown behind a PullToRefreshView's content: subclasses draw it, react to
 * onPull and offsetBy, and implement start and stop from Animatable. As a Drawable.Callback it can
 * host drawables of its own, and it passes their invalidate and schedule requests up to whatever
 * hosts it, naming itself in place of the inner drawable.
 */
package com.elvafen.rh.ui.widgets.pullrefresh;

import android.content.Context;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;

/**
 * The picture shown above a PullToRefreshView while it is pulled: told how far it is pulled
 * (onPull) and moved along with the content (offsetBy); animates while refreshing.
 */
public abstract class RefreshHeaderBase extends Drawable implements Drawable.Callback, Animatable {

    private final PullToRefreshView refreshView;

    public RefreshHeaderBase(Context context, PullToRefreshView refreshView) {
        this.refreshView = refreshView;
    }

    public Context getContext() {
        // Read from the view on each call; null only when no view was given.
        return refreshView != null ? refreshView.getContext() : null;
    }

    public PullToRefreshView getRefreshView() {
        return refreshView;
    }

    /**
     * @param percent how far the view is pulled, 1 being the full refresh distance
     * @param dy      whether the picture should follow the pull at once
     */
    public abstract void onPull(float percent, boolean dy);

    /**
     * Moves the picture down by offset pixels (up when negative).
     */
    public abstract void offsetBy(int offset);

    @Override
    public void invalidateDrawable(Drawable who) {
        Callback callback = getCallback();
        if (callback != null) {
            // The host only knows this drawable, so an inner one changing redraws this one as a
            // whole.
            callback.invalidateDrawable(this);
        }
    }

    @Override
    public void scheduleDrawable(Drawable who, Runnable what, long when) {
        Callback callback = getCallback();
        if (callback != null) {
            // Timed frames of inner drawables run through the host's scheduler under this
            // drawable's name.
            callback.scheduleDrawable(this, what, when);
        }
    }

    @Override
    public void unscheduleDrawable(Drawable who, Runnable what) {
        Callback callback = getCallback();
        if (callback != null) {
            callback.unscheduleDrawable(this, what);
        }
    }

    @Override
    public int getOpacity() {
        // Reported as translucent so the host draws what lies behind it.
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public void setAlpha(int alpha) {
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
    }
}
