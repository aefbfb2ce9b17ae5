// Stand-in for MPAndroidChart 2.2.x (com.github.mikephil.charting), which no registry serves as classes:
// com.github.mikephil.charting.components.XAxis (the label axis of a line chart).
package com.github.mikephil.charting.components;

public class XAxis extends AxisBase {

    public enum XAxisPosition {
        TOP, BOTTOM, BOTH_SIDED, TOP_INSIDE, BOTTOM_INSIDE
    }

    private XAxisPosition mPosition = XAxisPosition.TOP;
    /** every mAxisLabelModulus-th label is drawn */
    private int mAxisLabelModulus = 1;

    public void setPosition(XAxisPosition pos) {
        mPosition = pos;
    }

    public XAxisPosition getPosition() {
        return mPosition;
    }

    /** Leaves count labels out between two drawn ones (0 draws every label). */
    public void setLabelsToSkip(int count) {
        mAxisLabelModulus = Math.max(0, count) + 1;
    }

    public int getLabelModulus() {
        return mAxisLabelModulus;
    }
}
