/*
 * Collects what a visitor approval sends: the house (town, xid, unit, room), the receipt, an int
 * approval code and a remark. town, xid and remark can only be set. unit, room, receipt and
 * approval can also be read back, so code that needs those values after building the request can
 * get them from here.
 */
package com.elvafen.rh.bridge;

/**
 * An approval of a visitor sent from the house list (approval 102 or 103).
 */
public class SubmitApprovalRequest {
    private String town;
    private String xid;
    private String unit;
    private String room;
    private String receipt;
    private int approval;
    private String remark;

    public void setTown(String town) {
        this.town = town;
    }

    public void setXid(String xid) {
        this.xid = xid;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public void setRoom(String room) {
        this.room = room;
    }

    public void setReceipt(String receipt) {
        this.receipt = receipt;
    }

    public String getUnit() {
        return unit;
    }

    public String getRoom() {
        return room;
    }

    public String getReceipt() {
        return receipt;
    }

    public int getApproval() {
        return approval;
    }

    public void setApproval(int approval) {
        this.approval = approval;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }
}
