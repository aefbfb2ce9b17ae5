/*
 * ableUnm counts the usable coupons, and couponsIds holds their ids in one string that nothing
 * here splits.
 */
package com.elvafen.rh.bridge;

/**
 * How many coupons can pay a bill and their ids.
 */
public class UsableCouponCountBean {
    private int ableUnm;
    private String couponsIds;

    public int getAbleUnm() {
        return ableUnm;
    }

    public String getCouponsIds() {
        return couponsIds;
    }
}
