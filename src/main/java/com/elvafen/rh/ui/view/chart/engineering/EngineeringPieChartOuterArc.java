/*
 * Draws a two-slice ring chart from a pair of values, starting at the top of the view and going
 * clockwise. The first slice is drawn as an outlined wedge and the second as a filled wedge in the
 * same colour. setData replaces both values and requests a redraw, so onDraw recomputes the angles
 * from the values and the view size each time.
 */
package com.elvafen.rh.ui.view.chart.engineering;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class EngineeringPieChartOuterArc extends View {

    private RectF arcBounds, viewBounds;
    private Paint paint;
    /**
     * Holds the two slice values; 900 and 800 are shown until setData is called.
     */
    private float[] values = {900,800};
    private final Context context;
    private final AttributeSet attrs;

    public EngineeringPieChartOuterArc(Context context) {
        this(context, null);
    }

    public EngineeringPieChartOuterArc(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public EngineeringPieChartOuterArc(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        this.attrs = attrs;
        initPaint();
    }

    private void initPaint() {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(3);
        paint.setColor(Color.rgb(171,229,232));
    }

    public void setData(float first , float second){
        values[0] = first;
        values[1] = second;

        this.invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        float width = getWidth();
        float height = getHeight();

        float sum = values[0] + values[1];
        // Insets the arc by 1% of the width and height on each side so the stroke is not clipped
        // at the edges; a 200x100 view gives bounds from (2,1) to (198,99).
        arcBounds = new RectF(width / 100 + 0, height / 100 + 0, width - width / 100, height - height / 100);
        viewBounds = new RectF(0, 0, width, height);
        float start = 270;
        // Slices are proportional to the total; with the defaults, 900/1700*360 gives about 190.6
        // degrees for the first slice.
        float sweep = values[0] / sum * 360;
        paint.setStyle(Paint.Style.STROKE);
        // Adding 2 to the start and removing 4 from the sweep leaves a 2-degree gap at each end,
        // and useCenter=true closes the arc into a wedge through the centre.
        canvas.drawArc(arcBounds, start+2,sweep-4, true, paint);

        // The second slice starts where the first ended, so the two sweeps together cover the full
        // 360 degrees.
        start = start+sweep;
        sweep = values[1] / sum * 360;
        paint.setStyle(Paint.Style.FILL);
        canvas.drawArc(arcBounds, start+2,sweep-4, true, paint);

    }
}
