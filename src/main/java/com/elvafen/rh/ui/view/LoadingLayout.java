/*
 * Keeps at most one instance of each state view, created lazily by stateView and added as extra
 * children of this frame. Every public show call routes to the private show, which walks all
 * children and makes each visible or gone. State views are shown by identity with the requested
 * one, and all other children by whether the content is requested. Content children from the
 * layout are never changed except in visibility.
 */
package com.elvafen.rh.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.elvafen.rh.R;

/**
 * Wraps a screen's content and switches it between four states: loading, empty, error and the
 * content itself. Every child other than the state views is content; the state views are
 * inflated on first use and only one state is shown at a time.
 */
public class LoadingLayout extends FrameLayout {

    private View loadingView;
    private View emptyView;
    private View errorView;

    public LoadingLayout(Context context) {
        super(context);
    }

    public LoadingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LoadingLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private View stateView(int layoutRes) {
        // Inflating against this frame with attach off gives the view FrameLayout params from its
        // XML; addView then puts it after the content so it draws on top.
        View view = LayoutInflater.from(getContext()).inflate(layoutRes, this, false);
        addView(view);
        return view;
    }

    public void showLoading() {
        if (loadingView == null) {
            // The null check keeps later calls from adding a second loading view.
            loadingView = stateView(R.layout.view_loading_layout_loading);
        }
        show(loadingView);
    }

    public void showEmpty() {
        if (emptyView == null) {
            emptyView = stateView(R.layout.view_loading_layout_empty);
        }
        show(emptyView);
    }

    public void showError() {
        showError(null);
    }

    /**
     * A tap on the error view calls retryListener, typically to load again.
     */
    public void showError(OnClickListener retryListener) {
        if (errorView == null) {
            errorView = stateView(R.layout.view_loading_layout_error);
        }
        // Setting a listener makes a view clickable but clearing it does not, so setClickable
        // undoes that when showError(null) follows a call with a listener; the error view then
        // stops taking taps.
        errorView.setOnClickListener(retryListener);
        errorView.setClickable(retryListener != null);
        show(errorView);
    }

    public void showContent() {
        show(null);
    }

    /**
     * Takes the loading, empty and error views away and leaves the content showing.
     */
    public void hide() {
        showContent();
    }

    /**
     * Shows the given state view, or the content when it is null, and hides everything else.
     */
    private void show(View stateView) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // State views not yet inflated are null and can never equal a child, so every real
            // child is sorted correctly.
            boolean isState = child == loadingView || child == emptyView || child == errorView;
            // For showEmpty the empty view is VISIBLE and the loading view, error view and content
            // are GONE; for showContent all three state views are GONE and the content is VISIBLE.
            boolean visible = isState ? child == stateView : stateView == null;
            child.setVisibility(visible ? VISIBLE : GONE);
        }
    }
}
