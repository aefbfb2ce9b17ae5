// Stand-in for MPAndroidChart 2.2.x (com.github.mikephil.charting), which no registry serves as classes:
// helpers of com.github.mikephil.charting.utils.Utils (dp conversion, default value format).
package com.github.mikephil.charting.utils;

import android.content.res.Resources;

import java.text.DecimalFormat;

public final class Utils {

    private Utils() {
    }

    /**
     * Needs no Utils.init call here, unlike the library's version.
     */
    public static float convertDpToPixel(float dp) {
        return dp * Resources.getSystem().getDisplayMetrics().density;
    }

    /** The format used where no ValueFormatter is set: up to one decimal. */
    public static String formatDefault(float value) {
        return new DecimalFormat("###,###,##0.#").format(value);
    }
}
