/*
 * Forwards counts to DensityUtils.formatNumber, so 12345 gives "1.2万" and text that is not a
 * number comes back unchanged.
 */
package com.elvafen.rh.utils;

/**
 * Counts for display, as DensityUtils writes them.
 */
public class NumberUtils {

    /**
     * null stays null; see DensityUtils.formatNumber.
     */
    public static String formatCount(Number count) {
        return DensityUtils.formatNumber(count);
    }

    public static String formatCount(String count) {
        return DensityUtils.formatNumber(count);
    }
}
