/*
 * Represents one page of visitor invitation records: total, limit and start as nullable Integers,
 * plus a list of rows. Each row carries invitation ids and times, a QR code and its URL, the place
 * and village, car details, money amounts and a use type. Only the nested RowsBean implements
 * Serializable, so a single row can go through Java serialization but the page wrapper cannot.
 */
package com.elvafen.rh.bridge;

import java.io.Serializable;
import java.util.List;

public class VisitorRecordBean {
    /**
     * Boxed Integers stay null when not set, and unboxing one into an int then throws
     * NullPointerException.
     */
    private Integer total;
    private Integer limit;
    private Integer start;
    /**
     * Shared by reference with callers through the getter and setter; null until set.
     */
    private List<RowsBean> rows;

    public Integer getTotal() {
        return total;
    }

    public void setTotal(Integer total) {
        this.total = total;
    }

    public Integer getLimit() {
        return limit;
    }

    public void setLimit(Integer limit) {
        this.limit = limit;
    }

    public List<RowsBean> getRows() {
        return rows;
    }

    public void setRows(List<RowsBean> rows) {
        this.rows = rows;
    }

    public Integer getStart() {
        return start;
    }

    public void setStart(Integer start) {
        this.start = start;
    }

    public static class RowsBean implements Serializable {
        /**
         * Three separate money amounts stored as Integers; nothing here relates adv_money,
         * pay_money and ret_money or states their unit.
         */
        private Integer adv_money;
        /**
         * Ids and times are Longs, so they may be null, unlike the primitive fields in some other
         * beans.
         */
        private Long invite_id;
        private String qrcode_url;
        private String user_place;
        private Integer pay_money;
        private Long invite_time;
        private Integer invite_num;
        private String village_name;
        /**
         * is_car and is_invite_fee are strings rather than booleans, so callers must compare text
         * values; which value means yes is not defined here.
         */
        private String is_car;
        private String invite_car_type;
        private String is_invite_fee;
        private String invite_car_id;
        private Integer ret_money;
        /**
         * qrcode and qrcode_url are stored separately, and nothing here derives one from the
         * other.
         */
        private String qrcode;
        /**
         * A numeric code with no constants defined for it in this class.
         */
        private Integer use_type;
        /**
         * create_time and invite_time are separate Longs, and no order between them is enforced.
         */
        private Long create_time;

        public String getVillage_name() {
            return village_name;
        }

        public void setVillage_name(String village_name) {
            this.village_name = village_name;
        }

        public String getQrcode_url() {
            return qrcode_url;
        }

        public void setQrcode_url(String qrcode_url) {
            this.qrcode_url = qrcode_url;
        }

        public Long getInvite_id() {
            return invite_id;
        }

        public void setInvite_id(Long invite_id) {
            this.invite_id = invite_id;
        }

        public String getUser_place() {
            return user_place;
        }

        public void setUser_place(String user_place) {
            this.user_place = user_place;
        }

        public Long getInvite_time() {
            return invite_time;
        }

        public void setInvite_time(Long invite_time) {
            this.invite_time = invite_time;
        }

        public Integer getInvite_num() {
            return invite_num;
        }

        public void setInvite_num(Integer invite_num) {
            this.invite_num = invite_num;
        }

        public String getIs_car() {
            return is_car;
        }

        public void setIs_car(String is_car) {
            this.is_car = is_car;
        }

        public String getInvite_car_type() {
            return invite_car_type;
        }

        public void setInvite_car_type(String invite_car_type) {
            this.invite_car_type = invite_car_type;
        }

        public String getInvite_car_id() {
            return invite_car_id;
        }

        public void setInvite_car_id(String invite_car_id) {
            this.invite_car_id = invite_car_id;
        }

        public String getIs_invite_fee() {
            return is_invite_fee;
        }

        public void setIs_invite_fee(String is_invite_fee) {
            this.is_invite_fee = is_invite_fee;
        }

        public Integer getAdv_money() {
            return adv_money;
        }

        public void setAdv_money(Integer adv_money) {
            this.adv_money = adv_money;
        }

        public Integer getPay_money() {
            return pay_money;
        }

        public void setPay_money(Integer pay_money) {
            this.pay_money = pay_money;
        }

        public Integer getRet_money() {
            return ret_money;
        }

        public void setRet_money(Integer ret_money) {
            this.ret_money = ret_money;
        }

        public String getQrcode() {
            return qrcode;
        }

        public void setQrcode(String qrcode) {
            this.qrcode = qrcode;
        }

        public Integer getUse_type() {
            return use_type;
        }

        public void setUse_type(Integer use_type) {
            this.use_type = use_type;
        }

        public Long getCreate_time() {
            return create_time;
        }

        public void setCreate_time(Long create_time) {
            this.create_time = create_time;
        }
    }
}
