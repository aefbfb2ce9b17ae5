/*
 * Plain holder of a staff card. Every field has a getter and a setter, so a card can be filled in
 * by code as well as by parsing.
 */
package com.elvafen.rh.bridge;

/**
 * A staff member's card sent in a chat message.
 */
public class BusinessCardBean {
    /**
     * Boxed fields stay null when unset, so getUid and getStarlevel return null rather than 0.
     */
    private Long uid;
    private String truename;
    private String sex;
    private String rolename;
    private String IDPhoto;
    private Float starlevel;
    private String userMobile;

    public Long getUid() {
        return uid;
    }

    public void setUid(Long uid) {
        this.uid = uid;
    }

    public String getTruename() {
        return truename;
    }

    public void setTruename(String truename) {
        this.truename = truename;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getRolename() {
        return rolename;
    }

    public void setRolename(String rolename) {
        this.rolename = rolename;
    }

    public String getIDPhoto() {
        return IDPhoto;
    }

    public void setIDPhoto(String IDPhoto) {
        this.IDPhoto = IDPhoto;
    }

    public Float getStarlevel() {
        return starlevel;
    }

    public void setStarlevel(Float starlevel) {
        this.starlevel = starlevel;
    }

    public String getUserMobile() {
        return userMobile;
    }

    public void setUserMobile(String userMobile) {
        this.userMobile = userMobile;
    }
}
