/*
 * Shows toasts but drops empty text. When the given context is null it falls back to the
 * application context from AppContext, and with neither context nothing is shown. A resource id is
 * resolved through the chosen context and then takes the text path, so an empty string resource
 * also shows nothing.
 */
package com.elvafen.rh.utils;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

/**
 * Short and long toasts from text or a string resource.
 */
public class ToastUtils {

    public static void show(Context context, CharSequence text) {
        show(context, text, Toast.LENGTH_SHORT);
    }

    public static void show(Context context, CharSequence text, int duration) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        Context target = context != null ? context : AppContext.get();
        if (target == null) {
            return;
        }
        Toast.makeText(target, text, duration).show();
    }

    public static void show(Context context, int resId) {
        show(context, resId, Toast.LENGTH_SHORT);
    }

    public static void show(Context context, int resId, int duration) {
        Context target = context != null ? context : AppContext.get();
        if (target == null) {
            return;
        }
        show(target, target.getString(resId), duration);
    }

    public static void showResource(Context context, int resId) {
        show(context, resId, Toast.LENGTH_SHORT);
    }
}
