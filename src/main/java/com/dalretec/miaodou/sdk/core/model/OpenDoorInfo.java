/*
 * Carries one door-open record as strings and builds it from a virtual key and the outcome of an
 * attempt. Each field starts as an empty string, except opentype and ktype, which default to "2"
 * and "0". createOpenDetailRecord copies the key's address, user, community, app key and server id
 * into the record. It also adds the device description and the current time, and stores the
 * numeric result and error code as text.
 */
package com.dalretec.miaodou.sdk.core.model;

import com.dalretec.miaodou.sdk.common.util.AppUtil;
import com.dalretec.miaodou.sdk.common.util.SdkConfig;

import java.util.Calendar;
import java.util.Date;

public class OpenDoorInfo {
    private String mac = "";
    private String tlong = "";
    private String auid = "";
    private String phone_detail = "";
    private String otime = "";
    private String community = "";
    private String errmsg = "";
    private String app_key = "";
    private String sn = "";
    /**
     * These defaults match what createOpenDetailRecord writes, so a record built only through
     * setters carries the same types.
     */
    private String opentype = "2";
    private String ktype = "0";
    private String result = "";

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public String getTlong() {
        return tlong;
    }

    public void setTlong(String tlong) {
        this.tlong = tlong;
    }

    public String getAuid() {
        return auid;
    }

    public void setAuid(String auid) {
        this.auid = auid;
    }

    public String getPhone_detail() {
        return phone_detail;
    }

    public void setPhone_detail(String phone_detail) {
        this.phone_detail = phone_detail;
    }

    public String getOtime() {
        return otime;
    }

    public void setOtime(String otime) {
        this.otime = otime;
    }

    public String getCommunity() {
        return community;
    }

    public void setCommunity(String community) {
        this.community = community;
    }

    public String getErrmsg() {
        return errmsg;
    }

    public void setErrmsg(String errmsg) {
        this.errmsg = errmsg;
    }

    public String getApp_key() {
        return app_key;
    }

    public void setApp_key(String app_key) {
        this.app_key = app_key;
    }

    public String getSn() {
        return sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public String getOpentype() {
        return opentype;
    }

    public void setOpentype(String opentype) {
        this.opentype = opentype;
    }

    public String getKtype() {
        return ktype;
    }

    public void setKtype(String ktype) {
        this.ktype = ktype;
    }

    // 开门记录
    public static OpenDoorInfo createOpenDetailRecord(MDVirtualKey key, int result, long longTimeMills, int errorCode) {
        // A null key returns null without building anything. Any exception while filling the
        // record also returns null, so callers get either a complete record or none.
        OpenDoorInfo openDoorInfo = null;
        if (key != null) {
            try {
                openDoorInfo = new OpenDoorInfo();
                openDoorInfo.setResult(Integer.toString(result));
                openDoorInfo.setMac(key.address);
                // tlong holds longTimeMills in decimal, for example 1500 becomes "1500".
                openDoorInfo.setTlong(Long.toString(longTimeMills));     // long time
                // auid comes from key.userId, which parseKeyList leaves null, so it is null unless
                // the caller has set it.
                openDoorInfo.setAuid(key.userId);
                // 读取手机型号
                openDoorInfo.setPhone_detail(AppUtil.getDeviceInfo());
                // 打开时间
                Calendar calendar = Calendar.getInstance();
                Date date = new Date();
                calendar.setTime(date);
                // The Calendar is set to the current instant, so otime records the moment this
                // record is built.
                openDoorInfo.setOtime(SdkConfig.formatTimestamp(calendar));
                openDoorInfo.setCommunity(key.community);
                // errmsg holds the numeric error code as text, not a message.
                openDoorInfo.setErrmsg(Integer.toString(errorCode));
                openDoorInfo.setApp_key(key.appKey);
                // sn takes server_id, which parseKeyList fills from the lock_validity field.
                openDoorInfo.setSn(key.server_id); // serial number
                openDoorInfo.setOpentype("2");
                openDoorInfo.setKtype("0");
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }
        return openDoorInfo;
    }
}
