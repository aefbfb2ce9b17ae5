/*
 * Pairs an int icon with a title; both are read-only once the object is filled.
 */
package com.elvafen.rh.bridge;

/**
 * A property service shown as an icon and a title.
 */
public class Property {
    private int icon;
    private String title;

    public int getIcon() {
        return icon;
    }

    public String getTitle() {
        return title;
    }
}
