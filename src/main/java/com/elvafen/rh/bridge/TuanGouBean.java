/*
 * Wraps a single body that holds a goods id, an activity type and an extra id, all as strings.
 */
package com.elvafen.rh.bridge;

public class TuanGouBean {

    private TuanGouType body;

    public TuanGouType getBody() {
        return body;
    }

    public void setBody(TuanGouType body) {
        this.body = body;
    }

    /**
     * Declared as a non-static inner class, so each TuanGouType holds a reference to an enclosing
     * TuanGouBean and must be created as outer.new TuanGouType().
     */
    public class TuanGouType {
        private String goods_id;
        private String activity_type;
        private String ext_id;

        public String getGoods_id() {
            return goods_id;
        }

        public void setGoods_id(String goods_id) {
            this.goods_id = goods_id;
        }

        public String getActivity_type() {
            return activity_type;
        }

        public void setActivity_type(String activity_type) {
            this.activity_type = activity_type;
        }

        public String getExt_id() {
            return ext_id;
        }

        public void setExt_id(String ext_id) {
            this.ext_id = ext_id;
        }
    }
}
