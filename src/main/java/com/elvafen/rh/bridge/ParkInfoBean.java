/*
 * Carries one parking space record for a car owner: the car, the residential community, where the
 * space is, how long it stays valid and a list of rental fee options. ParkInfoBean and its nested
 * ParkFeeBean are plain Serializable holders; each getter returns its field as stored and each
 * setter replaces it with no checks. Every field is a boxed or reference type, so any value that
 * was never set stays null rather than zero.
 */
package com.elvafen.rh.bridge;

import java.io.Serializable;
import java.util.List;

public class ParkInfoBean implements Serializable {

    /**
     * 车位租金信息
     */
    public static class ParkFeeBean implements Serializable {
        /**
         月数
         */
        private Integer month_num;
        /**
         车位租金
         */
        private Double money;

        public Integer getMonth_num() {
            return month_num;
        }

        public void setMonth_num(Integer month_num) {
            this.month_num = month_num;
        }

        /**
         * The amount is a Double, so fees are binary floating point and exact sums can drift, for
         * example 0.1 + 0.2 gives 0.30000000000000004.
         */
        public Double getMoney() {
            return money;
        }

        public void setMoney(Double money) {
            this.money = money;
        }
    }

    private Long park_user_id;
    private Long user_id;//车主用户id
    private String car_id;//车牌号
    private Long village_id;//小区id
    private String village_name;//小区名称
    /**
     * Only 0 and 1 are described, but the Integer accepts any value or null, so callers must
     * handle other codes and the unset case.
     */
    private Integer park_type;//车位类型(0为地上,1为地下)
    private String park_area; //车位区域
    private String park_place;//车位位置

    private Integer valid_life;//剩余有效期（年
    /**
     * end_time is a Long with no stated unit, so keep it as received rather than assuming seconds
     * or milliseconds.
     */
    private Long end_time;//截止时间
    /**
     * Serializing a ParkInfoBean also serializes each ParkFeeBean in this list, which is why the
     * nested class implements Serializable too; an element type that did not would make
     * serialization fail with NotSerializableException.
     */
    private List<ParkFeeBean> fee;

    public Long getPark_user_id() {
        return park_user_id;
    }

    public void setPark_user_id(Long park_user_id) {
        this.park_user_id = park_user_id;
    }

    public Long getUser_id() {
        return user_id;
    }

    public void setUser_id(Long user_id) {
        this.user_id = user_id;
    }

    public String getCar_id() {
        return car_id;
    }

    public void setCar_id(String car_id) {
        this.car_id = car_id;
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

    public Integer getPark_type() {
        return park_type;
    }

    public void setPark_type(Integer park_type) {
        this.park_type = park_type;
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

    public Integer getValid_life() {
        return valid_life;
    }

    public void setValid_life(Integer valid_life) {
        this.valid_life = valid_life;
    }

    public Long getEnd_time() {
        return end_time;
    }

    public void setEnd_time(Long end_time) {
        this.end_time = end_time;
    }

    public List<ParkFeeBean> getFee() {
        return fee;
    }

    public void setFee(List<ParkFeeBean> fee) {
        this.fee = fee;
    }
}
