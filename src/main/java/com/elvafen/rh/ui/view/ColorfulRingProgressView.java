/*
 * A progress ring drawn in two passes: a full grey circle and, over it, an arc whose sweep follows
 * the clamped percentage. onSizeChanged fits a square oval inside the padding and rebuilds the
 * gradient shader for that oval. onDraw only uses the stored oval and percent, so the view draws
 * only at its real size once it has been sized.
 */
package com.elvafen.rh.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ring whose arc, shaded from one colour to another, covers the given percentage of the circle,
 * starting at twelve o'clock over a grey track.
 */
public class ColorfulRingProgressView extends View {

    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    /**
     * Always kept in 0..100 by setPercent; it starts at 0, which draws only the track.
     */
    private float percent;
    private final int startColor = Color.parseColor("#4FC3FF");
    private final int endColor = Color.parseColor("#1E7CF0");

    public ColorfulRingProgressView(Context context) {
        this(context, null);
    }

    public ColorfulRingProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float stroke = 8 * getResources().getDisplayMetrics().density;
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeWidth(stroke);
        trackPaint.setColor(Color.parseColor("#E8E8E8"));
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeWidth(stroke);
        arcPaint.setStrokeCap(Paint.Cap.ROUND);
    }

    /**
     * Clamped to 0..100.
     */
    public void setPercent(float percent) {
        this.percent = Math.max(0, Math.min(100, percent));
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The oval is inset by half the stroke so the thick line is not clipped at the view's
        // edges.
        float half = trackPaint.getStrokeWidth() / 2;
        float size = Math.min(w - getPaddingLeft() - getPaddingRight(), h - getPaddingTop() - getPaddingBottom());
        float left = getPaddingLeft() + (w - getPaddingLeft() - getPaddingRight() - size) / 2;
        float top = getPaddingTop() + (h - getPaddingTop() - getPaddingBottom() - size) / 2;
        // For w = 200, h = 100, no padding and a 16px stroke: size is 100, left is 50 and top is
        // 0, so the oval is 58, 8, 142, 92, a circle centred in the view.
        oval.set(left + half, top + half, left + size - half, top + size - half);
        // The gradient runs corner to corner across the oval, so the colour shifts from the
        // top-left to the bottom-right of the ring.
        arcPaint.setShader(new LinearGradient(oval.left, oval.top, oval.right, oval.bottom, startColor, endColor, Shader.TileMode.CLAMP));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The track is always a full circle; the progress arc is drawn over it with the same
        // stroke width.
        canvas.drawArc(oval, 0, 360, false, trackPaint);
        if (percent > 0) {
            // Starting at -90 degrees puts the start at the top; 25 percent gives a sweep of 360 *
            // 25 / 100 = 90 degrees, ending at three o'clock.
            canvas.drawArc(oval, -90, 360 * percent / 100f, false, arcPaint);
        }
    }
}
