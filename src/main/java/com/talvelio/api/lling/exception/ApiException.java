/*
 * Checked exception carrying only a message, such as an invalid card serial.
 */
package com.talvelio.api.lling.exception;

/**
 * A failed SDK call, with its reason.
 */
public class ApiException extends Exception {
    public ApiException(String message) {
        super(message);
    }
}
