/*
 * Read-only page of goods. The outer object holds the paging total, the collected count and the
 * row list, and each nested RowsBean describes one item through getters only.
 */
package com.elvafen.rh.bridge;

import java.util.List;

/**
 * A page of goods; total is the count of all pages, collect_num the goods the user collected.
 */
public class CommodityListBean {
    private int total;
    private int collect_num;
    /**
     * Stays null when the answer has no rows.
     */
    private List<RowsBean> rows;

    public int getTotal() {
        return total;
    }

    public int getCollect_num() {
        return collect_num;
    }

    public List<RowsBean> getRows() {
        return rows;
    }

    /**
     * One goods item (goods_status 2: off the shelf).
     */
    public static class RowsBean {
        /**
         * Prices are kept as strings exactly as received, so any arithmetic needs parsing first;
         * missing ints read as 0.
         */
        private int goods_id;
        private String goods_name;
        private String goods_image;
        private String goods_now_price;
        private String goods_unit_price;
        private int goods_status;
        private int is_collect;

        public int getGoods_id() {
            return goods_id;
        }

        public String getGoods_name() {
            return goods_name;
        }

        public String getGoods_image() {
            return goods_image;
        }

        public String getGoods_now_price() {
            return goods_now_price;
        }

        public String getGoods_unit_price() {
            return goods_unit_price;
        }

        public int getGoods_status() {
            return goods_status;
        }

        public int getIs_collect() {
            return is_collect;
        }
    }
}
