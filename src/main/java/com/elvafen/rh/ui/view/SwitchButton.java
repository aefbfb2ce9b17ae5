/*
 * Draws itself straight onto the canvas and has no child views. The checked field picks the track
 * colour and the end where the white thumb sits. Every change goes through setChecked, which
 * redraws and then calls onCheckedChanged to reach the listener. Taps arrive through performClick,
 * which toggles and then runs View's own click handling.
 */
package com.elvafen.rh.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Checkable;

/**
 * An on/off switch: a rounded track with a round thumb that sits right when on. A tap toggles it
 * and tells the listener; setChecked only reports a real change.
 */
public class SwitchButton extends View implements Checkable {

    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF track = new RectF();
    private final int onColor = Color.parseColor("#1E7CF0");
    private final int offColor = Color.parseColor("#DDDDDD");
    private boolean checked;
    private OnCheckedChangeListener onCheckedChangeListener;

    public SwitchButton(Context context) {
        this(context, null);
    }

    public SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        thumbPaint.setColor(Color.WHITE);
        // Without this the view would not be clickable, and taps would never reach performClick.
        setClickable(true);
    }

    /**
     * A tap toggles first, then runs any click listener the screen set.
     */
    @Override
    public boolean performClick() {
        toggle();
        return super.performClick();
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        this.onCheckedChangeListener = listener;
    }

    @Override
    public void setChecked(boolean checked) {
        if (this.checked == checked) {
            // Setting the current state again returns here, so the redraw and the listener run
            // only on a real change.
            return;
        }
        this.checked = checked;
        invalidate();
        // This runs after the field is set, so a listener that reads isChecked sees the new state.
        onCheckedChanged(checked);
    }

    /**
     * Called after every change of state.
     */
    protected void onCheckedChanged(boolean isChecked) {
        if (onCheckedChangeListener != null) {
            onCheckedChangeListener.onCheckedChanged(this, isChecked);
        }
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
        float density = getResources().getDisplayMetrics().density;
        // The default size is 50 by 30 dp, e.g. 100 by 60 pixels at density 2. resolveSize gives
        // way when the parent asks for an exact size or sets a smaller limit.
        setMeasuredDimension(resolveSize((int) (50 * density), widthMeasureSpec),
                resolveSize((int) (30 * density), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float h = getHeight() - getPaddingTop() - getPaddingBottom();
        track.set(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(), getPaddingTop() + h);
        // Half the track height makes both ends of the track full semicircles.
        float radius = h / 2;
        trackPaint.setColor(checked ? onColor : offColor);
        canvas.drawRoundRect(track, radius, radius, trackPaint);
        float inset = h * 0.08f;
        // The thumb centre sits one radius in from the end, inside the rounded cap. With h = 60
        // the thumb radius is 30 - 4.8 = 25.2.
        float cx = checked ? track.right - radius : track.left + radius;
        canvas.drawCircle(cx, track.centerY(), radius - inset, thumbPaint);
    }

    public interface OnCheckedChangeListener {
        void onCheckedChanged(SwitchButton view, boolean isChecked);
    }
}
