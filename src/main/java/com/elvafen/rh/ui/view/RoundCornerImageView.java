/*
 * Clips the normal ImageView drawing to a rounded rectangle over the padded area, rebuilt on every
 * draw so it follows size and padding changes.
 */
package com.elvafen.rh.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView clipped to a rectangle with rounded corners. The radius is kept in pixels and
 * defaults to 5dp.
 */
public class RoundCornerImageView extends ImageView {

    private final Path clipPath = new Path();
    private final RectF bounds = new RectF();
    private float cornerRadius;

    public RoundCornerImageView(Context context) {
        super(context);
        init();
    }

    public RoundCornerImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RoundCornerImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // 5dp in pixels: at density 3 the radius is 15px.
        cornerRadius = dpToPx(5);
    }

    protected float dpToPx(float dp) {
        return dp * getResources().getDisplayMetrics().density;
    }

    public void setCornerRadius(float radiusPx) {
        // Takes pixels, not dp; dpToPx converts.
        cornerRadius = radiusPx;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // A zero or negative radius draws exactly as a plain ImageView.
        if (cornerRadius <= 0) {
            super.onDraw(canvas);
            return;
        }
        bounds.set(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(), getHeight() - getPaddingBottom());
        clipPath.reset();
        clipPath.addRoundRect(bounds, cornerRadius, cornerRadius, Path.Direction.CW);
        // The canvas is saved and restored around the clip so it affects only the image, not
        // anything drawn later on this canvas.
        int save = canvas.save();
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
        canvas.restoreToCount(save);
    }
}
