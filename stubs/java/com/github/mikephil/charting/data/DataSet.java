// Stand-in for MPAndroidChart 2.2.x (com.github.mikephil.charting), which no registry serves as classes:
// com.github.mikephil.charting.data.DataSet (a labelled list of entries with its colours and value text settings).
package com.github.mikephil.charting.data;

import android.graphics.Color;

import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;

import java.util.ArrayList;
import java.util.List;

public abstract class DataSet<T extends Entry> implements IDataSet {

    protected final List<T> mYVals;
    private final String mLabel;
    private List<Integer> mColors = new ArrayList<>();
    private ValueFormatter mValueFormatter;
    private int mValueColor = Color.BLACK;
    private float mValueTextSize = 17f;
    private boolean mDrawValues = true;
    private float mYMin = Float.MAX_VALUE;
    private float mYMax = -Float.MAX_VALUE;

    public DataSet(List<T> yVals, String label) {
        mYVals = yVals == null ? new ArrayList<T>() : yVals;
        mLabel = label;
        mColors.add(Color.rgb(140, 234, 255));
        for (T e : mYVals) {
            if (e.getVal() < mYMin) mYMin = e.getVal();
            if (e.getVal() > mYMax) mYMax = e.getVal();
        }
        if (mYVals.isEmpty()) {
            mYMin = 0f;
            mYMax = 0f;
        }
    }

    @Override
    public String getLabel() {
        return mLabel;
    }

    @Override
    public int getEntryCount() {
        return mYVals.size();
    }

    @Override
    public T getEntryForIndex(int index) {
        return mYVals.get(index);
    }

    @Override
    public T getEntryForXIndex(int xIndex) {
        // Only an exact x index matches here, and null comes back otherwise, unlike the library,
        // which searches the sorted entries and gives the closest one.
        for (T e : mYVals) {
            if (e.getXIndex() == xIndex) return e;
        }
        return null;
    }

    @Override
    public float getYMin() {
        return mYMin;
    }

    @Override
    public float getYMax() {
        return mYMax;
    }

    public void setColor(int color) {
        mColors = new ArrayList<>();
        mColors.add(color);
    }

    public void setColors(List<Integer> colors) {
        mColors = colors;
    }

    @Override
    public int getColor(int index) {
        return mColors.get(index % mColors.size());
    }

    @Override
    public int getColor() {
        return mColors.get(0);
    }

    @Override
    public void setValueFormatter(ValueFormatter f) {
        mValueFormatter = f;
    }

    @Override
    public ValueFormatter getValueFormatter() {
        return mValueFormatter;
    }

    @Override
    public void setValueTextColor(int color) {
        mValueColor = color;
    }

    @Override
    public int getValueTextColor() {
        return mValueColor;
    }

    @Override
    public void setValueTextSize(float size) {
        // Keeps the size as given, unlike the library, which converts dp to pixels here.
        mValueTextSize = size;
    }

    @Override
    public float getValueTextSize() {
        return mValueTextSize;
    }

    @Override
    public void setDrawValues(boolean enabled) {
        mDrawValues = enabled;
    }

    @Override
    public boolean isDrawValuesEnabled() {
        return mDrawValues;
    }
}
