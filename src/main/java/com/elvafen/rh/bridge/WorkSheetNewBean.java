/*
 * Data holder for a page of work orders: total and limit sit beside a list of RowsBean, and each
 * RowsBean nests a StarinfoBean, an EvaluateBean and lists of PicturesBean and ScheduleBean. All
 * five nested types implement Serializable and the outer class does not. A single row with its
 * nested objects can therefore be serialized on its own, provided its lists are serializable
 * implementations, but the page wrapper cannot. Accessors store and return fields unchanged,
 * except StarinfoBean.getFlower_rate, which fills in a default when the rate is missing.
 */
package com.elvafen.rh.bridge;

import java.io.Serializable;
import java.util.List;

public class WorkSheetNewBean {

    /**
     * Integer rather than int, so an unset total reads as null, and unboxing it into an int throws
     * NullPointerException.
     */
    private Integer total;
    private Integer limit;
    /**
     * Null until setRows is called; getRows returns the stored list itself, not a copy.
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

    /**
     * Serializable without a declared serialVersionUID, so the runtime derives one from the class
     * shape, and changing the fields can make earlier serialized rows unreadable.
     */
    public static class RowsBean implements Serializable{
        /**
         * order_handle_time and create_time are Long and null until set, while the nested
         * EvaluateBean and ScheduleBean keep their times as Strings.
         */
        private Long order_handle_time;
        private String order_express;
        /**
         * This field and order_cate are primitive ints, so unlike the Integer status fields they
         * read 0 rather than null when never set, and a 0 cannot be told apart from a missing
         * value.
         */
        private int order_isexpress;
        private int order_cate;
        private Long order_id;
        private String order_no;
        private String order_description;
        private Integer order_is_complain;
        private Integer order_cancel_status;
        private String order_thumbpic;
        private Integer order_service_type;
        private Integer order_ispay;
        /**
         * Nullable Float, so callers converting it to a primitive must check for null first.
         */
        private Float order_price;
        /**
         * The status fields are nullable Integer codes, and nothing in this class interprets their
         * values.
         */
        private Integer order_handle_status;
        private Integer order_receipt_status;
        private Integer order_evaluate_status;
        private Long create_time;
        /**
         * Nested objects and lists stay null until their setters run; nothing here creates empty
         * defaults.
         */
        private StarinfoBean starinfo;
        private EvaluateBean evaluate;
        /**
         * Stored as given; no URL format is checked.
         */
        private String order_detail_url;
        private List<PicturesBean> pictures;
        /**
         * Kept as the same list reference that was passed to setSchedule.
         */
        private List<ScheduleBean> schedule;

        public int getOrder_cate() {
            return order_cate;
        }

        public void setOrder_cate(int order_cate) {
            this.order_cate = order_cate;
        }
        public Long getOrder_handle_time() {
            return order_handle_time;
        }

        public void setOrder_handle_time(Long order_handle_time) {
            this.order_handle_time = order_handle_time;
        }

        public String getOrder_express() {
            return order_express;
        }

        public void setOrder_express(String order_express) {
            this.order_express = order_express;
        }

        public int getOrder_isexpress() {
            return order_isexpress;
        }

        public void setOrder_isexpress(int order_isexpress) {
            this.order_isexpress = order_isexpress;
        }

        public Long getOrder_id() {
            return order_id;
        }

        public void setOrder_id(Long order_id) {
            this.order_id = order_id;
        }

        public String getOrder_no() {
            return order_no;
        }

        public void setOrder_no(String order_no) {
            this.order_no = order_no;
        }

        public String getOrder_description() {
            return order_description;
        }

        public void setOrder_description(String order_description) {
            this.order_description = order_description;
        }

        public Integer getOrder_is_complain() {
            return order_is_complain;
        }

        public String getOrder_detail_url() {
            return order_detail_url;
        }

        public void setOrder_detail_url(String order_detail_url) {
            this.order_detail_url = order_detail_url;
        }

        public void setOrder_is_complain(Integer order_is_complain) {
            this.order_is_complain = order_is_complain;
        }

        public Integer getOrder_cancel_status() {
            return order_cancel_status;
        }

        public void setOrder_cancel_status(Integer order_cancel_status) {
            this.order_cancel_status = order_cancel_status;
        }

        public String getOrder_thumbpic() {
            return order_thumbpic;
        }

        public void setOrder_thumbpic(String order_thumbpic) {
            this.order_thumbpic = order_thumbpic;
        }

        public Integer getOrder_service_type() {
            return order_service_type;
        }

        public void setOrder_service_type(Integer order_service_type) {
            this.order_service_type = order_service_type;
        }

        public Integer getOrder_ispay() {
            return order_ispay;
        }


        public void setOrder_ispay(Integer order_ispay) {
            this.order_ispay = order_ispay;
        }


        public Float getOrder_price() {
            return order_price;
        }

        public void setOrder_price(Float order_price) {
            this.order_price = order_price;
        }

        public Integer getOrder_handle_status() {
            return order_handle_status;
        }

        public void setOrder_handle_status(Integer order_handle_status) {
            this.order_handle_status = order_handle_status;
        }

        public Integer getOrder_receipt_status() {
            return order_receipt_status;
        }

        public void setOrder_receipt_status(Integer order_receipt_status) {
            this.order_receipt_status = order_receipt_status;
        }

        public Integer getOrder_evaluate_status() {
            return order_evaluate_status;
        }

        public void setOrder_evaluate_status(Integer order_evaluate_status) {
            this.order_evaluate_status = order_evaluate_status;
        }

        public Long getCreate_time() {
            return create_time;
        }

