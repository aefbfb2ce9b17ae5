/*
 * Keeps the unionid, nickname and int sex of the WeChat account a login is tied to; it is
 * Serializable, so it can be passed in a Bundle.
 */
package com.elvafen.rh.bridge;

import java.io.Serializable;

/**
 * The WeChat user (sex 0 unknown, 1 male, 2 female) a login is tied to.
 */
public class WxUserInfoBean implements Serializable {
    private String unionid;
    private String nickname;
    private int sex;

    public String getUnionid() {
        return unionid;
    }

    public String getNickname() {
        return nickname;
    }

    public int getSex() {
        return sex;
    }
}
