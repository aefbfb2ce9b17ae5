// Stand-in for MPAndroidChart 2.2.x (com.github.mikephil.charting), which no registry serves as classes:
// com.github.mikephil.charting.renderer.LineChartRenderer (draws each line data set: the line, the filled area under it,
// its point circles and the value texts above the points).
package com.github.mikephil.charting.renderer;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ViewPortHandler;

public class LineChartRenderer extends DataRenderer {

    protected LineChart mChart;
    protected Paint mCirclePaintInner;

    public LineChartRenderer(LineChart chart, ChartAnimator animator, ViewPortHandler viewPortHandler) {
        super(animator, viewPortHandler);
        mChart = chart;
        mCirclePaintInner = new Paint(Paint.ANTI_ALIAS_FLAG);
        mCirclePaintInner.setStyle(Paint.Style.FILL);
        mCirclePaintInner.setColor(Color.WHITE);
    }

    @Override
    public void drawData(Canvas c) {
        LineData data = mChart.getData();
        if (data == null) return;
        for (ILineDataSet set : data.getDataSets()) {
            if (set.getEntryCount() > 0) drawDataSet(c, set);
        }
    }

    protected void drawDataSet(Canvas c, ILineDataSet set) {
        float[] pts = entriesToPixels(set);
        Path line = linePath(pts, set.isDrawCubicEnabled());
        if (set.isDrawFilledEnabled() && pts.length >= 2) {
            // Always fills down to the left axis minimum, whereas the library's default fill
            // formatter fills to zero for data sets that cross it.
            float[] floor = {0f, mChart.getAxisLeft().mAxisMinimum};
            mChart.getTransformer().pointValuesToPixel(floor);
            Path fill = new Path(line);
            fill.lineTo(pts[pts.length - 2], floor[1]);
            fill.lineTo(pts[0], floor[1]);
            fill.close();
            mRenderPaint.setStyle(Paint.Style.FILL);
            mRenderPaint.setColor(set.getFillColor());
            mRenderPaint.setAlpha(set.getFillAlpha());
            c.drawPath(fill, mRenderPaint);
            mRenderPaint.setAlpha(255);
        }
        mRenderPaint.setStyle(Paint.Style.STROKE);
        mRenderPaint.setStrokeWidth(Utils.convertDpToPixel(set.getLineWidth()));
        mRenderPaint.setColor(set.getColor());
        c.drawPath(line, mRenderPaint);
        mRenderPaint.setStyle(Paint.Style.FILL);
    }

    /** The pixel positions (x, y pairs) of a data set's entries. */
    protected float[] entriesToPixels(ILineDataSet set) {
        // Ignores the animator's x phase, which in the library limits how many entries are drawn.
        float[] pts = new float[set.getEntryCount() * 2];
        for (int j = 0; j < set.getEntryCount(); j++) {
            Entry e = set.getEntryForIndex(j);
            pts[j * 2] = e.getXIndex();
            pts[j * 2 + 1] = e.getVal() * mAnimator.getPhaseY();
        }
        mChart.getTransformer().pointValuesToPixel(pts);
        return pts;
    }

    /** A path through the points (x, y pairs), straight or smoothed. */
    protected Path linePath(float[] pts, boolean cubic) {
        Path path = new Path();
        if (pts.length < 2) return path;
        path.moveTo(pts[0], pts[1]);
        for (int i = 2; i + 1 < pts.length; i += 2) {
            if (cubic) {
                float midX = (pts[i - 2] + pts[i]) / 2f;
                path.cubicTo(midX, pts[i - 1], midX, pts[i + 1], pts[i], pts[i + 1]);
            } else {
                path.lineTo(pts[i], pts[i + 1]);
            }
        }
        return path;
    }

    @Override
    public void drawValues(Canvas c) {
        LineData data = mChart.getData();
        if (data == null) return;
        // Unlike the library, draws values whatever the chart's maximum visible value count.
        for (int i = 0; i < data.getDataSetCount(); i++) {
            ILineDataSet set = data.getDataSetByIndex(i);
            if (!set.isDrawValuesEnabled() || set.getValueTextSize() <= 0 || set.getEntryCount() == 0) continue;
            applyValueTextStyle(set);
            float offset = valueOffset(set);
            float[] pts = entriesToPixels(set);
            for (int j = 0; j < set.getEntryCount(); j++) {
                float x = pts[j * 2], y = pts[j * 2 + 1];
                if (!mViewPortHandler.isInBoundsRight(x)) break;
                if (!mViewPortHandler.isInBoundsLeft(x) || !mViewPortHandler.isInBoundsY(y)) continue;
                Entry e = set.getEntryForIndex(j);
                c.drawText(formatValue(set, e.getVal(), e, i), x, y - offset, mValuePaint);
            }
        }
    }

    /** Distance from a point to the baseline of the value text above it, in px. */
    protected float valueOffset(ILineDataSet set) {
        return (int) (Utils.convertDpToPixel(set.getCircleRadius()) * 1.75f);
    }

    @Override
    public void drawExtras(Canvas c) {
        LineData data = mChart.getData();
        if (data == null) return;
        // Draws circles for every data set, while the library skips data sets whose circles are
        // turned off.
        for (ILineDataSet set : data.getDataSets()) {
            if (set.getEntryCount() == 0) continue;
            drawCircles(c, entriesToPixels(set), Utils.convertDpToPixel(set.getCircleRadius()), set.getCircleColor(),
                    set.isDrawCircleHoleEnabled());
        }
    }

    /** Circles of the given radius and colour at the points in view (x, y pairs), with a white middle if hole. */
    protected void drawCircles(Canvas c, float[] pts, float radius, int color, boolean hole) {
        mRenderPaint.setStyle(Paint.Style.FILL);
        mRenderPaint.setColor(color);
        for (int i = 0; i + 1 < pts.length; i += 2) {
            float x = pts[i], y = pts[i + 1];
            if (!mViewPortHandler.isInBoundsRight(x)) break;
            if (!mViewPortHandler.isInBoundsLeft(x) || !mViewPortHandler.isInBoundsY(y)) continue;
            c.drawCircle(x, y, radius, mRenderPaint);
            if (hole) c.drawCircle(x, y, radius / 2f, mCirclePaintInner);
        }
    }

    @Override
    public void drawHighlighted(Canvas c, Highlight[] indices) {
        LineData data = mChart.getData();
        if (data == null || indices == null) return;
        for (Highlight h : indices) {
            if (h == null || data.getDataSetByIndex(h.getDataSetIndex()) == null) continue;
            float[] pts = {h.getXIndex(), 0f};
            mChart.getTransformer().pointValuesToPixel(pts);
            // Draws only a vertical line in the renderer's own highlight paint; the library also
            // draws a horizontal line at the entry's value, in the data set's highlight colour.
            c.drawLine(pts[0], mViewPortHandler.contentTop(), pts[0], mViewPortHandler.contentBottom(), mHighlightPaint);
        }
    }
}
