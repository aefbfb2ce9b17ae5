/*
 * Constructing an instance is the whole action. The constructor writes the code and message
 * through MiaodLogger.error, which the debug switch never silences.
 */
package com.dalretec.miaodou.sdk.common.util;

/**
 * Reports a server error of the SDK; it has no window of its own, so it writes the error log.
 */
public class ErrorDialog {

    public ErrorDialog(int code, String message) {
        MiaodLogger.error("MiaodouSdk", "Server error " + code + ": " + message);
    }
}
