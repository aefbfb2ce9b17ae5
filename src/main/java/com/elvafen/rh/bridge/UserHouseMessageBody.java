/*
 * Pairs an operate string with a village id; the id is a primitive long, so it reads 0 until set.
 */
package com.elvafen.rh.bridge;

public class UserHouseMessageBody {
    private String operate;
    private long village_id;

    public String getOperate() {
        return operate;
    }

    public void setOperate(String operate) {
        this.operate = operate;
    }

    public long getVillage_id() {
        return village_id;
    }

    public void setVillage_id(long village_id) {
        this.village_id = village_id;
    }
}
