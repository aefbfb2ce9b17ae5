/*
 * Exposes the core identity values both as public fields and through getters that return those
 * same fields, so a direct field write shows up in the getters too. Only account and lingling_id
 * have setters; the other private fields get their values only by deserialization or reflection.
 */
package com.elvafen.rh.bridge;

/**
 * 登录用户信息: the back end's answer to log in and to user info, kept by ZJHApplication as the
 * logged-in user. The DAOs and chat screens read userID, account, nickname, userPhoto, truename and
 * sex as fields.
 */
public class LoginJsonBean {
    /**
     * userID is boxed, so a missing id is null, and comparing two ids with == compares Long
     * references, not values.
     */
    public Long userID;
    public String account;
    public String nickname;
    public String truename;
    public String sex;
    public String userPhoto;
    /**
     * villageAddress is private with a getter only, so code outside cannot change it once the
     * object is filled.
     */
    private String villageAddress;
    /** 聊天账号密码 */
    private String hxpassword;
    /** 邀请码 */
    private String user_invitecode;
    private String lingling_id;

    public Long getUserID() {
        return userID;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getNickname() {
        return nickname;
    }

    public String getTruename() {
        return truename;
    }

    public String getSex() {
        return sex;
    }

    public String getUserPhoto() {
        return userPhoto;
    }

    public String getVillageAddress() {
        return villageAddress;
    }

    public String getHxpassword() {
        return hxpassword;
    }

    public String getUser_invitecode() {
        return user_invitecode;
    }

    public String getLingling_id() {
        return lingling_id;
    }

    public void setLingling_id(String lingling_id) {
        this.lingling_id = lingling_id;
    }
}
