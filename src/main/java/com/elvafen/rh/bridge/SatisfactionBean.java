/*
 * Holds one department's name and id with its rows, each a date string, a num string and an int
 * ext.
 */
package com.elvafen.rh.bridge;

import java.util.List;

/**
 * Satisfaction of one department (dept_id 0 for the whole village).
 */
public class SatisfactionBean {
    private int dept_id;
    private String dept_name;
    private List<RowsBean> rows;

    public int getDept_id() {
        return dept_id;
    }

    public String getDept_name() {
        return dept_name;
    }

    public List<RowsBean> getRows() {
        return rows;
    }

    public static class RowsBean {
        private String count_date;
        /**
         * num is a string, so it must be parsed before it is charted or summed, while ext is an
         * int read as is.
         */
        private String num;
        private int ext;

        public String getCount_date() {
            return count_date;
        }

        public String getNum() {
            return num;
        }

        public int getExt() {
            return ext;
        }
    }
}
