/*
 * Carries one room together with its city and village as a single flat record, rather than a room
 * nested under a village. Several values have setters but no getters, so code can write ucID,
 * cityID and is_liandong while nothing in this class reads them back. The class is Serializable
 * and every field type it holds is too, so the whole record can travel by Java serialization.
 */
package com.elvafen.rh.bridge;

import java.io.Serializable;

/**
 * A room flattened with its village (VillageCottageService keeps the certified ones), the form
 * the pass, delivery and member screens take.
 */
public class CottageBean implements Serializable {
    /** user-cottage id */
    private Long ucID;
    private Long cityID;
    private String cityName;
    private Long villageID;
    /**
     * is_liandong is a primitive int, so an unset value reads 0, unlike the boxed ids beside it,
     * which read null.
     */
    private int is_liandong;
    /** village name */
    private String name;
    /** room address */
    private String address;
    /**
     * status and identity are boxed, so null means no value; unboxing either into an int without a
     * check throws NullPointerException.
     */
    private Integer status;
    private Long room_id;
    /**
     * Comparing identity with == against another Integer compares references, not values, so
     * equals or intValue is needed.
     */
    private Integer identity;
    private String room_qrcode_string;

    public void setUcID(Long ucID) {
        this.ucID = ucID;
    }

    public void setCityID(Long cityID) {
        this.cityID = cityID;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public Long getVillageID() {
        return villageID;
    }

    public void setVillageID(Long villageID) {
        this.villageID = villageID;
    }

    public void setIs_liandong(int is_liandong) {
        this.is_liandong = is_liandong;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public Long getRoom_id() {
        return room_id;
    }

    public void setRoom_id(Long room_id) {
        this.room_id = room_id;
    }

    public Integer getIdentity() {
        return identity;
    }

    public void setIdentity(Integer identity) {
        this.identity = identity;
    }

    public String getRoom_qrcode_string() {
        return room_qrcode_string;
    }

    public void setRoom_qrcode_string(String room_qrcode_string) {
        this.room_qrcode_string = room_qrcode_string;
    }
}
