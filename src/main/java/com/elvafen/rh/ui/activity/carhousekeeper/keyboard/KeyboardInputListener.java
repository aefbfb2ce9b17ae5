/*
 * Receives typed text, delete presses and cancel presses from the keyboard dialog.
 */
package com.elvafen.rh.ui.activity.carhousekeeper.keyboard;

public interface KeyboardInputListener {
    void onKeyInput(String text);
    void onDelete();
    void onCancel2();
}
