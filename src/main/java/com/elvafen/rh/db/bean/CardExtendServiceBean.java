/*
 * Carries one picture card's image, width, height, link and put type, all as strings with a getter
 * and setter each. width and height must be parsed before they are used as numbers. Any value
 * absent from the json reads null.
 */
package com.elvafen.rh.db.bean;

/**
 * One picture card read from a home card's card_extend json; not stored in the database. The
 * sizes and the put type come as strings, and puttype says how linkurl opens (1 in the app's
 * browser, 2 in the system browser, 3 in the web page screen).
 */
public class CardExtendServiceBean {

    private String img;
    private String width;
    private String height;
    private String linkurl;
    private String puttype;

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getWidth() {
        return width;
    }

    public void setWidth(String width) {
        this.width = width;
    }

    public String getHeight() {
        return height;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public String getLinkurl() {
        return linkurl;
    }

    public void setLinkurl(String linkurl) {
        this.linkurl = linkurl;
    }

    public String getPuttype() {
        return puttype;
    }

    public void setPuttype(String puttype) {
        this.puttype = puttype;
    }
}
