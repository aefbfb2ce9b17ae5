/*
 * Forwards info, debug and error lines to MiaodLogger, so MiaodLogger.updateEnabledForDate
 * controls this output too.
 */
package com.dalretec.miaodou.sdk.common.util;

/**
 * Log of the Bluetooth layer; it follows the same switch as MiaodLogger.
 */
public class SdkLogger {

    public static void info(String tag, String msg) {
        MiaodLogger.info(tag, msg);
    }

    public static void debug(String tag, String msg) {
        MiaodLogger.debug(tag, msg);
    }

    public static void error(String tag, String msg) {
        MiaodLogger.error(tag, msg);
    }
}
