/*
 * Reports positive or negative dialog button clicks with the caller's request code.
 */
package com.elvafen.rh.ui.view.dialog;

public interface ISimpleDialogListener {
    void onPositiveClick(int requestCode);

    void onNegativeClick(int requestCode);
}