        public void setCreate_time(Long create_time) {
            this.create_time = create_time;
        }

        public StarinfoBean getStarinfo() {
            return starinfo;
        }

        public void setStarinfo(StarinfoBean starinfo) {
            this.starinfo = starinfo;
        }

        public EvaluateBean getEvaluate() {
            return evaluate;
        }

        public void setEvaluate(EvaluateBean evaluate) {
            this.evaluate = evaluate;
        }

        public List<PicturesBean> getPictures() {
            return pictures;
        }

        public void setPictures(List<PicturesBean> pictures) {
            this.pictures = pictures;
        }

        public List<ScheduleBean> getSchedule() {
            return schedule;
        }

        public void setSchedule(List<ScheduleBean> schedule) {
            this.schedule = schedule;
        }

        /**
         * Person attached to an order; it is Serializable like its enclosing row, so the row's
         * starinfo field does not block serializing the row.
         */
        public static class StarinfoBean implements Serializable{

            private Long userID;
            private String truename;
            private String sex;
            /**
             * The mobile number is held as a Long, so a leading zero cannot be kept, and an unset
             * value is null.
             */
            private Long userMobile;
            private String userPhoto;
            private Long starID;
            private String IDPhoto;
            /**
             * Kept as a String, not a number; see getFlower_rate for the default used when it is
             * missing.
             */
            private String flower_rate;
            /**
             * rolename and role_name are separate fields with separate accessors, so setting one
             * never changes the other.
             */
            private String rolename;
            private String role_name;
            /**
             * Nullable Float, separate from the evaluate_starlevel held in EvaluateBean.
             */
            private Float starlevel;

            public String getRole_name() {
                return role_name;
            }

            public void setRole_name(String role_name) {
                this.role_name = role_name;
            }

            /**
             * Fills in a default lazily: when the field is null or empty, it is overwritten with
             * "1.00" and that value is returned, so this getter changes the object's state.
             * Example: after setFlower_rate(""), the first call stores and returns "1.00", and
             * later calls return the stored "1.00". A non-empty value such as "0.85" is returned
             * unchanged, with no check that it parses as a number.
             */
            public String getFlower_rate() {
                if(flower_rate == null || flower_rate.isEmpty())
                    flower_rate = "1.00";
                return flower_rate;
            }

            public void setFlower_rate(String flower_rate) {
                this.flower_rate = flower_rate;
            }

            public Long getUserID() {
                return userID;
            }

            public void setUserID(Long userID) {
                this.userID = userID;
            }

            public String getTruename() {
                return truename;
            }

            public void setTruename(String truename) {
                this.truename = truename;
            }

            public String getSex() {
                return sex;
            }

            public void setSex(String sex) {
                this.sex = sex;
            }

            public Long getUserMobile() {
                return userMobile;
            }

            public void setUserMobile(Long userMobile) {
                this.userMobile = userMobile;
            }

            public String getUserPhoto() {
                return userPhoto;
            }

            public void setUserPhoto(String userPhoto) {
                this.userPhoto = userPhoto;
            }

            public Long getStarID() {
                return starID;
            }

            public void setStarID(Long starID) {
                this.starID = starID;
            }

            public String getIDPhoto() {
                return IDPhoto;
            }

            public void setIDPhoto(String IDPhoto) {
                this.IDPhoto = IDPhoto;
            }


            public String getRolename() {
                return rolename;
            }

            public void setRolename(String rolename) {
                this.rolename = rolename;
            }

            public Float getStarlevel() {
                return starlevel;
            }

            public void setStarlevel(Float starlevel) {
                this.starlevel = starlevel;
            }
        }

        /**
         * Evaluation attached to a row; its create time is a String, unlike the Long create_time
         * on the row, so time arithmetic on it needs parsing first.
         */
        public static class EvaluateBean implements Serializable{

            private String evaluate_content;
            private Float evaluate_starlevel;
            private String evaluate_create_time;

            public Float getEvaluate_starlevel() {
                return evaluate_starlevel;
            }

            public void setEvaluate_starlevel(Float evaluate_starlevel) {
                this.evaluate_starlevel = evaluate_starlevel;
            }

            public String getEvaluate_create_time() {
                return evaluate_create_time;
            }

            public void setEvaluate_create_time(String evaluate_create_time) {
                this.evaluate_create_time = evaluate_create_time;
            }

            public String getEvaluate_content() {
                return evaluate_content;
            }

            public void setEvaluate_content(String evaluate_content) {
                this.evaluate_content = evaluate_content;
            }
        }

        /**
         * One picture entry; width and height are nullable Integer values, and nothing checks that
         * they match the picture at url.
         */
        public static class PicturesBean implements Serializable{

            private Integer width;
            private Integer height;
            private String url;

            public Integer getWidth() {
                return width;
            }

            public void setWidth(Integer width) {
                this.width = width;
            }

            public Integer getHeight() {
                return height;
            }

            public void setHeight(Integer height) {
                this.height = height;
            }

            public String getUrl() {
                return url;
            }

            public void setUrl(String url) {
                this.url = url;
            }
        }

        /**
         * One schedule entry with text and a String create_time; the row's schedule list keeps
         * whatever order it was given in setSchedule.
         */
        public static class ScheduleBean implements Serializable{

            private String schedule_content;
            private String create_time;

            public String getSchedule_content() {
                return schedule_content;
            }

            public void setSchedule_content(String schedule_content) {
                this.schedule_content = schedule_content;
            }

            public String getCreate_time() {
                return create_time;
            }

            public void setCreate_time(String create_time) {
                this.create_time = create_time;
            }
        }
    }

}
