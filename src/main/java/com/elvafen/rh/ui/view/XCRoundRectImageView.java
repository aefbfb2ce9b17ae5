/*
 * Sets a corner radius of dpToPx(6) in both constructors, so views inflated from layouts and views
 * built in code are rounded alike.
 */
package com.elvafen.rh.ui.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A rounded-corner banner image with a 6dp radius.
 */
public class XCRoundRectImageView extends RoundCornerImageView {

    public XCRoundRectImageView(Context context) {
        super(context);
        setCornerRadius(dpToPx(6));
    }

    public XCRoundRectImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setCornerRadius(dpToPx(6));
    }
}
