/*
 * Holds the values for a personal center screen: user id, nickname and avatar, resident and house
 * fields, a credit level, bill amount, balance, coupons, and pending service, express and goods
 * order fields. All are Strings except user_credit_class, so the class does no parsing and callers
 * turn text into numbers themselves.
 */
package com.elvafen.rh.bridge;

/**
 * 个人中心信息实体类
 */
public class PersonalInfoBean {

    /**
     * user_id is a String here while ParkInfoBean keeps user_id as a Long, so moving an id between
     * them needs Long.parseLong or String.valueOf.
     */
    private String user_id;
    private String user_nickname;
    private String user_avatar;
    private String residents_num;
    private String house_number;
    /**
     * A primitive float, so a missing credit level reads as 0.0, and values keep only float
     * precision.
     */
    private float user_credit_class;
    /**
     * bill_amount and balance are text; parse them with BigDecimal rather than float or double to
     * keep exact cents, and expect NumberFormatException on empty or non-numeric text.
     */
    private String bill_amount;
    private String balance;
    private String coupon_number;
    /**
     * The order fields below are Strings too; Integer.parseInt on null throws
     * NumberFormatException, so check for null before converting.
     */
    private String undone_serviceorder;
    private String undone_express;
    private String unpaid_goodsorder;
    private String unsend_goodsorder;
    private String unreceive_goodsorder;
    private String finish_goodsorder;


    /**
     * Returns the raw text, possibly null; nothing here ensures it is numeric.
     */
    public String getResidents_num() {
        return residents_num;
    }

    public void setResidents_num(String residents_num) {
        this.residents_num = residents_num;
    }

    public float getUser_credit_class() {
        return user_credit_class;
    }

    public void setUser_credit_class(float user_credit_class) {
        this.user_credit_class = user_credit_class;
    }

    public String getUnpaid_goodsorder() {
        return unpaid_goodsorder;
    }

    public void setUnpaid_goodsorder(String unpaid_goodsorder) {
        this.unpaid_goodsorder = unpaid_goodsorder;
    }

    public String getUnsend_goodsorder() {
        return unsend_goodsorder;
    }

    public void setUnsend_goodsorder(String unsend_goodsorder) {
        this.unsend_goodsorder = unsend_goodsorder;
    }

    public String getUnreceive_goodsorder() {
        return unreceive_goodsorder;
    }

    public void setUnreceive_goodsorder(String unreceive_goodsorder) {
        this.unreceive_goodsorder = unreceive_goodsorder;
    }

    public String getFinish_goodsorder() {
        return finish_goodsorder;
    }

    public void setFinish_goodsorder(String finish_goodsorder) {
        this.finish_goodsorder = finish_goodsorder;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getUser_nickname() {
        return user_nickname;
    }

    public void setUser_nickname(String user_nickname) {
        this.user_nickname = user_nickname;
    }

    public String getUser_avatar() {
        return user_avatar;
    }

    public void setUser_avatar(String user_avatar) {
        this.user_avatar = user_avatar;
    }

    public String getHouse_number() {
        return house_number;
    }

    public void setHouse_number(String house_number) {
        this.house_number = house_number;
    }

    public String getBill_amount() {
        return bill_amount;
    }

    public void setBill_amount(String bill_amount) {
        this.bill_amount = bill_amount;
    }

    public String getBalance() {
        return balance;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public String getCoupon_number() {
        return coupon_number;
    }

    public void setCoupon_number(String coupon_number) {
        this.coupon_number = coupon_number;
    }

    public String getUndone_serviceorder() {
        return undone_serviceorder;
    }

    public void setUndone_serviceorder(String undone_serviceorder) {
        this.undone_serviceorder = undone_serviceorder;
    }

    public String getUndone_express() {
        return undone_express;
    }

    public void setUndone_express(String undone_express) {
        this.undone_express = undone_express;
    }
}
