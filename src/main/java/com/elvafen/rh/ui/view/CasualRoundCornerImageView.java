/*
 * A RoundCornerImageView with one added setter that takes the corner radius in dp, converts it to
 * pixels and passes it to the parent's corner radius.
 */
package com.elvafen.rh.ui.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A rounded-corner image whose radius callers set in dp.
 */
public class CasualRoundCornerImageView extends RoundCornerImageView {

    public CasualRoundCornerImageView(Context context) {
        super(context);
    }

    public CasualRoundCornerImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The radius is in dp, e.g. 5 gives 10px on a 2x screen.
     */
    public void setRectAdius(int radiusDp) {
        // The conversion uses the parent's dpToPx, so the radius scales with the screen density.
        setCornerRadius(dpToPx(radiusDp));
    }
}
