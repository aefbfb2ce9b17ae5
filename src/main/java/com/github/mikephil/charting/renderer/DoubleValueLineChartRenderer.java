/*
 * Draws a second series from bottom_valurs next to the first data set: drawData strokes its line,
 * drawExtras puts circles on it, and drawValues writes both values at each x index. The second
 * series has no data set of its own. It borrows the first set's line width, circle radius, hole
 * and cubic settings, text style and formatter; only bottom_color is its own. All three passes use
 * bottomPixels, which places the i-th bottom value at x index i.
 */
package com.github.mikephil.charting.renderer;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.util.List;

/**
 * 双值折线图的绘制：在数据集那条线之外，再按相同的横坐标画出 bottom_valurs 那条线（颜色 bottom_color），
 * 每个横坐标上写出两个数值。
 *
 * bottom_valurs.get(i) is the second value at x index i. Two-value rule: of the two values at one
 * x index, the higher one has its text above its point and the lower one below its point, so the
 * two texts never stand between the lines over each other; with equal values the data set's value
 * is above and the bottom value below. The bottom value is formatted by the data set's formatter
 * and drawn in bottom_color; the data set's value keeps its own value colour.
 */
public class DoubleValueLineChartRenderer extends LineChartRenderer {

    public List<Float> bottom_valurs;
    public int bottom_color;

    public DoubleValueLineChartRenderer(LineChart chart, ChartAnimator animator, ViewPortHandler viewPortHandler) {
        super(chart, animator, viewPortHandler);
    }

    /**
     * Whether the bottom value's text goes above its point (and so the data set's value below
     * its own), by the two-value rule.
     */
    public static boolean bottomValueOnTop(float value, float bottomValue) {
        return bottomValue > value;
    }

    private ILineDataSet firstDataSet() {
        LineData data = mChart.getData();
        // Null when the chart has no data or no data sets, and then no pass adds anything of its
        // own.
        return data == null || data.getDataSetCount() == 0 ? null : data.getDataSetByIndex(0);
    }

    /** Pixel position (x, y pairs) of every bottom value, at x index i. */
    private float[] bottomPixels() {
        float[] pts = new float[bottom_valurs.size() * 2];
        for (int i = 0; i < bottom_valurs.size(); i++) {
            Float v = bottom_valurs.get(i);
            pts[i * 2] = i;
            // A null bottom value is drawn at 0 on the line and circles but gets no value text.
            // Example: values [3, null, 5] at phaseY 0.5 give (0, 1.5), (1, 0), (2, 2.5), which
            // the transformer then turns into pixels in place.
            pts[i * 2 + 1] = (v == null ? 0f : v) * mAnimator.getPhaseY();
        }
        mChart.getTransformer().pointValuesToPixel(pts);
        return pts;
    }

    @Override
    public void drawData(Canvas c) {
        super.drawData(c);
        ILineDataSet set = firstDataSet();
        if (set == null || bottom_valurs == null || bottom_valurs.isEmpty()) return;
        mRenderPaint.setStyle(Paint.Style.STROKE);
        mRenderPaint.setStrokeWidth(Utils.convertDpToPixel(set.getLineWidth()));
        mRenderPaint.setColor(bottom_color);
        c.drawPath(linePath(bottomPixels(), set.isDrawCubicEnabled()), mRenderPaint);
        // The shared paint goes back to FILL once the extra line is stroked.
        mRenderPaint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void drawExtras(Canvas c) {
        super.drawExtras(c);
        ILineDataSet set = firstDataSet();
        if (set == null || bottom_valurs == null || bottom_valurs.isEmpty()) return;
        drawCircles(c, bottomPixels(), Utils.convertDpToPixel(set.getCircleRadius()), bottom_color,
                set.isDrawCircleHoleEnabled());
    }

    @Override
    public void drawValues(Canvas c) {
        ILineDataSet set = firstDataSet();
        // With no bottom list the base renderer draws values as usual. An empty list still takes
        // the path below, which writes only the first data set's values.
        if (set == null || bottom_valurs == null) {
            super.drawValues(c);
            return;
        }
        if (!set.isDrawValuesEnabled() || set.getValueTextSize() <= 0) return;
        applyValueTextStyle(set);
        float offset = valueOffset(set);
        // text below a point: its top sits offset below the point
        float below = offset + mValuePaint.getTextSize();
        float[] pts = entriesToPixels(set);
        float[] bottomPts = bottomPixels();
        for (int j = 0; j < set.getEntryCount(); j++) {
            Entry e = set.getEntryForIndex(j);
            float x = pts[j * 2], y = pts[j * 2 + 1];
            if (!mViewPortHandler.isInBoundsRight(x)) break;
            if (!mViewPortHandler.isInBoundsLeft(x)) continue;
            int xIndex = e.getXIndex();
            boolean hasBottom = xIndex >= 0 && xIndex < bottom_valurs.size() && bottom_valurs.get(xIndex) != null;
            // Example: an entry of 4 with a bottom value of 6 gives true, so the entry's text goes
            // below its point and the bottom text above its own; with 6 and 4, or 5 and 5, the
            // entry's text stays above.
            boolean bottomOnTop = hasBottom && bottomValueOnTop(e.getVal(), bottom_valurs.get(xIndex));

            if (mViewPortHandler.isInBoundsY(y)) {
                mValuePaint.setColor(set.getValueTextColor());
                c.drawText(formatValue(set, e.getVal(), e, 0), x, bottomOnTop ? y + below : y - offset, mValuePaint);
            }
            if (hasBottom) {
                float bottomValue = bottom_valurs.get(xIndex);
                // The bottom text uses the entry's x but the y of the bottom point at the same x
                // index, and it is skipped when that y is outside the vertical bounds.
                float by = bottomPts[xIndex * 2 + 1];
                if (!mViewPortHandler.isInBoundsY(by)) continue;
                mValuePaint.setColor(bottom_color);
                // A new Entry is built so the formatter receives the bottom value at this x index.
                c.drawText(formatValue(set, bottomValue, new Entry(bottomValue, xIndex), 0), x,
                        bottomOnTop ? by - offset : by + below, mValuePaint);
            }
        }
    }
}
