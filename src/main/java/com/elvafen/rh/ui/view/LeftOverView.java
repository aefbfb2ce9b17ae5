/*
 * Draws one connector mark across its own bounds and redraws only when setNeedShow actually
 * changes whether the mark shows.
 */
package com.elvafen.rh.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * The branch mark at the left of a house row under its estate: a vertical line down the middle
 * with a short stroke out to the right, like a tree connector. Hidden rows draw nothing but keep
 * their space.
 */
public class LeftOverView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean needShow = true;

    public LeftOverView(Context context) {
        this(context, null);
    }

    public LeftOverView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.parseColor("#DDDDDD"));
        paint.setStrokeWidth(getResources().getDisplayMetrics().density);
    }

    public void setNeedShow(boolean needShow) {
        // Skips invalidate when nothing changes, so repeated calls while binding list rows cost no
        // redraw.
        if (this.needShow != needShow) {
            this.needShow = needShow;
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!needShow) {
            return;
        }
        // With a 40 by 60 view, the vertical line runs at x 20 from top to bottom and the branch
        // runs from (20, 30) to the right edge at (40, 30).
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        canvas.drawLine(cx, 0, cx, getHeight(), paint);
        canvas.drawLine(cx, cy, getWidth(), cy, paint);
    }
}
