/*
 * Callback interface with one method that takes no arguments and returns nothing.
 */
package com.elvafen.rh.ui.view.dialog;

public interface SimpleCallback {
    void onCallback();
}
