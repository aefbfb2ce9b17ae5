/*
 * Models one village of the user with a nested list of bound rooms, all Serializable so the whole
 * tree serializes together. The nested CottageBean is a different class from the top-level
 * CottageBean in this package: this one keeps the room's own fields, while the top-level one puts
 * city and village onto each room. Code that imports CottageBean must pick the right one.
 */
package com.elvafen.rh.bridge;

import java.io.Serializable;
import java.util.List;

/**
 * 我的小区: one village of the user with the cottages (rooms) bound in it.
 */
public class PropertyBean implements Serializable {
    private Long city_id;
    private String city_name;
    private Long village_id;
    private String village_name;
    private String village_phone;
    /**
     * is_liandong is an int flag that reads 0 when absent.
     */
    private int is_liandong;
    /**
     * cottage stays null when nothing set it, so callers that iterate it need a check.
     */
    private List<CottageBean> cottage;

    public Long getCity_id() {
        return city_id;
    }

    public void setCity_id(Long city_id) {
        this.city_id = city_id;
    }

    public String getCity_name() {
        return city_name;
    }

    public void setCity_name(String city_name) {
        this.city_name = city_name;
    }

    public Long getVillage_id() {
        return village_id;
    }

    public void setVillage_id(Long village_id) {
        this.village_id = village_id;
    }

    public String getVillage_name() {
        return village_name;
    }

    public void setVillage_name(String village_name) {
        this.village_name = village_name;
    }

    public String getVillage_phone() {
        return village_phone;
    }

    public int getIs_liandong() {
        return is_liandong;
    }

    public List<CottageBean> getCottage() {
        return cottage;
    }

    public void setCottage(List<CottageBean> cottage) {
        this.cottage = cottage;
    }

    /**
     * One bound room; status 2 is certified, 3 rejected; user_identity 1 owner, 5 tenant.
     */
    public static class CottageBean implements Serializable {
        private Long id;
        private Long room_id;
        private String room_address;
        /**
         * status and user_identity are boxed, so a null value makes unboxing throw, and == against
         * another Integer compares references; compare with equals or intValue, so status 2
         * matches only by value.
         */
        private Integer status;
        private Integer user_identity;
        private String room_qrcode_string;

        public Long getId() {
            return id;
        }

        public Long getRoom_id() {
            return room_id;
        }

        public String getRoom_address() {
            return room_address;
        }

        public Integer getStatus() {
            return status;
        }

        public Integer getUser_identity() {
            return user_identity;
        }

        public String getRoom_qrcode_string() {
            return room_qrcode_string;
        }
    }
}
