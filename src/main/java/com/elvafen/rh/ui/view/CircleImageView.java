/*
 * A RoundImageView subclass whose code-only constructor applies a ring width and colour through
 * setBorder right after creation.
 */
package com.elvafen.rh.ui.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A round avatar with a ring of the given width and colour, for code that builds avatars by hand.
 */
public class CircleImageView extends RoundImageView {

    public CircleImageView(Context context, int borderWidth, int borderColor) {
        super(context);
        // The border is set after the parent constructor has finished, so these values replace any
        // default the parent set.
        setBorder(borderWidth, borderColor);
    }

    /**
     * The XML constructor never calls setBorder, so any border comes only from what the parent
     * class sets up.
     */
    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
