/*
 * A two-method callback that FloatingActionButton.attachToListView calls right after each slide it
 * starts.
 */
package com.elvafen.rh.module.floatbutton;

/**
 * Told when the floating button slides in (list scrolled up) or out (scrolled down).
 */
public interface FloatButtonListener {

    void onShow();

    void onHide();
}
