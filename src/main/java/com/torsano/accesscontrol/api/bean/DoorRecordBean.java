/*
 * Value object for one door-open record. Each getter feeds the JSON key of the same name in
 * uploadRecords, and each setter returns the instance so a record can be built in one chained
 * expression.
 */
package com.torsano.accesscontrol.api.bean;

import java.io.Serializable;

/**
 * 一条开门记录：平台、设备号、开门时间、开门方式、用户及单元
 */
public class DoorRecordBean implements Serializable {
    private String platform;
    private String deviceNo;
    private long time;
    private int openMode;
    private String userId;
    private String unitId;

    /**
     * Every setter returns this instance, for example new
     * DoorRecordBean().setPlatform(p).setTime(t).
     */
    public DoorRecordBean setPlatform(String platform) {
        this.platform = platform;
        return this;
    }

    public DoorRecordBean setDeviceNo(String deviceNo) {
        this.deviceNo = deviceNo;
        return this;
    }

    /**
     * Sent unchanged as the "time" value, in whatever unit the caller supplies.
     */
    public DoorRecordBean setTime(long time) {
        this.time = time;
        return this;
    }

    public DoorRecordBean setOpenMode(int openMode) {
        this.openMode = openMode;
        return this;
    }

    public DoorRecordBean setUserId(String userId) {
        this.userId = userId;
        return this;
    }

    public DoorRecordBean setUnitId(String unitId) {
        this.unitId = unitId;
        return this;
    }

    public String getPlatform() {
        return platform;
    }

    public String getDeviceNo() {
        return deviceNo;
    }

    public long getTime() {
        return time;
    }

    public int getOpenMode() {
        return openMode;
    }

    public String getUserId() {
        return userId;
    }

    public String getUnitId() {
        return unitId;
    }
}
