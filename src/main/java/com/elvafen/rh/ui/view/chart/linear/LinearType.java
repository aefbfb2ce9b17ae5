/*
 * Chooses how DoubleValueLinearChartView formats point labels: as a percentage or a whole number.
 */
package com.elvafen.rh.ui.view.chart.linear;

public  enum LinearType {
    PERCENTAGE ,INTEGER
}
