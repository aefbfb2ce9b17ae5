// Stand-in for MPAndroidChart 2.2.x (com.github.mikephil.charting), which no registry serves as classes:
// com.github.mikephil.charting.charts.LineChart (a line chart over x labels: left y axis with grid and labels, x grid
// and labels split into two lines at "#", border, horizontal zoom minimum and drag scrolling).
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.renderer.LineChartRenderer;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.Utils;

public class LineChart extends Chart<LineData> {

    // set in init(), which runs before field initialisers: these must have none
    private YAxis mAxisLeft;
    private YAxis mAxisRight;
    private Transformer mTransformer;
    private Paint mGridPaint;
    private Paint mBorderPaint;
    private Paint mAxisLabelPaint;

    private boolean mDrawBorders = false;
    private boolean mDragEnabled = true;
    private boolean mCustomViewPort = false;
    private float mOffsetLeft, mOffsetTop, mOffsetRight, mOffsetBottom;
    /** x index to bring to the left edge once the chart has a size */
    private Float mPendingMoveX;

    public LineChart(Context context) {
        super(context);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LineChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void init() {
        super.init();
        mAxisLeft = new YAxis();
        mAxisRight = new YAxis();
        mTransformer = new Transformer(mViewPortHandler);
        mRenderer = new LineChartRenderer(this, mAnimator, mViewPortHandler);
        mGridPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mGridPaint.setStyle(Paint.Style.STROKE);
        mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mBorderPaint.setStyle(Paint.Style.STROKE);
        mBorderPaint.setColor(Color.BLACK);
        mBorderPaint.setStrokeWidth(Utils.convertDpToPixel(1f));
        mAxisLabelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    }

    public YAxis getAxisLeft() {
        return mAxisLeft;
    }

    /** The right axis; this stand-in draws only the left one. */
    public YAxis getAxisRight() {
        return mAxisRight;
    }

    public XAxis getXAxis() {
        return mXAxis;
    }

    public Transformer getTransformer() {
        return mTransformer;
    }

    @Override
    protected void calcMinMax() {
        mXChartMin = 0f;
        mXChartMax = mData.getXValCount() - 1;
        mDeltaX = Math.abs(mXChartMax - mXChartMin);
        if (mDeltaX == 0 && mData.getYValCount() > 0) mDeltaX = 1f;
        prepareValuePx();
    }

    /** Fits the y axis to the data and the value-to-pixel mapping to the axes. */
    private void prepareValuePx() {
        if (mData == null) return;
        mAxisLeft.calculate(mData.getYMin(), mData.getYMax());
        mTransformer.prepareMatrixValuePx(mXChartMin, mDeltaX, mAxisLeft.mAxisRange, mAxisLeft.mAxisMinimum);
    }

    @Override
    protected void calculateOffsets() {
        if (!mCustomViewPort) {
            float pad = Utils.convertDpToPixel(15f);
            mOffsetLeft = mOffsetTop = mOffsetRight = mOffsetBottom = pad;
        }
        mViewPortHandler.restrainViewPort(mOffsetLeft, mOffsetTop, mOffsetRight, mOffsetBottom);
        if (mPendingMoveX != null && mViewPortHandler.hasChartDimens() && mData != null) {
            float x = mPendingMoveX;
            mPendingMoveX = null;
            moveViewToX(x);
        }
    }

    /** Fixes the content area's distances from the chart's edges, in px. */
    public void setViewPortOffsets(float left, float top, float right, float bottom) {
        mCustomViewPort = true;
        mOffsetLeft = left;
        mOffsetTop = top;
        mOffsetRight = right;
        mOffsetBottom = bottom;
        mViewPortHandler.restrainViewPort(left, top, right, bottom);
        invalidate();
    }

    /** Zooms in at least this far (scaleX times the width shows all x labels); y is never zoomed. */
    public void setScaleMinima(float scaleX, float scaleY) {
        // The scaleY argument is dropped here, whereas the library also applies it as the minimum
        // y scale.
        mViewPortHandler.setMinimumScaleX(scaleX);
        invalidate();
    }

    /** Scrolls so that this x index is at the left edge, as far as the data reaches. */
    public void moveViewToX(float xIndex) {
        if (!mViewPortHandler.hasChartDimens() || mData == null) {
            // Only the latest pending index is kept, so a second call before the chart has a size
            // replaces the first. The library instead queues every such move as its own job and
            // runs each one once the chart is laid out.
            mPendingMoveX = xIndex;
            return;
        }
        float[] pts = {xIndex, 0f};
        mTransformer.pointValuesToPixel(pts);
        mViewPortHandler.moveToLeftEdge(pts[0]);
        invalidate();
    }

    @Override
    public boolean isDragEnabled() {
        return mDragEnabled;
    }

    public void setDragEnabled(boolean enabled) {
        mDragEnabled = enabled;
    }

    @Override
    public void translateBy(float dx) {
        mViewPortHandler.translateX(dx);
        invalidate();
    }

    /** The entry nearest to a touch point at the x index under it, or null where there is none. */
    public Entry getEntryByTouchPoint(float x, float y) {
        Highlight h = getHighlightByTouchPoint(x, y);
        return h == null ? null : mData.getEntryForHighlight(h);
    }

    @Override
    public Highlight getHighlightByTouchPoint(float x, float y) {
        if (isEmpty()) return null;
        prepareValuePx();
        float[] pts = {x, y};
        mTransformer.pixelsToValue(pts);
        int xIndex = Math.round(pts[0]);
        Highlight best = null;
        float bestDistance = Float.MAX_VALUE;
        for (int i = 0; i < mData.getDataSetCount(); i++) {
            Entry e = mData.getDataSetByIndex(i).getEntryForXIndex(xIndex);
            if (e == null) continue;
            float[] p = {xIndex, e.getVal()};
            mTransformer.pointValuesToPixel(p);
            float distance = Math.abs(p[1] - y);
            if (distance < bestDistance) {
                bestDistance = distance;
                best = new Highlight(xIndex, i);
            }
        }
        return best;
    }

    // Settings the app sets to their "off" values; this stand-in has no zoom gestures, no highlight by drag and
    // draws no grid background (as the library with its grid background left off), so they change nothing.

    public void setScaleEnabled(boolean enabled) {
    }

    public void setScaleXEnabled(boolean enabled) {
    }

    public void setScaleYEnabled(boolean enabled) {
    }

    public void setPinchZoom(boolean enabled) {
    }

    public void setDoubleTapToZoomEnabled(boolean enabled) {
    }

    public void setHighlightPerDragEnabled(boolean enabled) {
    }

    public void setGridBackgroundColor(int color) {
    }

    public void setDrawBorders(boolean enabled) {
        mDrawBorders = enabled;
    }

    public void setBorderColor(int color) {
        mBorderPaint.setColor(color);
    }

    /** in dp */
    public void setBorderWidth(float width) {
        mBorderPaint.setStrokeWidth(Utils.convertDpToPixel(width));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (isEmpty()) return;
        prepareValuePx();
        drawYAxis(canvas);
        drawXGrid(canvas);
        if (mDrawBorders) canvas.drawRect(mViewPortHandler.getContentRect(), mBorderPaint);

        int save = canvas.save();
        canvas.clipRect(mViewPortHandler.getContentRect());
        mRenderer.drawData(canvas);
        if (valuesToHighlight()) mRenderer.drawHighlighted(canvas, mIndicesToHighlight);
        canvas.restoreToCount(save);

        mRenderer.drawExtras(canvas);
        drawXLabels(canvas);
        mRenderer.drawValues(canvas);
        mLegendRenderer.renderLegend(canvas);
        drawDescription(canvas);
        drawMarkers(canvas);
    }

    private void drawYAxis(Canvas c) {
        if (!mAxisLeft.isEnabled()) return;
        mGridPaint.setColor(mAxisLeft.getGridColor());
        mGridPaint.setStrokeWidth(Utils.convertDpToPixel(mAxisLeft.getGridLineWidth()));
        mAxisLabelPaint.setColor(mAxisLeft.getTextColor());
        mAxisLabelPaint.setTextSize(Utils.convertDpToPixel(mAxisLeft.getTextSize()));
        mAxisLabelPaint.setTextAlign(Paint.Align.RIGHT);
        for (float value : mAxisLeft.getLabelValues()) {
            float[] pts = {0f, value};
            mTransformer.pointValuesToPixel(pts);
            if (mAxisLeft.isDrawGridLinesEnabled()) {
                c.drawLine(mViewPortHandler.contentLeft(), pts[1], mViewPortHandler.contentRight(), pts[1], mGridPaint);
            }
            if (mAxisLeft.isDrawLabelsEnabled()) {
                c.drawText(mAxisLeft.getFormattedLabel(value), mViewPortHandler.contentLeft() - Utils.convertDpToPixel(5f),
                        pts[1] + mAxisLabelPaint.getTextSize() / 3f, mAxisLabelPaint);
            }
        }
        if (mAxisLeft.isDrawAxisLineEnabled()) {
            mGridPaint.setColor(mAxisLeft.getAxisLineColor());
            c.drawLine(mViewPortHandler.contentLeft(), mViewPortHandler.contentTop(), mViewPortHandler.contentLeft(),
                    mViewPortHandler.contentBottom(), mGridPaint);
        }
    }

    private void drawXGrid(Canvas c) {
        if (!mXAxis.isEnabled() || !mXAxis.isDrawGridLinesEnabled()) return;
        mGridPaint.setColor(mXAxis.getGridColor());
        mGridPaint.setStrokeWidth(Utils.convertDpToPixel(mXAxis.getGridLineWidth()));
        for (int i = 0; i < mData.getXValCount(); i += mXAxis.getLabelModulus()) {
            float[] pts = {i, 0f};
            mTransformer.pointValuesToPixel(pts);
            if (pts[0] < mViewPortHandler.contentLeft() || pts[0] > mViewPortHandler.contentRight()) continue;
            c.drawLine(pts[0], mViewPortHandler.contentTop(), pts[0], mViewPortHandler.contentBottom(), mGridPaint);
        }
    }

    /** Draws the x labels centred under (or over) their x index; a "#" in a label starts a second line. */
    private void drawXLabels(Canvas c) {
        if (!mXAxis.isEnabled()) return;
        boolean top = mXAxis.getPosition() == XAxis.XAxisPosition.TOP || mXAxis.getPosition() == XAxis.XAxisPosition.TOP_INSIDE;
        float edge = top ? mViewPortHandler.contentTop() : mViewPortHandler.contentBottom();
        if (mXAxis.isDrawAxisLineEnabled()) {
            mGridPaint.setColor(mXAxis.getAxisLineColor());
            c.drawLine(mViewPortHandler.contentLeft(), edge, mViewPortHandler.contentRight(), edge, mGridPaint);
        }
        if (!mXAxis.isDrawLabelsEnabled()) return;
        mAxisLabelPaint.setColor(mXAxis.getTextColor());
        mAxisLabelPaint.setTextSize(Utils.convertDpToPixel(mXAxis.getTextSize()));
        mAxisLabelPaint.setTextAlign(Paint.Align.CENTER);
        float lineHeight = mAxisLabelPaint.getTextSize() * 1.2f;
        float gap = Utils.convertDpToPixel(4f);
        for (int i = 0; i < mData.getXValCount(); i += mXAxis.getLabelModulus()) {
            float[] pts = {i, 0f};
            mTransformer.pointValuesToPixel(pts);
            if (pts[0] < mViewPortHandler.contentLeft() - 1 || pts[0] > mViewPortHandler.contentRight() + 1) continue;
            String label = mData.getXVals().get(i);
            String[] lines = label == null ? new String[0] : label.split("#", -1);
            for (int k = 0; k < lines.length; k++) {
                float y = top ? edge - gap - (lines.length - 1 - k) * lineHeight
                        : edge + gap + mAxisLabelPaint.getTextSize() + k * lineHeight;
                c.drawText(lines[k], pts[0], y, mAxisLabelPaint);
            }
        }
    }
}
