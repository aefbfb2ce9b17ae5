/*
 * Holds the explanation text for a coupon exchange and the goods offered for it, all readable only
 * through getters.
 */
package com.elvafen.rh.bridge;

import java.util.List;

/**
 * Goods a coupon can be changed for.
 */
public class CouponGoodsList {
    private String exchange_explain;
    /**
     * goodsInfo has no setter or initializer here, so it stays null when nothing fills it, and
     * callers that iterate it need a check.
     */
    private List<GoodsInfoBean> goodsInfo;

    public String getExchange_explain() {
        return exchange_explain;
    }

    public List<GoodsInfoBean> getGoodsInfo() {
        return goodsInfo;
    }

    public static class GoodsInfoBean {
        private int goods_id;
        private String goods_name;
        private String goods_image;
        /**
         * Prices stay strings, so they are shown as given and must be parsed before any
         * arithmetic.
         */
        private String goods_now_price;
        private String goods_unit_price;
        /**
         * is_collect is an int flag that reads 0 when unset.
         */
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

        public int getIs_collect() {
            return is_collect;
        }
    }
}
