/*
 * Bundles several throwables into one unchecked exception and exposes them as a read-only list.
 */
package com.elvafen.rh.ui.activity.opendoors;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Several errors thrown while disposing a container, kept together; the first is the cause.
 */
public class CompositeException extends RuntimeException {

    private final List<Throwable> exceptions;

    public CompositeException(String message, List<? extends Throwable> errors) {
        // The count is appended, for example "dispose failed (3)"; an empty list gives no cause.
        super(message + " (" + errors.size() + ")", errors.isEmpty() ? null : errors.get(0));
        // Copied, so later changes to the caller's list do not show here.
        this.exceptions = Collections.unmodifiableList(new ArrayList<Throwable>(errors));
    }

    public List<Throwable> getExceptions() {
        return exceptions;
    }
}
