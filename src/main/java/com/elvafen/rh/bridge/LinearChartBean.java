/*
 * Holds one point of a line chart: a numeric value, its axis label and a weekday string, all set
 * together by the single constructor.
 */
package com.elvafen.rh.bridge;

/**
 * 功  能：折线图类
 */


public class LinearChartBean {
    /**
     * A boxed Float, so a point can carry null, which must be checked before using it as a number.
     */
    private Float xAxisValue;
    private String xAxisLabel;
    private String weekDay;

    /**
     * The only constructor, so every point is built with all three values given at once.
     */
    public LinearChartBean(Float xAxisValue, String xAxisLabel, String weekDay) {
        this.xAxisValue = xAxisValue;
        this.xAxisLabel = xAxisLabel;
        this.weekDay = weekDay;
    }

    public Float getxAxisValue() {
        return xAxisValue;
    }

    public void setxAxisValue(Float xAxisValue) {
        this.xAxisValue = xAxisValue;
    }

    public String getxAxisLabel() {
        return xAxisLabel;
    }

    public void setxAxisValue(String xAxisLabel) {
        this.xAxisLabel = xAxisLabel;
    }

    public String getWeekDay() {
        return weekDay;
    }

    public void setWeekDay(String weekDay) {
        this.weekDay = weekDay;
    }
}
