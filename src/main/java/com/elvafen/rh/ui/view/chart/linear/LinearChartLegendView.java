/*
 * Draws a small legend marker: a horizontal line through the vertical middle of the view, broken
 * by a ring at its centre. The colour and stroke width come from XML attributes or from the
 * setters. Each setter updates both paints, and the ring is always drawn with a stroke 1.5 times
 * the line's. The ring's radius is worked out from the view height in every onDraw.
 */
package com.elvafen.rh.ui.view.chart.linear;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.elvafen.rh.R;

/**
 * 少角标图例,
 * xml 控制css不太好,建议外部控制css
 * 使用setColor()设置颜色
 */

public class LinearChartLegendView extends View {

    private Paint linePaint ;
    private int strokeWidth = 2 ;

    /**
     * The gap half-width and ring radius, recomputed in each onDraw from the current height.
     */
    private int inset ;
    private Paint circlePaint ;
    private int color = Color.BLUE;
    private Context context;

    public LinearChartLegendView(Context context){
        this(context , null);
    }

    public LinearChartLegendView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public LinearChartLegendView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        loadAttributes(attrs);
    }

    private void loadAttributes(AttributeSet attrs) {
        if (attrs != null) {
            // These are positions in the obtained array, so they must match the order of the
            // attributes in R.styleable.LinearChartLegendView.
            int colorRID = 0;
            int strokeWidthRID = 1;

            TypedArray ta = context.getTheme().
                    obtainStyledAttributes(attrs, R.styleable.LinearChartLegendView, 0, 0);
            color = ta.getColor(colorRID, Color.BLUE);//设置默认颜色，颜色需要设置
            // Without XML attributes the defaults stay blue and 2, and the paints below are built
            // from them either way.
            strokeWidth = ta.getInt(strokeWidthRID, 2);
        }

        linePaint = new Paint();
        linePaint.setColor(color);
        linePaint. setAntiAlias( true);
        linePaint.setStrokeWidth(strokeWidth);
        linePaint.setStyle(Paint.Style. STROKE);


        circlePaint = new Paint();
        circlePaint.setColor(color );
        circlePaint.setAntiAlias( true);
        // The ring is drawn heavier than the line; a width of 2 gives a ring stroke of 3.
        circlePaint.setStrokeWidth((float) (strokeWidth * 1.5));
        circlePaint.setStyle(Paint.Style. STROKE);
    }

    public void setColor(int color){
        this.color = color;
        linePaint.setColor(color);
        circlePaint.setColor(color);
    }

    /**
     * The same 1.5 factor as in loadAttributes keeps the ring heavier after a change.
     */
    public void setStrokeWidth(int strokeWidth){
        this.strokeWidth = strokeWidth;
        linePaint.setStrokeWidth(strokeWidth);
        circlePaint.setStrokeWidth((float) (strokeWidth * 1.5));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int height = getHeight();
        int width = getWidth();
        int hh  = height / 2;
        // The ring fits the height less one stroke width: a height of 20 with stroke 2 gives hh 10
        // and a radius of 8.
        inset = hh - strokeWidth ;

        // The two line halves stop at the ring's radius on each side of the centre, so the line
        // does not run through the ring.
        canvas.drawLine(0,hh ,width / 2 -inset ,hh ,linePaint);
        canvas.drawLine(width / 2 + inset ,hh ,width,hh ,linePaint);
        canvas.drawCircle(width / 2,hh ,inset ,circlePaint);

    }
}
