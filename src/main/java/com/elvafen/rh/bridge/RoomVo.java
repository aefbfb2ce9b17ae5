/*
 * Carries one room's id, type code and address on top of whatever Entity holds, plus a hasChoosed
 * flag that marks whether the room is selected.
 */
package com.elvafen.rh.bridge;

import java.io.Serializable;

public class RoomVo extends Entity implements Serializable {
    /**
     * Boxed Long and Integer, so the id and type are null until set, and unboxing them then
     * throws.
     */
    private Long room_id;
    private Integer room_type;
    private String room_address;
    private boolean hasChoosed;

    public boolean isHasChoosed() {
        return hasChoosed;
    }

    public void setHasChoosed(boolean hasChoosed) {
        this.hasChoosed = hasChoosed;
    }

    public Long getRoom_id() {
        return room_id;
    }

    public void setRoom_id(Long room_id) {
        this.room_id = room_id;
    }

    public Integer getRoom_type() {
        return room_type;
    }

    public void setRoom_type(Integer room_type) {
        this.room_type = room_type;
    }

    public String getRoom_address() {
        return room_address;
    }

    public void setRoom_address(String room_address) {
        this.room_address = room_address;
    }
}
