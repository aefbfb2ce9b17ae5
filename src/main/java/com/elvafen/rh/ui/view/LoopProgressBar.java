/*
 * Animates by redrawing itself: each onDraw computes the arc's angle from elapsed time and asks
 * for the next frame while visible. onVisibilityChanged restarts the clock and kicks off drawing
 * when the view is shown again.
 */
package com.elvafen.rh.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * An endless loading spinner: a quarter arc circling while the view is shown.
 */
public class LoopProgressBar extends View {

    private static final long TURN_MS = 1000;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    /**
     * -1 means the clock is not started; the next onDraw sets it.
     */
    private long startTime = -1;

    public LoopProgressBar(Context context) {
        this(context, null);
    }

    public LoopProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setColor(Color.parseColor("#1E7CF0"));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        long now = System.currentTimeMillis();
        if (startTime < 0) {
            startTime = now;
        }
        float half = paint.getStrokeWidth() / 2;
        float size = Math.min(getWidth(), getHeight());
        // The largest centred square, shrunk by half the stroke width so the stroke stays inside
        // the view.
        oval.set((getWidth() - size) / 2 + half, (getHeight() - size) / 2 + half,
                (getWidth() + size) / 2 - half, (getHeight() + size) / 2 - half);
        // One turn per TURN_MS: 250 ms after start gives 90 degrees, and 1250 ms gives 90 again.
        float angle = 360f * ((now - startTime) % TURN_MS) / TURN_MS;
        // Canvas angles count clockwise from three o'clock, so subtracting 90 starts the quarter
        // arc at twelve o'clock when the angle is 0.
        canvas.drawArc(oval, angle - 90, 90, false, paint);
        if (getVisibility() == VISIBLE) {
            // Keeps turning only while shown.
            postInvalidateOnAnimation();
        }
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (visibility == VISIBLE) {
            // Restarts the spin from the top each time the view is shown, and invalidate restarts
            // the redraw loop that stopped while hidden.
            startTime = -1;
            invalidate();
        }
    }
}
