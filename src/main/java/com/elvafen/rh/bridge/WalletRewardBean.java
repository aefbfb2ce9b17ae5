/*
 * Groups the reward records of one date: date labels the group, and rows lists the records.
 */
package com.elvafen.rh.bridge;

import java.util.List;

/**
 * The rewards of one date.
 */
public class WalletRewardBean {
    private String date;
    private List<RewardBean> rows;

    public String getDate() {
        return date;
    }

    public List<RewardBean> getRows() {
        return rows;
    }

    /**
     * Each reward has an int id and type, flower_num as a float, knife_num as an int, the village
     * name, the list of WalletAllBean.WalletUser entries it went to and create_time as an int.
     * None of these fields can be set.
     */
    public static class RewardBean {
        private int detail_id;
        private int type;
        private float flower_num;
        private int knife_num;
        private String village_name;
        private List<WalletAllBean.WalletUser> to;
        private int create_time;

        public int getDetail_id() {
            return detail_id;
        }

        public int getType() {
            return type;
        }

        public float getFlower_num() {
            return flower_num;
        }

        public int getKnife_num() {
            return knife_num;
        }

        public String getVillage_name() {
            return village_name;
        }

        public List<WalletAllBean.WalletUser> getTo() {
            return to;
        }

        public int getCreate_time() {
            return create_time;
        }
    }
}
