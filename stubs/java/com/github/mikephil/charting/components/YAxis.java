// Stand-in for MPAndroidChart 2.2.x (com.github.mikephil.charting), which no registry serves as classes:
// com.github.mikephil.charting.components.YAxis (the value axis: its range, label count and label format).
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.formatter.YAxisValueFormatter;
import com.github.mikephil.charting.utils.Utils;

public class YAxis extends AxisBase {

    /** percent of the data range left free above the highest value */
    protected float mSpacePercentTop = 10f;
    /** percent of the data range left free below the lowest value */
    protected float mSpacePercentBottom = 10f;
    private int mLabelCount = 6;
    private float mCustomAxisMin = Float.NaN;
    private float mCustomAxisMax = Float.NaN;
    private YAxisValueFormatter mYAxisValueFormatter;

    public float mAxisMinimum = 0f;
    public float mAxisMaximum = 0f;
    public float mAxisRange = 0f;

    public void setSpaceTop(float percent) {
        mSpacePercentTop = percent;
    }

    /** Number of labels (2 to 25); this stand-in always spreads them evenly over the axis, as with force. */
    public void setLabelCount(int count, boolean force) {
        mLabelCount = Math.max(2, Math.min(25, count));
    }

    public void setAxisMinValue(float min) {
        mCustomAxisMin = min;
    }

    public void setAxisMaxValue(float max) {
        mCustomAxisMax = max;
    }

    public void setValueFormatter(YAxisValueFormatter f) {
        mYAxisValueFormatter = f;
    }

    /** Sets the axis range from the data's lowest and highest values, the free space and any fixed ends. */
    public void calculate(float dataMin, float dataMax) {
        float min = dataMin, max = dataMax;
        float range = Math.abs(max - min);
        if (range == 0f) {
            max = max + 1f;
            min = min - 1f;
            range = Math.abs(max - min);
        }
        mAxisMaximum = !Float.isNaN(mCustomAxisMax) ? mCustomAxisMax : max + range / 100f * mSpacePercentTop;
        mAxisMinimum = !Float.isNaN(mCustomAxisMin) ? mCustomAxisMin : min - range / 100f * mSpacePercentBottom;
        if (mAxisMaximum <= mAxisMinimum) mAxisMaximum = mAxisMinimum + 1f;
        mAxisRange = Math.abs(mAxisMaximum - mAxisMinimum);
    }

    /** The label values, evenly spread from the axis minimum to its maximum. */
    public float[] getLabelValues() {
        float[] values = new float[mLabelCount];
        float step = mAxisRange / (mLabelCount - 1);
        for (int i = 0; i < mLabelCount; i++) {
            values[i] = mAxisMinimum + step * i;
        }
        return values;
    }

    public String getFormattedLabel(float value) {
        return mYAxisValueFormatter != null ? mYAxisValueFormatter.getFormattedValue(value, this) : Utils.formatDefault(value);
    }
}
