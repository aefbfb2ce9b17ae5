// Stand-in for MPAndroidChart 2.2.x (com.github.mikephil.charting), which no registry serves as classes:
// com.github.mikephil.charting.interfaces.datasets.ILineDataSet (what a line data set offers the line renderer).
package com.github.mikephil.charting.interfaces.datasets;

public interface ILineDataSet extends IDataSet {

    /** in dp */
    float getLineWidth();

    /** in dp */
    float getCircleRadius();

    int getCircleColor();

    boolean isDrawCircleHoleEnabled();

    boolean isDrawCubicEnabled();

    boolean isDrawFilledEnabled();

    int getFillColor();

    int getFillAlpha();
}
