/*
 * Wraps a page of payment rows, each one paid parking period, readable only through getters.
 */
package com.elvafen.rh.bridge;

import java.util.List;

/**
 * A page of payment records.
 */
public class PayForRecordBean {
    private List<RowsBean> rows;

    public List<RowsBean> getRows() {
        return rows;
    }

    public static class RowsBean {
        private String orderno;
        /**
         * pay_time is a boxed Long that may be null, while start_date and end_date are strings, so
         * the two time forms need different handling.
         */
        private Long pay_time;
        /**
         * money is a float, so cent amounts are binary approximations, and printing the value raw
         * can show digits beyond the cents.
         */
        private float money;
        private String park_level;
        private String park_place;
        /**
         * month_num reads 0 when absent.
         */
        private int month_num;
        private String start_date;
        private String end_date;
        private String pay_type;

        public String getOrderno() {
            return orderno;
        }

        public Long getPay_time() {
            return pay_time;
        }

        public float getMoney() {
            return money;
        }

        public String getPark_level() {
            return park_level;
        }

        public String getPark_place() {
            return park_place;
        }

        public int getMonth_num() {
            return month_num;
        }

        public String getStart_date() {
            return start_date;
        }

        public String getEnd_date() {
            return end_date;
        }

        public String getPay_type() {
            return pay_type;
        }
    }
}
