// Stand-in for MPAndroidChart 2.2.x (com.github.mikephil.charting), which no registry serves as classes:
// com.github.mikephil.charting.data.PieDataSet (the slices of a pie, one entry each, coloured by position).
package com.github.mikephil.charting.data;

import java.util.List;

/**
 * Unlike the library's PieDataSet, this stub has no slice space or selection shift.
 */
public class PieDataSet extends DataSet<Entry> {

    public PieDataSet(List<Entry> yVals, String label) {
        super(yVals, label);
    }
}
