/*
 * Holds the check status of a pass application along with the pass details: village, cottage,
 * user, time, count, type, QR code and things. Most fields are public and also have getters and
 * setters. villageName and wechat_share_url are private and reachable only through their
 * accessors.
 */
package com.elvafen.rh.bridge;

import java.io.Serializable;

public class ApplyPassResult implements Serializable {

    /**
     * check_status_desc : 审核未通过
     * check_status : 2
     */
    private static final long serialVersionUID = 7858540791840360088L;
    /**
     * A primitive, so it reads 0 when unset, and the sample pairs status 2 with its text in
     * check_status_desc.
     */
    public int check_status;
    public String check_status_desc;
    /**
     * Boxed ids and counts stay null when not set, and toString prints them as null.
     */
    public Long villageID;
    private String villageName;
    public Long cottageID;
    private String wechat_share_url;
    public Long passID ;
    public String position;
    public Long userID;
    public String passTime;
    public Integer nums;
    public Integer type;
    public String qrcode;
    public String things;
    public Integer status;

    public int getCheck_status() {
        return check_status;
    }

    public void setCheck_status(int check_status) {
        this.check_status = check_status;
    }

    public String getCheck_status_desc() {
        return check_status_desc;
    }

    public void setCheck_status_desc(String check_status_desc) {
        this.check_status_desc = check_status_desc;
    }

    public String getVillageName() {
        return villageName;
    }

    public void setVillageName(String villageName) {
        this.villageName = villageName;
    }

    public String getWechat_share_url() {
        return wechat_share_url;
    }

    public void setWechat_share_url(String wechat_share_url) {
        this.wechat_share_url = wechat_share_url;
    }

    public Long getPassID() {
        return passID;
    }

    public void setPassID(Long passID) {
        this.passID = passID;
    }

    public Long getVillageID() {
        return villageID;
    }

    public void setVillageID(Long villageID) {
        this.villageID = villageID;
    }

    public Long getCottageID() {
        return cottageID;
    }

    public void setCottageID(Long cottageID) {
        this.cottageID = cottageID;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public Long getUserID() {
        return userID;
    }

    public void setUserID(Long userID) {
        this.userID = userID;
    }

    public String getPassTime() {
        return passTime;
    }

    public void setPassTime(String passTime) {
        this.passTime = passTime;
    }

    public Integer getNums() {
        return nums;
    }

    public void setNums(Integer nums) {
        this.nums = nums;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public String getQrcode() {
        return qrcode;
    }

    public void setQrcode(String qrcode) {
        this.qrcode = qrcode;
    }

    public String getThings() {
        return things;
    }

    public void setThings(String things) {
        this.things = things;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    /**
     * Prints only the fields from villageID through status, leaving out check_status, its text,
     * villageName, wechat_share_url and passID.
     */
    @Override
    public String toString() {
        return "ApplyPassResult [villageID=" + villageID + ", cottageID=" + cottageID + ", position=" + position + ", userID=" + userID + ", passTime=" + passTime
                + ", nums=" + nums + ", type=" + type + ", qrcode=" + qrcode + ", things=" + things + ", status=" + status + "]";
    }
    
}
