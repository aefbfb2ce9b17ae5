/*
 * Shows or hides the soft keyboard for a view by passing both arguments unchanged to
 * KeyboardUtils, adding no checks of its own.
 */
package com.elvafen.rh.utils;

import android.content.Context;
import android.view.View;

/**
 * Show and hide the soft keyboard (KeyboardUtils does the work).
 */
public class SoftKeyboardUtils {

    public static void showSoftKeyboard(Context context, View view) {
        KeyboardUtils.showSoftInput(context, view);
    }

    public static void hideSoftKeyboard(Context context, View view) {
        KeyboardUtils.hideSoftInput(context, view);
    }
}
