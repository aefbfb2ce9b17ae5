/*
 * Holds one house of the signed-in user as plain fields, each with a getter and setter. It is
 * Serializable, so CacheStore.put can write it whole. A second set of getters returns the same
 * values under other names, with the two Integer fields turned into ints.
 */
package com.torsano.core.network.bean;

import java.io.Serializable;

/**
 * 用户的房屋信息
 */
public class House implements Serializable {
    private String address;
    private String unitName;
    private String buildingName;
    private String roomName;
    private String bid;
    private String name;
    private String rid;
    /**
     * Boxed, so an unset status or type stays null rather than 0; getAuthStatus and getHouseType
     * read null as 0.
     */
    private Integer status;
    private Integer type;
    private String uid;

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getUnitName() {
        return unitName;
    }

    public void setUnitName(String unitName) {
        this.unitName = unitName;
    }

    public String getBuildingName() {
        return buildingName;
    }

    public void setBuildingName(String buildingName) {
        this.buildingName = buildingName;
    }

    public String getRoomName() {
        return roomName;
    }

    public void setRoomName(String roomName) {
        this.roomName = roomName;
    }

    public String getBid() {
        return bid;
    }

    public void setBid(String bid) {
        this.bid = bid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getRid() {
        return rid;
    }

    public void setRid(String rid) {
        this.rid = rid;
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

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    // Names the house list (HouseListAdapter) reads: the community is the house's address, the
    // unit id its uid, the owner its name; the building and room codes are bid/rid, the house
    // type and auth status are type/status.
    public String getCommunityName() {
        return address;
    }

    public String getUnitId() {
        return uid;
    }

    public String getOwnerName() {
        return name;
    }

    public String getBuilding() {
        return bid;
    }

    public String getRoomCode() {
        return rid;
    }

    /**
     * Unboxing null would throw NullPointerException, so a missing type reads as 0: type null
     * gives 0, and type 2 gives 2.
     */
    public int getHouseType() {
        return type == null ? 0 : type;
    }

    /**
     * Same rule as getHouseType: a null status reads as 0, so callers can't tell an unset status
     * from one sent as 0.
     */
    public int getAuthStatus() {
        return status == null ? 0 : status;
    }
}
