/*
 * Holds a shipper name, a logistic code and a list of tracking rows, each a time string and a
 * station text; nothing here is parsed.
 */
package com.elvafen.rh.bridge;

import java.util.List;

/**
 * The tracking of a parcel.
 */
public class LogisticsDetailsBean {
    private String shipper_name;
    private String logistic_code;
    private List<RowsBean> rows;

    public String getShipper_name() {
        return shipper_name;
    }

    public String getLogistic_code() {
        return logistic_code;
    }

    public List<RowsBean> getRows() {
        return rows;
    }

    public static class RowsBean {
        /**
         * acceptTime stays a string and nothing here sorts the rows, so they keep the order they
         * arrived in.
         */
        private String acceptTime;
        private String acceptStation;

        public String getAcceptTime() {
            return acceptTime;
        }

        public String getAcceptStation() {
            return acceptStation;
        }
    }
}
