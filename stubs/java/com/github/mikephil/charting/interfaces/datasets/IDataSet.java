// Stand-in for MPAndroidChart 2.2.x (com.github.mikephil.charting), which no registry serves as classes:
// com.github.mikephil.charting.interfaces.datasets.IDataSet (what every data set offers the chart).
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.ValueFormatter;

public interface IDataSet {

    String getLabel();

    int getEntryCount();

    Entry getEntryForIndex(int index);

    /** The entry at the given x index, or null. */
    Entry getEntryForXIndex(int xIndex);

    float getYMin();

    float getYMax();

    /** The colour of the entry at this position (the colours repeat). */
    int getColor(int index);

    int getColor();

    void setValueFormatter(ValueFormatter f);

    ValueFormatter getValueFormatter();

    void setValueTextColor(int color);

    int getValueTextColor();

    /** in dp */
    void setValueTextSize(float size);

    float getValueTextSize();

    void setDrawValues(boolean enabled);

    boolean isDrawValuesEnabled();
}
