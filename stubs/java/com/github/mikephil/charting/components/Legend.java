// Stand-in for MPAndroidChart 2.2.x (com.github.mikephil.charting), which no registry serves as classes:
// com.github.mikephil.charting.components.Legend (switch and look of the chart's legend).
package com.github.mikephil.charting.components;

public class Legend extends ComponentBase {

    /** size of a legend colour box, in dp */
    public float getFormSize() {
        // Always 8 dp here; the library gives a settable size in pixels.
        return 8f;
    }
}
