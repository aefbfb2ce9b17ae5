/*
 * Callback that reports a chosen position, or a cancellation with its request code.
 */
package com.elvafen.rh.ui.view.dialog;

public interface PositionCallback {
    void onPosition(int position);

    void onCancel(int requestCode);
}
