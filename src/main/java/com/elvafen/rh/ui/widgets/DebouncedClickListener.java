/*
 * Drops clicks that come within INTERVAL of the last click let through, with the time kept per
 * listener instance.
 */
package com.elvafen.rh.ui.widgets;

import android.view.View;

/**
 * A click listener that lets through one click and drops the clicks that follow it within
 * 800 ms.
 */
public abstract class DebouncedClickListener implements View.OnClickListener {

    private static final long INTERVAL = 800L;

    private long lastClickTime;

    public abstract void onDebouncedClick(View v);

    @Override
    public final void onClick(View v) {
        long now = System.currentTimeMillis();
        if (now - lastClickTime < INTERVAL) {
            return;
        }
        // Only clicks that pass move the time: clicks at 1000, 1500 and 1900 ms pass, drop and
        // pass, because 1900 is 900 ms after 1000.
        lastClickTime = now;
        onDebouncedClick(v);
    }
}
