/*
 * Holds a single on/off flag read from is_open, which is false until set.
 */
package com.elvafen.rh.bridge;

public class HasGuanJiaBean {
    private boolean is_open;

    public boolean isIs_open() {
        return is_open;
    }

    public void setIs_open(boolean is_open) {
        this.is_open = is_open;
    }
}
