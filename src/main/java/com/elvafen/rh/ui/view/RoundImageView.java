/*
 * Clips the image to a circle centred in the padded area and then draws an optional ring on top.
 * The circle is rebuilt on each draw from the current size and padding.
 */
package com.elvafen.rh.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView clipped to the largest circle that fits its padded bounds, with an optional ring
 * drawn on the edge. Used for avatars.
 */
public class RoundImageView extends ImageView {

    private final Path clipPath = new Path();
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Protected so subclasses can read the ring width; 0 means no ring.
     */
    protected int borderWidth;

    public RoundImageView(Context context) {
        super(context);
        init();
    }

    public RoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RoundImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        borderPaint.setStyle(Paint.Style.STROKE);
        // Only the ImageView default scale type is changed; any other scale type set in layout is
        // kept.
        if (getScaleType() == ScaleType.FIT_CENTER) {
            // A circle crop only looks right when the image fills the square.
            setScaleType(ScaleType.CENTER_CROP);
        }
    }

    /**
     * A width of 0 draws no ring.
     */
    public void setBorder(int width, int color) {
        borderWidth = width;
        borderPaint.setStrokeWidth(width);
        borderPaint.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth() - getPaddingLeft() - getPaddingRight();
        float h = getHeight() - getPaddingTop() - getPaddingBottom();
        float cx = getPaddingLeft() + w / 2;
        float cy = getPaddingTop() + h / 2;
        // A 100 by 80 view with no padding gives centre (50, 40) and radius 40.
        float radius = Math.min(w, h) / 2;
        // Nothing is drawn when the padded area has no size, not even the image.
        if (radius <= 0) {
            return;
        }
        clipPath.reset();
        clipPath.addCircle(cx, cy, radius, Path.Direction.CW);
        int save = canvas.save();
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
        canvas.restoreToCount(save);
        // The ring is drawn after the clip is removed.
        if (borderWidth > 0) {
            // The stroke is centred on its circle, so pulling the radius in by half the width puts
            // the ring's outer edge on the clip circle: width 4 and radius 40 draw from 36 to 40.
            canvas.drawCircle(cx, cy, radius - borderWidth / 2f, borderPaint);
        }
    }
}
