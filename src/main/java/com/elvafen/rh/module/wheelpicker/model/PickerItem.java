/*
 * Plain holder for a display name, readable directly or through getName.
 */
package com.elvafen.rh.module.wheelpicker.model;

public class PickerItem {
    public String name;

    public String getName() {
        return name;
    }
}
