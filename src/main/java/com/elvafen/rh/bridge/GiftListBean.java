/*
 * Wraps one page of gift rows read through getters; only a row's cover picture can be replaced
 * after it is read.
 */
package com.elvafen.rh.bridge;

import java.util.List;

/**
 * A page of gifts.
 */
public class GiftListBean {
    private List<RowsEntity> rows;

    public List<RowsEntity> getRows() {
        return rows;
    }

    public static class RowsEntity {
        private int id;
        private String title;
        private String content;
        private String merchant_name;
        private String cover_pic;
        /**
         * create_time is a boxed Long that is null when absent; no unit is fixed here, so a caller
         * turning it into a date must know it.
         */
        private Long create_time;

        public int getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }

        public String getMerchant_name() {
            return merchant_name;
        }

        public String getCover_pic() {
            return cover_pic;
        }

        public void setCover_pic(String cover_pic) {
            this.cover_pic = cover_pic;
        }

        public Long getCreate_time() {
            return create_time;
        }
    }
}
