/*
 * Groups one user's coupons into two lists of AbleUseInfoBean, ableUseInfo and unAbleUseInfo, each
 * with its own count field. The outer class is a plain holder with no parceling. Only the nested
 * coupon type implements Parcelable: it writes its 21 fields in a fixed sequence, and its Parcel
 * constructor, reached through CREATOR, reads them back in the same sequence. All access is
 * through unvalidated getters and setters.
 */
package com.elvafen.rh.bridge;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class CouponsListBean {

    private int userID;

    /**
     * Set independently of ableUseInfo. Nothing here ties this count to the list size, so callers
     * must keep them consistent themselves. The same holds for unAbleUnm and unAbleUseInfo.
     */
    private int ableUnm;

    private int unAbleUnm;

    /**
     * Both lists share the element type AbleUseInfoBean. Which list an entry goes into is decided
     * outside this class, and either list is null until set.
     */
    private ArrayList<AbleUseInfoBean> ableUseInfo;

    private ArrayList<AbleUseInfoBean> unAbleUseInfo;

    public int getUserID() {
        return userID;
    }

    public void setUserID(int userID) {
        this.userID = userID;
    }

    public int getAbleUnm() {
        return ableUnm;
    }

    public void setAbleUnm(int ableUnm) {
        this.ableUnm = ableUnm;
    }

    public int getUnAbleUnm() {
        return unAbleUnm;
    }

    public void setUnAbleUnm(int unAbleUnm) {
        this.unAbleUnm = unAbleUnm;
    }

    public ArrayList<AbleUseInfoBean> getAbleUseInfo() {
        return ableUseInfo;
    }

    public void setAbleUseInfo(ArrayList<AbleUseInfoBean> ableUseInfo) {
        this.ableUseInfo = ableUseInfo;
    }

    public ArrayList<AbleUseInfoBean> getUnAbleUseInfo() {
        return unAbleUseInfo;
    }

    public void setUnAbleUseInfo(ArrayList<AbleUseInfoBean> unAbleUseInfo) {
        this.unAbleUseInfo = unAbleUseInfo;
    }

    /**
     * Static nested, so it can be created and unparceled without a CouponsListBean instance. This
     * is what lets CREATOR call its constructor directly.
     */
    public static class AbleUseInfoBean implements Parcelable {

        private int coupon_id;
        private String title;
        private String merchant;
        private int type;
        /**
         * A float, so amounts keep float precision only. It is parceled with writeFloat and
         * readFloat, which keeps the width unchanged.
         */
        private float amount;
        private int discount;
        private int quota;
        private String exchange_explain;
        /**
         * start_time and end_time are ints, so a value beyond the int range cannot be held here.
         */
        private int start_time;
        private int end_time;
        private String thumb_pic;
        private String pic_title;
        private String content_pic;
        private int use_type;
        private int useable_scope;
        private String description;
        private String create_by;
        private String shopping_id;
        private String order_cate;
        private String service_id;
        /**
         * Declared last and parceled last, after service_id, in both writeToParcel and the Parcel
         * constructor.
         */
        private String ucid;

        public String getUcid() {
            return ucid;
        }

        public void setUcid(String ucid) {
            this.ucid = ucid;
        }

        /**
         * Static accessor returning the same CREATOR instance as the public field.
         */
        public static Creator<AbleUseInfoBean> getCREATOR() {
            return CREATOR;
        }

        public int getCoupon_id() {
            return coupon_id;
        }

        public void setCoupon_id(int coupon_id) {
            this.coupon_id = coupon_id;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getMerchant() {
            return merchant;
        }

        public void setMerchant(String merchant) {
            this.merchant = merchant;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public float getAmount() {
            return amount;
        }

        public void setAmount(float amount) {
            this.amount = amount;
        }

        public int getDiscount() {
            return discount;
        }

        public void setDiscount(int discount) {
            this.discount = discount;
        }

        public int getQuota() {
            return quota;
        }

        public void setQuota(int quota) {
            this.quota = quota;
        }

        public String getExchange_explain() {
            return exchange_explain;
        }

        public void setExchange_explain(String exchange_explain) {
            this.exchange_explain = exchange_explain;
        }

        public int getStart_time() {
            return start_time;
        }

        public void setStart_time(int start_time) {
            this.start_time = start_time;
        }

        public int getEnd_time() {
            return end_time;
        }

        public void setEnd_time(int end_time) {
            this.end_time = end_time;
        }

        public String getThumb_pic() {
            return thumb_pic;
        }

        public void setThumb_pic(String thumb_pic) {
            this.thumb_pic = thumb_pic;
        }

        public String getPic_title() {
            return pic_title;
        }

        public void setPic_title(String pic_title) {
            this.pic_title = pic_title;
        }

        public String getContent_pic() {
            return content_pic;
        }

        public void setContent_pic(String content_pic) {
            this.content_pic = content_pic;
        }

        public int getUse_type() {
            return use_type;
        }

        public void setUse_type(int use_type) {
            this.use_type = use_type;
        }

        public int getUseable_scope() {
            return useable_scope;
        }

        public void setUseable_scope(int useable_scope) {
            this.useable_scope = useable_scope;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public String getCreate_by() {
            return create_by;
        }

        public void setCreate_by(String create_by) {
            this.create_by = create_by;
        }

        public String getShopping_id() {
            return shopping_id;
        }

        public void setShopping_id(String shopping_id) {
            this.shopping_id = shopping_id;
        }

        public String getOrder_cate() {
            return order_cate;
        }

        public void setOrder_cate(String order_cate) {
            this.order_cate = order_cate;
        }

        public String getService_id() {
            return service_id;
        }

        public void setService_id(String service_id) {
            this.service_id = service_id;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Leaves every int at 0, amount at 0.0 and every string null until setters fill them. It
         * is separate from the protected Parcel constructor.
         */
        public AbleUseInfoBean() {

        }
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(this.coupon_id);
            dest.writeString(this.title);
            dest.writeString(this.merchant);
            dest.writeInt(this.type);
            dest.writeFloat(this.amount);
            dest.writeInt(this.discount);
            dest.writeInt(this.quota);
            dest.writeString(this.exchange_explain);
            dest.writeInt(this.start_time);
            dest.writeInt(this.end_time);
            dest.writeString(this.thumb_pic);
            dest.writeString(this.pic_title);
            dest.writeString(this.content_pic);
            dest.writeInt(this.use_type);
            dest.writeInt(this.useable_scope);
            dest.writeString(this.description);
            dest.writeString(this.create_by);
            dest.writeString(this.shopping_id);
            dest.writeString(this.order_cate);
            dest.writeString(this.service_id);
            dest.writeString(this.ucid);
        }

        /**
         * Must read in exactly the order writeToParcel wrote. Reading end_time before start_time
         * would swap the two values. A string read in the wrong place would misalign every later
         * field.
         */
        protected AbleUseInfoBean(Parcel in) {
            this.coupon_id = in.readInt();
            this.title = in.readString();
            this.merchant = in.readString();
            this.type = in.readInt();
            this.amount = in.readFloat();
            this.discount = in.readInt();
            this.quota = in.readInt();
            this.exchange_explain = in.readString();
            this.start_time = in.readInt();
            this.end_time = in.readInt();
            this.thumb_pic = in.readString();
            this.pic_title = in.readString();
            this.content_pic = in.readString();
            this.use_type = in.readInt();
            this.useable_scope = in.readInt();
            this.description = in.readString();
            this.create_by = in.readString();
            this.shopping_id = in.readString();
            this.order_cate = in.readString();
            this.service_id = in.readString();
            this.ucid = in.readString();
        }

        /**
         * Android finds this public static field by name to rebuild instances. newArray returns an
         * array of the requested size whose slots are all null.
         */
        public static final Creator<AbleUseInfoBean> CREATOR = new Creator<AbleUseInfoBean>() {
            @Override
            public AbleUseInfoBean createFromParcel(Parcel source) {
                return new AbleUseInfoBean(source);
            }

            @Override
            public AbleUseInfoBean[] newArray(int size) {
                return new AbleUseInfoBean[size];
            }
        };
    }
}
