/*
 * Plain holder for five string properties with getters and setters. It carries no OrmLite
 * annotations, so it is not mapped to any table the DatabaseHelper creates. Its field names match
 * what a JSON library such as Gson would use as keys.
 */
package com.elvafen.rh.db.bean;

public class CardExtendBean {

    private String star_id;
    private String truename;
    private String mobilenumber;
    /**
     * The getter and setter keep the field's capitalised spelling, getIDPhoto and setIDPhoto.
     */
    private String IDPhoto;
    private String starlevel;

    public String getStar_id() {
        return star_id;
    }

    public void setStar_id(String star_id) {
        this.star_id = star_id;
    }

    public String getTruename() {
        return truename;
    }

    public void setTruename(String truename) {
        this.truename = truename;
    }

    public String getMobilenumber() {
        return mobilenumber;
    }

    public void setMobilenumber(String mobilenumber) {
        this.mobilenumber = mobilenumber;
    }

    public String getIDPhoto() {
        return IDPhoto;
    }

    public void setIDPhoto(String IDPhoto) {
        this.IDPhoto = IDPhoto;
    }

    public String getStarlevel() {
        return starlevel;
    }

    public void setStarlevel(String starlevel) {
        this.starlevel = starlevel;
    }
}
