/*
 * Holds two strings read through getters; order is null when the page reports none.
 */
package com.elvafen.rh.bridge;

/**
 * An event a web page reports (its key and an optional order).
 */
public class PointJsonBean {
    private String keyEvent;
    private String order;

    public String getKeyEvent() {
        return keyEvent;
    }

    public String getOrder() {
        return order;
    }
}
