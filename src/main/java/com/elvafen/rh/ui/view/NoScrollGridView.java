/*
 * Adds nothing of its own; all measuring comes from GridViewForScrollView, and it only offers the
 * two common constructors.
 */
package com.elvafen.rh.ui.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A grid that shows all of its rows and leaves scrolling to the page around it.
 */
public class NoScrollGridView extends GridViewForScrollView {

    public NoScrollGridView(Context context) {
        super(context);
    }

    public NoScrollGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
