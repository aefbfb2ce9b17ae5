/*
 * Read-only goods kind: an int id and a display name, set only by parsing.
 */
package com.elvafen.rh.bridge;

/**
 * A kind of goods in the mall.
 */
public class CommodityType {
    private int goods_type_id;
    private String goods_type_name;

    public int getGoods_type_id() {
        return goods_type_id;
    }

    public String getGoods_type_name() {
        return goods_type_name;
    }
}
