/*
 * Callback that receives a chosen list value string and an integer type.
 */
package com.elvafen.rh.ui.view.dialog;

public interface OnListItemSelectedListener {
    void onListItemSelected(String val, int type);
}
