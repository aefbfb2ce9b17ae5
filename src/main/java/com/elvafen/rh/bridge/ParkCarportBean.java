/*
 * Serializable record of one parking space: its ids, place and area text, an int validity flag, an
 * int space type, a validity length, and a village name and id. All fields are public, so callers
 * can set them directly. The getters and setters do nothing beyond the plain read or write, so
 * both routes give the same result.
 */
package com.elvafen.rh.bridge;

import java.io.Serializable;

public class ParkCarportBean implements Serializable{

    public String car_id;
    public int park_user_id;
    public String park_place;
    public String park_area;
    public String park_type;
    public int is_valid;// 0未生效 , 1生效
    public int user_id;
    public int car_type;// 类型 1是固定车位,2是临时车位
    public int valid_life;//表示车位有效期限,在停车缴费和申请之后有效期为(年)
    public String village_name;
    public int village_id;

    /**
     * Returns the raw int. Values other than the 0 and 1 listed at the field are stored and
     * returned unchecked.
     */
    public int getIs_valid() {
        return is_valid;
    }

    public void setIs_valid(int is_valid) {
        this.is_valid = is_valid;
    }

    /**
     * The same holds for car_type: any int set is kept, with no check against 1 or 2.
     */
    public int getCar_type() {
        return car_type;
    }

    public void setCar_type(int car_type) {
        this.car_type = car_type;
    }

    public String getCar_id() {
        return car_id;
    }

    public void setCar_id(String car_id) {
        this.car_id = car_id;
    }

    public String getPark_area() {
        return park_area;
    }

    public void setPark_area(String park_area) {
        this.park_area = park_area;
    }

    public String getPark_place() {
        return park_place;
    }

    public void setPark_place(String park_place) {
        this.park_place = park_place;
    }

    public String getPark_type() {
        return park_type;
    }

    public void setPark_type(String park_type) {
        this.park_type = park_type;
    }

    public int getPark_user_id() {
        return park_user_id;
    }

    public void setPark_user_id(int park_user_id) {
        this.park_user_id = park_user_id;
    }

    public int getUser_id() {
        return user_id;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }

    /**
     * Defaults to 0 until set, and no unit conversion happens here.
     */
    public int getValid_life() {
        return valid_life;
    }

    public void setValid_life(int valid_life) {
        this.valid_life = valid_life;
    }

    public int getVillage_id() {
        return village_id;
    }

    public void setVillage_id(int village_id) {
        this.village_id = village_id;
    }

    public String getVillage_name() {
        return village_name;
    }

    public void setVillage_name(String village_name) {
        this.village_name = village_name;
    }
}
