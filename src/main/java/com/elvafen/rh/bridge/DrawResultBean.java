/*
 * Serializable holder for lottery_id, lottery_type, lottery_money and an ADInfo object, each with
 * plain getters and setters.
 */
package com.elvafen.rh.bridge;

import java.io.Serializable;

public class DrawResultBean implements Serializable {

    /**
     * A fixed serialVersionUID keeps serialized forms readable across compatible class changes.
     * Changing it makes older streams fail to deserialize.
     */
    private static final long serialVersionUID = -7060210544600464481L;

    private int lottery_id;
    private int lottery_type;
    /**
     * A float, so amounts keep float precision only.
     */
    private float lottery_money;
    private ADInfo ad_info;

    public int getLottery_id() {
        return lottery_id;
    }

    public void setLottery_id(int lottery_id) {
        this.lottery_id = lottery_id;
    }

    public int getLottery_type() {
        return lottery_type;
    }

    public void setLottery_type(int lottery_type) {
        this.lottery_type = lottery_type;
    }

    public float getLottery_money() {
        return lottery_money;
    }

    public void setLottery_money(float lottery_money) {
        this.lottery_money = lottery_money;
    }

    public ADInfo getAd_info() {
        return ad_info;
    }

    public void setAd_info(ADInfo ad_info) {
        this.ad_info = ad_info;
    }

    /**
     * An inner class, not static, so each ADInfo holds a hidden reference to its enclosing
     * DrawResultBean. It must be created as outer.new ADInfo(), and serializing it also writes
     * that enclosing object.
     */
    public class ADInfo implements  Serializable{

        /**
         * Has its own serialVersionUID, separate from the outer class.
         */
        private static final long serialVersionUID = -7060210544600464471L;

        private int ad_type;
        private String ad_img;
        private String ad_url;

        private String ad_content;

        public int getAd_type() {
            return ad_type;
        }

        public void setAd_type(int ad_type) {
            this.ad_type = ad_type;
        }

        public String getAd_img() {
            return ad_img;
        }

        public void setAd_img(String ad_img) {
            this.ad_img = ad_img;
        }

        public String getAd_url() {
            return ad_url;
        }

        public void setAd_url(String ad_url) {
            this.ad_url = ad_url;
        }

        public String getAd_content() {
            return ad_content;
        }

        public void setAd_content(String ad_content) {
            this.ad_content = ad_content;
        }
    }
}
