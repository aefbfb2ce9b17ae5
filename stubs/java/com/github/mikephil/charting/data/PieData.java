// Stand-in for MPAndroidChart 2.2.x (com.github.mikephil.charting), which no registry serves as classes:
// com.github.mikephil.charting.data.PieData (x labels and the one data set of a pie chart).
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.IDataSet;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PieData extends ChartData<IDataSet> {

    public PieData(List<String> xVals, IDataSet dataSet) {
        super(xVals, dataSet == null ? new ArrayList<IDataSet>() : new ArrayList<>(Collections.singletonList(dataSet)));
    }

    public IDataSet getDataSet() {
        return getDataSetByIndex(0);
    }

    /** The sum of all slice values. */
    public float getYValueSum() {
        IDataSet set = getDataSet();
        float sum = 0f;
        if (set != null) for (int i = 0; i < set.getEntryCount(); i++) sum += set.getEntryForIndex(i).getVal();
        return sum;
    }
}
