/*
 * Checked exception that carries the numeric error code of a server answer along with its message,
 * so callers can branch on the code.
 */
package com.dalretec.miaodou.sdk.common.util;

/**
 * An error the SDK's server answered, with its code.
 */
public class CodedException extends Exception {

    private final int errorCode;

    public CodedException(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
