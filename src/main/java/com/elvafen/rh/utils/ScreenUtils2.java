/*
 * Reads the display size in pixels from the context's current DisplayMetrics, which change with
 * rotation, and passes dp and sp conversions on to DensityUtils, so all three dp methods give the
 * same result.
 */
package com.elvafen.rh.utils;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Screen size and unit conversions (the conversions are DensityUtils').
 */
public class ScreenUtils2 {

    /**
     * Width and height are read on every call, so a value a caller keeps across a configuration
     * change goes stale.
     */
    public static int getScreenWidth(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.widthPixels;
    }

    public static int getScreenHeight(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.heightPixels;
    }

    public static int dp2px(Context context, float dpValue) {
        return DensityUtils.dip2px(context, dpValue);
    }

    public static int dip2px(Context context, float dpValue) {
        return DensityUtils.dip2px(context, dpValue);
    }

    public static int dpToPx(Context context, float dpValue) {
        return DensityUtils.dip2px(context, dpValue);
    }

    public static int sp2px(Context context, float spValue) {
        return DensityUtils.sp2px(context, spValue);
    }
}
