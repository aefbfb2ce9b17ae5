/*
 * Holds the signed-in user's xid, did, name and userId. getId is a second name for getUserId: both
 * read the same field, so setting userId changes what either returns.
 */
package com.torsano.core.network.bean;

import java.io.Serializable;

/**
 * 登录后的用户信息
 */
public class UserBean implements Serializable {
    private String xid;
    private String did;
    private String name;
    /**
     * Every field is a String and reads null until it is set.
     */
    private String userId;

    public String getXid() {
        return xid;
    }

    public void setXid(String xid) {
        this.xid = xid;
    }

    public String getDid() {
        return did;
    }

    public void setDid(String did) {
        this.did = did;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * The user id, as sent by partnerLogin.
     */
    public String getId() {
        return userId;
    }
}
