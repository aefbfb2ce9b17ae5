/*
 * Forwards every scroll change of the page to one optional listener, after WebView's own handling.
 * The listener gets the new and old left and top offsets in pixels. With no listener set, the
 * scroll passes through unchanged.
 */
package com.elvafen.rh.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * A WebView that reports its scroll position to a listener, so a page can react to being
 * scrolled away from the top.
 */
public class ZJHWebView extends WebView {

    private OnCustomScrollChangeListener scrollChangeListener;

    public ZJHWebView(Context context) {
        super(context);
    }

    public ZJHWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ZJHWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Replaces any earlier listener, and null turns the reporting off.
     */
    public void setOnCustomScroolChangeListener(OnCustomScrollChangeListener listener) {
        this.scrollChangeListener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollChangeListener != null) {
            scrollChangeListener.onScrollChanged(l, t, oldl, oldt);
        }
    }

    public interface OnCustomScrollChangeListener {
        void onScrollChanged(int l, int t, int oldl, int oldt);
    }
}
