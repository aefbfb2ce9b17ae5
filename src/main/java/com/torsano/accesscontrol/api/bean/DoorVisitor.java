/*
 * Mutable bean, filled field by field from the visitor-pass JSON and round-tripped through Gson by
 * VisitorStore; getDate is its only derived value.
 */
package com.torsano.accesscontrol.api.bean;

import java.util.Date;

/**
 * 访客通行码：地址（楼栋#房号）、密码、来访时间及每段有效的小时数
 */
public class DoorVisitor {
    private String address;
    private String password;
    private long visitTime;
    private int hourSpan;

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public long getVisitTime() {
        return visitTime;
    }

    public void setVisitTime(long visitTime) {
        this.visitTime = visitTime;
    }

    /**
     * Treats visitTime as milliseconds since the epoch, so a missing visitTime, parsed as 0, gives
     * the epoch itself.
     */
    public Date getDate() {
        return new Date(visitTime);
    }

    public int getHourSpan() {
        return hourSpan;
    }

    public void setHourSpan(int hourSpan) {
        this.hourSpan = hourSpan;
    }
}
