// Stand-in for MPAndroidChart 2.2.x (com.github.mikephil.charting), which no registry serves as classes:
// com.github.mikephil.charting.renderer.PieChartRenderer (draws the slices, the hole, the slice values and texts, and
// highlighted slices pushed outwards).
package com.github.mikephil.charting.renderer;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ViewPortHandler;

public class PieChartRenderer extends DataRenderer {

    protected PieChart mChart;
    protected Paint mHolePaint;

    public PieChartRenderer(PieChart chart, ChartAnimator animator, ViewPortHandler viewPortHandler) {
        super(animator, viewPortHandler);
        mChart = chart;
        mHolePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mHolePaint.setColor(Color.WHITE);
        mHolePaint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void drawData(Canvas c) {
        drawSlices(c, mChart.getCircleBox(), -1);
    }

    /** Draws every slice into the box, or only slice onlyIndex when it is not -1. */
    private void drawSlices(Canvas c, RectF box, int onlyIndex) {
        PieData data = mChart.getData();
        IDataSet set = data == null ? null : data.getDataSet();
        if (set == null) return;
        float[] drawAngles = mChart.getDrawAngles();
        float angle = mChart.getRotationAngle();
        for (int i = 0; i < set.getEntryCount() && i < drawAngles.length; i++) {
            float sweep = drawAngles[i] * mAnimator.getPhaseY();
            if (sweep > 0 && (onlyIndex == -1 || onlyIndex == i)) {
                mRenderPaint.setColor(set.getColor(i));
                c.drawArc(box, angle, sweep, true, mRenderPaint);
            }
            angle += drawAngles[i] * mAnimator.getPhaseX();
        }
    }

    @Override
    public void drawValues(Canvas c) {
        PieData data = mChart.getData();
        IDataSet set = data == null ? null : data.getDataSet();
        if (set == null) return;
        boolean drawValues = set.isDrawValuesEnabled();
        boolean drawXVals = mChart.isDrawSliceTextEnabled();
        if (!drawValues && !drawXVals) return;
        RectF box = mChart.getCircleBox();
        float r = box.width() / 2f;
        float off = r / 10f * 3.6f;
        if (mChart.isDrawHoleEnabled()) off = (r - r / 100f * mChart.getHoleRadius()) / 2f;
        r -= off;
        float sum = data.getYValueSum();
        float[] drawAngles = mChart.getDrawAngles();
        applyValueTextStyle(set);
        float angle = mChart.getRotationAngle();
        int count = Math.min(set.getEntryCount(), drawAngles.length);
        for (int i = 0; i < count; i++) {
            // Value positions ignore the animator's phase, which the library applies to their
            // angles.
            float mid = angle + drawAngles[i] / 2f;
            angle += drawAngles[i];
            if (mChart.isLastValueDisappear() && i == count - 1) continue;
            if (drawAngles[i] <= 0) continue;
            float x = box.centerX() + r * (float) Math.cos(Math.toRadians(mid));
            float y = box.centerY() + r * (float) Math.sin(Math.toRadians(mid));
            Entry e = set.getEntryForIndex(i);
            float value = mChart.isUsePercentValuesEnabled() && sum != 0 ? e.getVal() / sum * 100f : e.getVal();
            if (drawValues) c.drawText(formatValue(set, value, e, 0), x, y, mValuePaint);
            if (drawXVals && e.getXIndex() < data.getXValCount()) {
                c.drawText(data.getXVals().get(e.getXIndex()), x, drawValues ? y + mValuePaint.getTextSize() : y, mValuePaint);
            }
        }
    }

    @Override
    public void drawExtras(Canvas c) {
        if (!mChart.isDrawHoleEnabled()) return;
        RectF box = mChart.getCircleBox();
        c.drawCircle(box.centerX(), box.centerY(), box.width() / 2f / 100f * mChart.getHoleRadius(), mHolePaint);
    }

    @Override
    public void drawHighlighted(Canvas c, Highlight[] indices) {
        if (indices == null) return;
        // Pushes slices out a fixed 6 dp, not by the data set's selection shift as in the library.
        float shift = Utils.convertDpToPixel(6f);
        RectF box = new RectF(mChart.getCircleBox());
        box.inset(-shift, -shift);
        for (Highlight h : indices) {
            if (h != null) drawSlices(c, box, h.getXIndex());
        }
    }
}
