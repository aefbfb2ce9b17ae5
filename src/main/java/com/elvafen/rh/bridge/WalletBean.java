/*
 * Wallet snapshot for one user, with public fields plus matching accessors; userID and knife_num
 * are Long and stay null until set, while flower_num and money_amount are float and start at 0.
 */
package com.elvafen.rh.bridge;

public class WalletBean {
    public Long userID;
    public float flower_num;
    public Long knife_num;
    public float money_amount;

    public Long getUserID() {
        return userID;
    }

    public void setUserID(Long userID) {
        this.userID = userID;
    }

    public float getFlower_num() {
        return flower_num;
    }

    public void setFlower_num(float flower_num) {
        this.flower_num = flower_num;
    }

    public Long getKnife_num() {
        return knife_num;
    }

    public void setKnife_num(Long knife_num) {
        this.knife_num = knife_num;
    }

    public float getMoney_amount() {
        return money_amount;
    }

    public void setMoney_amount(float money_amount) {
        this.money_amount = money_amount;
    }

    /**
     * A null Long prints as the text null, e.g. a fresh instance shows userID=null and
     * flower_num=0.0.
     */
    @Override
    public String toString() {
        return "WalletBean [userID=" + userID + ", flower_num=" + flower_num + ", knife_num=" + knife_num + ", money_amount=" + money_amount + "]";
    }

}
