/*
 * Describes one electronic pass: its id, address, expiry and creation times, item description,
 * validity and kind flags, QR code, images, review status, village name and share link. Most
 * fields are public and also have accessors, so code can bypass the setters; villageName and
 * wechat_share_url are private and reachable only through theirs. The class is Serializable with a
 * fixed serialVersionUID, and toString builds a one-line text summary.
 */
package com.elvafen.rh.bridge;

import java.io.Serializable;

/**
 * 电子通行证实体类
 */
public class PassBean implements Serializable {

    /**
     * Pinning the serialVersionUID keeps serialized passes loadable after compatible changes such
     * as added fields; changing it makes old serialized data fail with InvalidClassException.
     */
    private static final long serialVersionUID = 7858540791840360019L;

    /**
     * 电子通行证ID
     */
    public Long passID;
    /**
     * 注册业主的地址
     */
    public String position;
    /**
     * 过期时间
     */
    public Long passTime;
    /**
     * 物品描述
     */
    public String things;
    /**
     * 过期状态：0-时间失效，表明通行证过期，不能再使用 1-时间生效，通行证可使用
     */
    public Integer status;
    /**
     * 通行证状态：0：临时通行证 1：搬家通行证
     */
    public Integer type;
    /**
     * 通行证生成时间
     */
    public Long createTime;
    /**
     * 搬出进入标记：0为搬出 1为进入
     */
    public Integer nums;

    /**
     * 二维码
     */
    public String qrcode;

    /**
     * All image URLs are held in this one String; any splitting into separate URLs is left to the
     * caller.
     */
    public String imgUrls;

    /**
     * check_status is a primitive int, so a pass with no review data reads as 0 and cannot be told
     * apart from an explicit 0, while check_status_desc stays null.
     */
    public int check_status;
    public String check_status_desc;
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
    /**
     * 小区名字
     */
    private String villageName;
    /**
     * 通行证分享地址
     */
    private String wechat_share_url;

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

    public String getImgUrls() {
        return imgUrls;
    }

    public void setImgUrls(String imgUrls) {
        this.imgUrls = imgUrls;
    }

    public Long getPassID() {
        return passID;
    }

    public void setPassID(Long passID) {
        this.passID = passID;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public Long getPassTime() {
        return passTime;
    }

    public void setPassTime(Long passTime) {
        this.passTime = passTime;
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

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public Long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Long createTime) {
        this.createTime = createTime;
    }

    public String getQrcode() {
        return qrcode;
    }

    public void setQrcode(String qrcode) {
        this.qrcode = qrcode;
    }

    public Integer getNums() {
        return nums;
    }

    public void setNums(Integer nums) {
        this.nums = nums;
    }

    /**
     * Covers passID through imgUrls only; check_status, check_status_desc, villageName and
     * wechat_share_url do not appear, and null fields print as the text null.
     */
    @Override
    public String toString() {
        return "PassBean [passID=" + passID + ", position=" + position
                + ", passTime=" + passTime + ", things=" + things + ", status="
                + status + ", type=" + type + ", createTime=" + createTime
                + ", qrcode=" + qrcode + ", nums=" + nums + ", imgUrls="
                + imgUrls + "]";
    }

}
