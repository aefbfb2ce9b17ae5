/*
 * Groups the trade records of one date. Each row has a string detail_id, an int type, flower_num
 * as a float and create_time as a string, none of them settable.
 */
package com.elvafen.rh.bridge;

import java.util.List;

/**
 * The trades of one date.
 */
public class WalletTradeBean {
    private String date;
    private List<RowsBean> rows;

    public String getDate() {
        return date;
    }

    public List<RowsBean> getRows() {
        return rows;
    }

    public static class RowsBean {
        private String detail_id;
        private int type;
        private float flower_num;
        private String create_time;

        public String getDetail_id() {
            return detail_id;
        }

        public int getType() {
            return type;
        }

        public float getFlower_num() {
            return flower_num;
        }

        public String getCreate_time() {
            return create_time;
        }
    }
}
