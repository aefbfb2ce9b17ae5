/*
 * Single-method contract for objects that release their resources when told to.
 */
package com.elvafen.rh.ui.activity.opendoors;

public interface Disposable {
    void dispose();
}
