/*
 * Holds a verification flag and a real name behind plain accessors.
 */
package com.elvafen.rh.bridge;

/**
 * 物业认证和业主认证的基类
 */

public class PropertyVerifyBean {
    /**
     * 0-未认证 1-已认证     0/1
     */
    private Integer user_identity;
    /**
     * 真实名字
     */
    private String user_truename;

    /**
     * Boxed Integer, so null means unset; check for null before unboxing.
     */
    public Integer getUser_identity() {
        return user_identity;
    }

    public void setUser_identity(Integer user_identity) {
        this.user_identity = user_identity;
    }

    public String getUser_truename() {
        return user_truename;
    }

    public void setUser_truename(String user_truename) {
        this.user_truename = user_truename;
    }

}
