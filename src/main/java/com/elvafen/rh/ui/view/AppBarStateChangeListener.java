/*
 * Turns the app bar's raw vertical offset into three states. An offset of 0 means EXPANDED. An
 * absolute offset of at least the total scroll range means COLLAPSED, and anything between means
 * IDLE. Subclasses get onStateChanged only when the state changes, and onOffsetValueChanged on
 * every offset event.
 */
package com.elvafen.rh.ui.view;

import android.support.design.widget.AppBarLayout;

public abstract class AppBarStateChangeListener implements AppBarLayout.OnOffsetChangedListener {

    public enum State {
        EXPANDED, COLLAPSED, IDLE
    }

    /**
     * Starts at IDLE, so a first event at a middle offset does not call onStateChanged.
     */
    private State state = State.IDLE;

    @Override
    public final void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        if (verticalOffset == 0) {
            if (state != State.EXPANDED) {
                onStateChanged(appBarLayout, State.EXPANDED);
            }
            state = State.EXPANDED;
        } else if (Math.abs(verticalOffset) >= appBarLayout.getTotalScrollRange()) {
            if (state != State.COLLAPSED) {
                onStateChanged(appBarLayout, State.COLLAPSED);
            }
            state = State.COLLAPSED;
        } else {
            if (state != State.IDLE) {
                onStateChanged(appBarLayout, State.IDLE);
            }
            state = State.IDLE;
        }
        // Called after the state update for every offset, including offsets that change no state.
        onOffsetValueChanged(verticalOffset);
    }

    public abstract void onOffsetValueChanged(int verticalOffset);

    public abstract void onStateChanged(AppBarLayout appBarLayout, State state);
}
