/*
 * Groups the parking records of one month. month labels the group, and rows lists one entry per
 * pass with its date, weekday, time and an int pass_type. No field has a setter, so the values
 * come only from the data the bean is built from.
 */
package com.elvafen.rh.bridge;

import java.util.List;

/**
 * The parking records of one month.
 */
public class StopCarRecordsBean {
    private String month;
    private List<RowsBean> rows;

    public String getMonth() {
        return month;
    }

    public List<RowsBean> getRows() {
        return rows;
    }

    public static class RowsBean {
        private String date;
        private String weekday;
        private String time;
        private int pass_type;

        public String getDate() {
            return date;
        }

        public String getWeekday() {
            return weekday;
        }

        public String getTime() {
            return time;
        }

        public int getPass_type() {
            return pass_type;
        }
    }
}
