/*
 * Holds one resident of a room: name, room code, telephone and uid, the resident's status,
 * registered and type values, and the validity fields validTime and vtFirst, each with a getter
 * and setter. It is Serializable, so a list of them can be cached whole.
 */
package com.torsano.core.network.bean;

import java.io.Serializable;

/**
 * 房间内的住户
 */
public class RoomUser implements Serializable {
    private String name;
    private String roomCode;
    /**
     * status and registered are kept as Strings, so any check against them must compare text, not
     * numbers.
     */
    private String status;
    private String registered;
    /**
     * A primitive long: unset, it reads 0, which can't be told apart from a value sent as 0.
     */
    private long validTime;
    private String vtFirst;
    private int type;
    private String uid;
    private String telephone;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getRoomCode() {
        return roomCode;
    }

    public void setRoomCode(String roomCode) {
        this.roomCode = roomCode;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getRegistered() {
        return registered;
    }

    public void setRegistered(String registered) {
        this.registered = registered;
    }

    public long getValidTime() {
        return validTime;
    }

    public void setValidTime(long validTime) {
        this.validTime = validTime;
    }

    public String getVtFirst() {
        return vtFirst;
    }

    public void setVtFirst(String vtFirst) {
        this.vtFirst = vtFirst;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getTelephone() {
        return telephone;
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }

}
