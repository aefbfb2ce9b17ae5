// Stand-in for MPAndroidChart 2.2.x (com.github.mikephil.charting), which no registry serves as classes:
// com.github.mikephil.charting.charts.PieChart (a pie of one data set's values, with an optional hole, slice values
// and slice texts), plus the members the app's modified copy added (dip2px in Chart, getEndAngle,
// setLastValueDisappear).
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.renderer.PieChartRenderer;
import com.github.mikephil.charting.utils.Utils;

public class PieChart extends Chart<PieData> {

    private final RectF mCircleBox = new RectF();
    /** each slice's angle in degrees, by position */
    private float[] mDrawAngles = new float[0];
    private boolean mUsePercentValues = false;
    private boolean mDrawHole = true;
    private boolean mDrawSliceText = true;
    private boolean mLastValueDisappear = false;
    /** where the first slice starts, degrees clockwise from 3 o'clock */
    private float mRotationAngle = 270f;
    /** percent of the radius */
    private float mHoleRadius = 50f;

    public PieChart(Context context) {
        super(context);
    }

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PieChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void init() {
        super.init();
        mRenderer = new PieChartRenderer(this, mAnimator, mViewPortHandler);
        mXAxis = null;
    }

    @Override
    protected void calcMinMax() {
        float sum = mData.getYValueSum();
        int count = mData.getDataSet() == null ? 0 : mData.getDataSet().getEntryCount();
        mDrawAngles = new float[count];
        for (int i = 0; i < count; i++) {
            mDrawAngles[i] = sum == 0 ? 0f : mData.getDataSet().getEntryForIndex(i).getVal() / sum * 360f;
        }
    }

    @Override
    protected void calculateOffsets() {
        // The circle box here leaves room only for the extra offsets, unlike the library, which
        // also keeps space for the legend and shrinks the pie by the data set's selection shift.
        mViewPortHandler.restrainViewPort(Utils.convertDpToPixel(mExtraLeftOffset), Utils.convertDpToPixel(mExtraTopOffset),
                Utils.convertDpToPixel(mExtraRightOffset), Utils.convertDpToPixel(mExtraBottomOffset));
        float diameter = Math.min(mViewPortHandler.contentWidth(), mViewPortHandler.contentHeight());
        float cx = mViewPortHandler.getContentRect().centerX();
        float cy = mViewPortHandler.getContentRect().centerY();
        mCircleBox.set(cx - diameter / 2f, cy - diameter / 2f, cx + diameter / 2f, cy + diameter / 2f);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (isEmpty()) return;
        mRenderer.drawData(canvas);
        if (valuesToHighlight()) mRenderer.drawHighlighted(canvas, mIndicesToHighlight);
        mRenderer.drawExtras(canvas);
        mRenderer.drawValues(canvas);
        mLegendRenderer.renderLegend(canvas);
        drawDescription(canvas);
        drawMarkers(canvas);
    }

    /**
     * The point slice minBarIndex's connector line runs to, for subclasses that draw such lines; null for none.
     * This stand-in draws no connector lines itself.
     */
    protected float[] getEndAngle(int minBarIndex) {
        return null;
    }

    public RectF getCircleBox() {
        return mCircleBox;
    }

    public float[] getDrawAngles() {
        return mDrawAngles;
    }

    /** Shows each slice's value as its percentage of the sum. */
    public void setUsePercentValues(boolean enabled) {
        mUsePercentValues = enabled;
    }

    public boolean isUsePercentValuesEnabled() {
        return mUsePercentValues;
    }

    public void setDrawHoleEnabled(boolean enabled) {
        mDrawHole = enabled;
    }

    public boolean isDrawHoleEnabled() {
        return mDrawHole;
    }

    public float getHoleRadius() {
        return mHoleRadius;
    }

    /** Whether each slice's x label is written on it. */
    public void setDrawSliceText(boolean enabled) {
        mDrawSliceText = enabled;
    }

    public boolean isDrawSliceTextEnabled() {
        return mDrawSliceText;
    }

    /** Where the first slice starts, in degrees clockwise from 3 o'clock. */
    public void setRotationAngle(float angle) {
        mRotationAngle = ((angle % 360f) + 360f) % 360f;
    }

    public float getRotationAngle() {
        return mRotationAngle;
    }

    /** Whether touch turns the pie; this stand-in never turns it by touch. */
    public void setRotationEnabled(boolean enabled) {
    }

    /** When set, the last slice's value is not written. */
    public void setLastValueDisappear(boolean disappear) {
        mLastValueDisappear = disappear;
        invalidate();
    }

    public boolean isLastValueDisappear() {
        return mLastValueDisappear;
    }
}
