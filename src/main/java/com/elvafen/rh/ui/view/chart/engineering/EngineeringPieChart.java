/*
 * Draws the pie chart from MPAndroidChart, then adds a dot and a connector line for each slice
 * whose count is non-zero. setSolidPlus stores the four slice counts, and onDraw turns them into
 * angular sweeps. getPointOnCircle finds a point along each slice's middle angle, and lines run
 * from those points to fixed spots on the view's edges. Center and radius come from the declared
 * layout width and height rather than the measured size. Dot positions assume slices start at the
 * top and run clockwise, matching the -90 rotation set by the enclosing layout.
 */
package com.elvafen.rh.ui.view.chart.engineering;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.renderer.PieChartRenderer;

import java.util.ArrayList;
import java.util.List;

/**
 * Pie chart that additionally draws a dot and a connector line for each non-empty slice
 */
public class EngineeringPieChart extends PieChart {
    private final Context context;
    private Paint solidPaint, dotPaint, linePaint, highlightPaint;
    private float plusOffset;
    private float value0, value1, value2, value3;
    private List<Object> extraItems;

    public EngineeringPieChart(Context context) {
        this(context, null);
    }

    public EngineeringPieChart(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public EngineeringPieChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
    }

    /**
     * Stores the per-slice counts in slice order. Only their proportions matter, because onDraw
     * divides each one by their sum.
     */
    public void setSolidPlus(float value0, float value1, float value2, float value3) {
        this.value0 = value0;
        this.value1 = value1;
        this.value2 = value2;
        this.value3 = value3;
    }

    /**
     * The center is half of the declared layout width and height, computed with integer division
     * before conversion to float.
     */
    private float[] getRoundCenterPoint() {
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        float pieCenterX = layoutParams.width / 2;
        float pieCenterY = layoutParams.height / 2;
        return new float[]{pieCenterX, pieCenterY};
    }

    private float getPieRoundRadius() {
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        // The radius is half the declared width, so it assumes the pie fills the view's width.
        float roundRadius = layoutParams.width / 2;
        return roundRadius;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Without chart data nothing else is drawn, including the overlay.
        if (mData == null) return;

        // draw the data and indicators
        mRenderer.drawData(canvas);

        // highlights
        if (valuesToHighlight())
            mRenderer.drawHighlighted(canvas, mIndicesToHighlight);

        mRenderer.drawExtras(canvas);

        // text
        mRenderer.drawValues(canvas);

        mLegendRenderer.renderLegend(canvas);

        drawDescription(canvas);

        drawMarkers(canvas);

        // Each slice's sweep in degrees. For example, counts 2, 1, 1, 4 sum to 8 and give sweeps
        // of 90, 45, 45 and 180.
        float[] endAngle = new float[4];
        float sum = this.value0 + this.value1 + this.value2 + this.value3;
        endAngle[0] = this.value0 / sum * 360f;
        endAngle[1] = this.value1 / sum * 360f;
        endAngle[2] = this.value2 / sum * 360f;
        endAngle[3] = this.value3 / sum * 360f;
        float[] centers = getRoundCenterPoint();
        float radius = getPieRoundRadius();
        int height = getHeight();
        int width = getWidth();
        // The dot sits at the slice's middle angle, half the radius out. In the example, slice 0
        // is at 45°, and its line runs to the top-right corner.
        if (value0 != 0) {
            float[] point = EngineeringPieChart.getPointOnCircle(centers, radius, new float[]{endAngle[0]}, false);
            canvas.drawCircle(point[0], point[1], 4, dotPaint);
            canvas.drawLine(point[0], point[1], width, 0, linePaint);
        }
        if (value1 != 0) {
            // Slice 1's middle is 90 + 22.5 = 112.5° in the example, and its line ends on the
            // right edge at 38% of the height.
            float[] point = EngineeringPieChart.getPointOnCircle(centers, radius, new float[]{endAngle[0], endAngle[1]}, false);
            canvas.drawCircle(point[0], point[1], 4, dotPaint);
            canvas.drawLine(point[0], point[1], width, height * 38 / 100, linePaint);
        }
        if (value2 != 0) {
            // Slice 2's middle is 90 + 45 + 22.5 = 157.5° in the example, and its line ends on the
            // right edge at 83% of the height.
            float[] point = EngineeringPieChart.getPointOnCircle(centers, radius, new float[]{endAngle[0], endAngle[1], endAngle[2]}, false);
            canvas.drawCircle(point[0], point[1], 4, dotPaint);
            canvas.drawLine(point[0], point[1], width, height * 83 / 100, linePaint);
        }
        if (value3 != 0) {
            // Slice 3's middle is 180 + 90 = 270° in the example, and its line runs to the left
            // edge at 52% of the height.
            float[] point = EngineeringPieChart.getPointOnCircle(centers, radius, new float[]{endAngle[0], endAngle[1], endAngle[2], endAngle[3]}, false);
            canvas.drawCircle(point[0], point[1], 4, dotPaint);
            canvas.drawLine(point[0], point[1], 0, height * 52 / 100, linePaint);
        }

        // A second marker for slice 3 is placed near the rim, at 90% of the radius, with a line to
        // the top-left corner. If the sweep exceeds 45°, the angle is fixed at 315 + 22.5 =
        // 337.5°. In the example the sweep is 180, so it uses 337.5°.
        if (value3 != 0) {
            float[] point;
            if (endAngle[3] > 45) {
                point = EngineeringPieChart.getPointOnCircle(centers, radius, new float[]{315, 45}, true);
            } else {
                point = EngineeringPieChart.getPointOnCircle(centers, radius, new float[]{endAngle[0], endAngle[1], endAngle[2], endAngle[3]}, true);
            }
            canvas.drawCircle(point[0], point[1], 4, dotPaint);
            canvas.drawLine(point[0], point[1], 0, 0, linePaint);
        }

    }

