/*
 * Wraps a parcel page as an int total and a list of rows. Each row is Serializable on its own, so
 * a single parcel can be passed without the page, which is not. Only status and handle_time have
 * setters, so they are the only values code can change on a row after it is read.
 */
package com.elvafen.rh.bridge;

import java.io.Serializable;
import java.util.List;

/**
 * A page of parcels.
 */
public class ExpressListItemBean {
    private int total;
    private List<RowsBean> rows;

    public int getTotal() {
        return total;
    }

    public List<RowsBean> getRows() {
        return rows;
    }

    /**
     * One parcel (status 2: taken away).
     */
    public static class RowsBean implements Serializable {
        private String express_code;
        private String company_code;
        private String company_name;
        private String company_logo;
        private String receive_key;
        private String address;
        /**
         * price is a boxed Float, so a parcel without a price gives null, and unboxing it to a
         * float throws NullPointerException.
         */
        private Float price;
        /**
         * A primitive int, so an absent status reads 0, which is not the taken-away value 2.
         */
        private int status;
        private String sign_time;
        /**
         * sign_time and handle_time are plain strings, so no date parsing or checking happens in
         * this bean.
         */
        private String handle_time;

        public String getExpress_code() {
            return express_code;
        }

        public String getCompany_code() {
            return company_code;
        }

        public String getCompany_name() {
            return company_name;
        }

        public String getCompany_logo() {
            return company_logo;
        }

        public String getReceive_key() {
            return receive_key;
        }

        public String getAddress() {
            return address;
        }

        public Float getPrice() {
            return price;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public String getSign_time() {
            return sign_time;
        }

        public String getHandle_time() {
            return handle_time;
        }

        public void setHandle_time(String handle_time) {
            this.handle_time = handle_time;
        }
    }
}
