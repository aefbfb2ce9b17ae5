/*
 * Keeps the checked state in one field and draws it directly: onDraw picks the ring, or the filled
 * disc and tick. While animStart holds a start time, onDraw keeps scheduling frames until the fade
 * reaches full opacity. All state changes go through setChecked(checked, animate), which the
 * Checkable methods and taps reach via toggle.
 */
package com.elvafen.rh.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Checkable;

/**
 * A round check box: a grey ring when off, a filled blue disc with a white tick when on. A tap
 * toggles it unless it was made not clickable. setChecked(checked, animate) fades the tick in over
 * 200 ms when animate is true.
 */
public class SmoothCheckBox extends View implements Checkable {

    private static final long ANIM_MS = 200;
    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint tickPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path tick = new Path();
    private boolean checked;
    /**
     * -1 when no fade is running; otherwise the time the fade began.
     */
    private long animStart = -1;

    public SmoothCheckBox(Context context) {
        this(context, null);
    }

    public SmoothCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(density);
        ringPaint.setColor(Color.parseColor("#CCCCCC"));
        fillPaint.setColor(Color.parseColor("#1E7CF0"));
        tickPaint.setStyle(Paint.Style.STROKE);
        tickPaint.setStrokeWidth(2 * density);
        tickPaint.setStrokeCap(Paint.Cap.ROUND);
        tickPaint.setColor(Color.WHITE);
        setClickable(true);
    }

    /**
     * A tap toggles first, then runs any click listener the screen set.
     */
    @Override
    public boolean performClick() {
        toggle();
        // Super fires the click listener, which then reads the new state.
        return super.performClick();
    }

    @Override
    public void setChecked(boolean checked) {
        // Checkable callers always get the fade when turning on.
        setChecked(checked, true);
    }

    public void setChecked(boolean checked, boolean animate) {
        // Setting the same state does nothing, so a running fade is not restarted.
        if (this.checked == checked) {
            return;
        }
        this.checked = checked;
        // Only turning on fades; turning off shows the ring at once.
        animStart = animate && checked ? System.currentTimeMillis() : -1;
        invalidate();
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    public void toggle() {
        setChecked(!checked);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 20dp is the wanted size; resolveSize honours an exact size from the parent and caps it
        // under AT_MOST. At density 3 with an unbounded spec, the result is 60px.
        int size = (int) (20 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float size = Math.min(getWidth(), getHeight());
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // Inset by the ring's stroke width so the ring stays inside the view; the disc uses the
        // same radius.
        float radius = size / 2 - ringPaint.getStrokeWidth();
        if (!checked) {
            canvas.drawCircle(cx, cy, radius, ringPaint);
            return;
        }
        float progress = 1;
        if (animStart >= 0) {
            // 100 ms into the fade gives progress 0.5 and alpha 127.
            progress = Math.min(1f, (System.currentTimeMillis() - animStart) / (float) ANIM_MS);
            if (progress < 1) {
                postInvalidateOnAnimation();
            } else {
                // Clearing the start time stops the timing, so later draws go straight to full
                // opacity.
                animStart = -1;
            }
        }
        fillPaint.setAlpha((int) (255 * progress));
        canvas.drawCircle(cx, cy, radius, fillPaint);
        tick.reset();
        // The tick's points are fractions of the radius, so the tick scales with the view.
        tick.moveTo(cx - radius * 0.45f, cy);
        tick.lineTo(cx - radius * 0.1f, cy + radius * 0.35f);
        tick.lineTo(cx + radius * 0.45f, cy - radius * 0.3f);
        tickPaint.setAlpha((int) (255 * progress));
        canvas.drawPath(tick, tickPaint);
    }
}