    @Override
    protected void init() {
        super.init();
        // Replaces the base renderer with a plain PieChartRenderer and clears the x-axis, because
        // a pie chart has no axis.
        mRenderer = new PieChartRenderer(this, mAnimator, mViewPortHandler);
        mXAxis = null;
        dotPaint = new Paint();
        dotPaint.setAntiAlias(true);
        // Dots and lines share one cyan color, and the lines are 3 px strokes with round joins.
        dotPaint.setColor(Color.rgb(117, 221, 226));
        linePaint = new Paint();
        linePaint.setAntiAlias(true);
        linePaint.setColor(Color.rgb(117, 221, 226));
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeJoin(Paint.Join.ROUND);
        linePaint.setStrokeWidth(3);

        highlightPaint = new Paint();
        highlightPaint.setAntiAlias(true);
        highlightPaint.setStyle(Paint.Style.STROKE);
        highlightPaint.setColor(-3875330);
        highlightPaint.setStrokeWidth(3);

        extraItems = new ArrayList<>();

        solidPaint = new Paint();
        solidPaint.setAntiAlias(true);
        solidPaint.setStyle(Paint.Style.STROKE);
        solidPaint.setStrokeCap(Paint.Cap.ROUND);
        solidPaint.setStrokeWidth(dip2px(getContext(), 6));
        plusOffset = dip2px(getContext(), 45);
    }

    /**
     * 根据所给角度值，计算所在扇形的中心位置连线上的任意一个点，用于绘制连接线的端点
     *
     * @param center    扇形中心点坐标
     * @param radius    扇形半径
     * @param endAngles 1个 - -5个 的角度
     * @param isIn      是否计算扇形边依稀的点，还是计算 扇形所在圆心到比例块中心点 到连线上的任意一点
     * @return 根据提供角度，计算出的扇形中心位置的坐标，单位：px
     */
    public static float[] getPointOnCircle(float[] center, float radius, float[] endAngles, boolean isIn) {
        // The angle is the sum of all the preceding sweeps plus half of the last one, which is the
        // middle of that slice. An array length outside 1–5 gives 0°, the top of the circle.
        float endAngle;
        switch (endAngles.length) {
            case 1:
                endAngle = endAngles[0] / 2;
                break;
            case 2:
                endAngle = endAngles[0] + endAngles[1] / 2;
                break;
            case 3:
                endAngle = endAngles[0] + endAngles[1] + endAngles[2] / 2;
                break;
            case 4:
                endAngle = endAngles[0] + endAngles[1] + endAngles[2] + endAngles[3] / 2;
                break;
            case 5:
                endAngle = endAngles[0] + endAngles[1] + endAngles[2] + endAngles[3] + endAngles[4] / 2;
                break;
            default:
                endAngle = 0;
        }
        float pointRadius;
        // Inner points sit at 90% of the radius, near the rim; otherwise they sit at half the
        // radius.
        if (isIn) {
            pointRadius = radius - 10 * radius / 100;
        } else {
            pointRadius = radius / 2;
        }
        // The angle runs clockwise from the top: sin gives the x offset, and cos is subtracted
        // from y because screen y grows downward. For example, 45° with point radius 50 gives
        // about (cx + 35.4, cy − 35.4).
        float outX = center[0] + pointRadius * (float) Math.sin(Math.toRadians(endAngle));
        float outY = center[1] - pointRadius * (float) Math.cos(Math.toRadians(endAngle));
        return new float[]{outX, outY};
    }

    @Override
    protected float[] getEndAngle(int minBarIndex) {
        // The height is divided by 150 in integer arithmetic before becoming a float. For example,
        // a height of 300 gives 2, so index 1 yields a y of 144.
        float oneYouHeight = getLayoutParams().height / 150;
        float youWidth = getLayoutParams().width;
        switch (minBarIndex) {
            case 0:
                return new float[]{youWidth, oneYouHeight * 5};
            case 1:
                return new float[]{youWidth, oneYouHeight * 72};
            case 2:
                return new float[]{youWidth, oneYouHeight * 133};
            case 3:
                return new float[]{youWidth, getLayoutParams().height};
        }
        return null;
    }


}
