/*
 * Serializable bean filled from one element of the approval list. Each setter stores its value as
 * given, with no checks, so fields missing from the response arrive as "" for strings and 0 for
 * userType.
 */
package com.torsano.core.network.bean;

import java.io.Serializable;

/**
 * One member of a house as listed for approval: approveStatus "1" means this member is the
 * first one called by the visual intercom ("2" means not).
 */
public class ApprovalUser implements Serializable {
    private String uid;
    private String name;
    private String phone;
    private int userType;
    private String approveStatus;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public int getUserType() {
        return userType;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    public String getApproveStatus() {
        return approveStatus;
    }

    public void setApproveStatus(String approveStatus) {
        this.approveStatus = approveStatus;
    }
}
