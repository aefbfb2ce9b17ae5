/*
 * Describes one page of order rows. The outer class keeps total, limit and offset ints plus a list
 * of RowsBean, and each RowsBean carries one order's goods, pricing, receiver, payment, express
 * and timing fields. RowsBean implements Android's Parcelable, so a row can be flattened into a
 * Parcel and rebuilt: writeToParcel writes every field in a fixed order, and the Parcel
 * constructor, reached through CREATOR, reads them back in that same order.
 */
package com.elvafen.rh.bridge;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * Plain holder for the paging values and the row list. Unlike RowsBean, it does not implement
 * Parcelable, so it cannot itself be written to a Parcel as a Parcelable.
 */
public class MyOrderListBean{

    /**
     * total, limit and offset start at 0 and are stored as given. Nothing checks them against each
     * other or against the size of rows.
     */
    private int total;
    private int limit;
    private int offset;
    private List<RowsBean> rows;

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public int getLimit() {
        return limit;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    public int getOffset() {
        return offset;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    /**
     * Returns the stored list reference, or null if setRows was never called, and changes made
     * through it change this bean's rows.
     */
    public List<RowsBean> getRows() {
        return rows;
    }

    public void setRows(List<RowsBean> rows) {
        this.rows = rows;
    }

    /**
     * A static nested class, so rows can be created and unparceled without an outer
     * MyOrderListBean. Its Parcelable contract has three parts that must agree: writeToParcel, the
     * protected Parcel constructor and CREATOR.
     */
    public static class RowsBean implements Parcelable {

        /**
         * Fields are declared in the order they are written to and read from a Parcel. Adding a
         * field means adding it here, in writeToParcel and in the Parcel constructor at the same
         * position, or every later field reads the wrong bytes.
         */
        private int order_id;
        private String order_no;
        private int merchant_id;
        private int goods_id;
        private String goods_name;
        private String goods_image;
        /**
         * Prices are doubles and go through writeDouble and readDouble, so changing one to another
         * type means changing both calls to the matching pair.
         */
        private double goods_unit_price;
        private double goods_settlement_price;
        private String goods_specification;
        private int goods_quantity;
        private String is_free_shipping;
        /**
         * Unlike the prices, the shipping fee is an int, so it is written with writeInt and read
         * with readInt.
         */
        private int goods_shipping_fee;
        private int order_submittor_id;
        private String order_submittor_name;
        /**
         * Time fields such as this one are longs carried by writeLong and readLong.
         * order_validate_time is the exception: it is an int.
         */
        private long order_submition_time;
        private String order_submittor_mobile;
        private String goods_receiver_name;
        private String goods_receiver_mobile;
        private String goods_receiver_post_code;
        private int goods_receiver_province_id;
        private int goods_receiver_city_id;
        private int goods_receiver_district_id;
        private String receipt_address;
        /**
         * The totals, the pay way price and the deduction are also doubles, and this class does no
         * rounding or currency handling.
         */
        private double order_total_price;
        private double order_total_settlement_price;
        private String order_status;
        private long order_pay_time;
        private String order_pay_way;
        private double order_pay_way_price;
        private double order_red_flower_deduction;
        /**
         * An int, not a long like the other time fields, so its Parcel calls are writeInt and
         * readInt.
         */
        private int order_validate_time;
        private String order_express_company;
        private String order_express_company_code;
        private String order_express_no;
        private long order_shipping_time;
        private long order_receive_confirmation_time;
        private long order_cancel_time;
        private String is_validate;
        private int order_close_type;
        private String order_refund_remarks;
        private String exchange_explains;

        public int getOrder_id() {
            return order_id;
        }

        public void setOrder_id(int order_id) {
            this.order_id = order_id;
        }

        public String getOrder_no() {
            return order_no;
        }

        public void setOrder_no(String order_no) {
            this.order_no = order_no;
        }

        public int getMerchant_id() {
            return merchant_id;
        }

        public void setMerchant_id(int merchant_id) {
            this.merchant_id = merchant_id;
        }

        public int getGoods_id() {
            return goods_id;
        }

        public void setGoods_id(int goods_id) {
            this.goods_id = goods_id;
        }

        public String getGoods_name() {
            return goods_name;
        }

        public void setGoods_name(String goods_name) {
            this.goods_name = goods_name;
        }

        public String getGoods_image() {
            return goods_image;
        }

        public void setGoods_image(String goods_image) {
            this.goods_image = goods_image;
        }

        public double getGoods_unit_price() {
            return goods_unit_price;
        }

        public void setGoods_unit_price(double goods_unit_price) {
            this.goods_unit_price = goods_unit_price;
        }

        public double getGoods_settlement_price() {
            return goods_settlement_price;
        }

        public void setGoods_settlement_price(double goods_settlement_price) {
            this.goods_settlement_price = goods_settlement_price;
        }

        public String getGoods_specification() {
            return goods_specification;
        }

        public void setGoods_specification(String goods_specification) {
            this.goods_specification = goods_specification;
        }

        public int getGoods_quantity() {
            return goods_quantity;
        }

        public void setGoods_quantity(int goods_quantity) {
            this.goods_quantity = goods_quantity;
        }

        public String getIs_free_shipping() {
            return is_free_shipping;
        }

        public void setIs_free_shipping(String is_free_shipping) {
            this.is_free_shipping = is_free_shipping;
        }

        public int getGoods_shipping_fee() {
            return goods_shipping_fee;
        }

        public void setGoods_shipping_fee(int goods_shipping_fee) {
            this.goods_shipping_fee = goods_shipping_fee;
        }

        public int getOrder_submittor_id() {
            return order_submittor_id;
        }

        public void setOrder_submittor_id(int order_submittor_id) {
            this.order_submittor_id = order_submittor_id;
        }

        public String getOrder_submittor_name() {
            return order_submittor_name;
        }

        public void setOrder_submittor_name(String order_submittor_name) {
            this.order_submittor_name = order_submittor_name;
        }

        public long getOrder_submition_time() {
            return order_submition_time;
        }

        public void setOrder_submition_time(long order_submition_time) {
            this.order_submition_time = order_submition_time;
        }

        public String getOrder_submittor_mobile() {
            return order_submittor_mobile;
        }

        public void setOrder_submittor_mobile(String order_submittor_mobile) {
            this.order_submittor_mobile = order_submittor_mobile;
        }

        public String getGoods_receiver_name() {
            return goods_receiver_name;
        }

        public void setGoods_receiver_name(String goods_receiver_name) {
            this.goods_receiver_name = goods_receiver_name;
        }

        public String getGoods_receiver_mobile() {
            return goods_receiver_mobile;
        }

        public void setGoods_receiver_mobile(String goods_receiver_mobile) {
            this.goods_receiver_mobile = goods_receiver_mobile;
        }

        public String getGoods_receiver_post_code() {
            return goods_receiver_post_code;
        }

        public void setGoods_receiver_post_code(String goods_receiver_post_code) {
            this.goods_receiver_post_code = goods_receiver_post_code;
        }

        public int getGoods_receiver_province_id() {
            return goods_receiver_province_id;
        }

        public void setGoods_receiver_province_id(int goods_receiver_province_id) {
            this.goods_receiver_province_id = goods_receiver_province_id;
        }

        public int getGoods_receiver_city_id() {
            return goods_receiver_city_id;
        }

        public void setGoods_receiver_city_id(int goods_receiver_city_id) {
            this.goods_receiver_city_id = goods_receiver_city_id;
        }

        public int getGoods_receiver_district_id() {
            return goods_receiver_district_id;
        }

        public void setGoods_receiver_district_id(int goods_receiver_district_id) {
            this.goods_receiver_district_id = goods_receiver_district_id;
        }

        public String getReceipt_address() {
            return receipt_address;
        }

        public void setReceipt_address(String receipt_address) {
            this.receipt_address = receipt_address;
        }

        public double getOrder_total_price() {
            return order_total_price;
        }

        public void setOrder_total_price(double order_total_price) {
            this.order_total_price = order_total_price;
        }

        public double getOrder_total_settlement_price() {
            return order_total_settlement_price;
        }

        public void setOrder_total_settlement_price(double order_total_settlement_price) {
            this.order_total_settlement_price = order_total_settlement_price;
        }

        public String getOrder_status() {
            return order_status;
        }

        public void setOrder_status(String order_status) {
            this.order_status = order_status;
        }

        public long getOrder_pay_time() {
            return order_pay_time;
        }

        public void setOrder_pay_time(long order_pay_time) {
            this.order_pay_time = order_pay_time;
        }

        public String getOrder_pay_way() {
            return order_pay_way;
        }

        public void setOrder_pay_way(String order_pay_way) {
            this.order_pay_way = order_pay_way;
        }

        public double getOrder_pay_way_price() {
            return order_pay_way_price;
        }

        public void setOrder_pay_way_price(double order_pay_way_price) {
            this.order_pay_way_price = order_pay_way_price;
        }

        public double getOrder_red_flower_deduction() {
            return order_red_flower_deduction;
        }

        public void setOrder_red_flower_deduction(double order_red_flower_deduction) {
            this.order_red_flower_deduction = order_red_flower_deduction;
        }

        public int getOrder_validate_time() {
            return order_validate_time;
        }

        public void setOrder_validate_time(int order_validate_time) {
            this.order_validate_time = order_validate_time;
        }

        public String getOrder_express_company() {
            return order_express_company;
        }

        public void setOrder_express_company(String order_express_company) {
            this.order_express_company = order_express_company;
        }

        public String getOrder_express_company_code() {
            return order_express_company_code;
        }

        public void setOrder_express_company_code(String order_express_company_code) {
            this.order_express_company_code = order_express_company_code;
        }

        public String getOrder_express_no() {
            return order_express_no;
        }

        public void setOrder_express_no(String order_express_no) {
            this.order_express_no = order_express_no;
        }

        public long getOrder_shipping_time() {
            return order_shipping_time;
        }

        public void setOrder_shipping_time(long order_shipping_time) {
            this.order_shipping_time = order_shipping_time;
        }

        public long getOrder_receive_confirmation_time() {
            return order_receive_confirmation_time;
        }

        public void setOrder_receive_confirmation_time(long order_receive_confirmation_time) {
            this.order_receive_confirmation_time = order_receive_confirmation_time;
        }

        public long getOrder_cancel_time() {
            return order_cancel_time;
        }

        public void setOrder_cancel_time(long order_cancel_time) {
            this.order_cancel_time = order_cancel_time;
        }

        public String getIs_validate() {
            return is_validate;
        }

        public void setIs_validate(String is_validate) {
            this.is_validate = is_validate;
        }

        public int getOrder_close_type() {
            return order_close_type;
        }

        public void setOrder_close_type(int order_close_type) {
            this.order_close_type = order_close_type;
        }

        public String getOrder_refund_remarks() {
            return order_refund_remarks;
        }

        public void setOrder_refund_remarks(String order_refund_remarks) {
            this.order_refund_remarks = order_refund_remarks;
        }

        public String getExchange_explains() {
            return exchange_explains;
        }

        public void setExchange_explains(String exchange_explains) {
            this.exchange_explains = exchange_explains;
        }

        /**
         * Explicit no-arg constructor: because the class declares the Parcel constructor, Java
         * generates no default one, and new RowsBean() would not compile without this.
         */
        public RowsBean() {
        }

        /**
         * Returns 0 because no field is a file descriptor. Every field is a primitive or a String,
         * so the CONTENTS_FILE_DESCRIPTOR bit is never needed.
         */
        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Writes all 41 fields by position, with no names or tags, so the reader depends only on
         * order and type. flags is not consulted, so the output is the same for every flags value.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // First value in the Parcel: order_id as an int, which the constructor reads first
            // with readInt. order_no follows as the second value.
            dest.writeInt(this.order_id);
            // writeString accepts null and readString returns null for it, so unset String fields
            // come back as null after the round trip.
            dest.writeString(this.order_no);
            dest.writeInt(this.merchant_id);
            dest.writeInt(this.goods_id);
            dest.writeString(this.goods_name);
            dest.writeString(this.goods_image);
            // The two goods prices are written as consecutive doubles, values seven and eight in
            // the stream, matching the readDouble calls at the same positions.
            dest.writeDouble(this.goods_unit_price);
            dest.writeDouble(this.goods_settlement_price);
            dest.writeString(this.goods_specification);
            dest.writeInt(this.goods_quantity);
            dest.writeString(this.is_free_shipping);
            dest.writeInt(this.goods_shipping_fee);
            dest.writeInt(this.order_submittor_id);
            dest.writeString(this.order_submittor_name);
            // The submission time is the fifteenth value and the first long. Writing it as an int
            // instead would shift every read that follows.
            dest.writeLong(this.order_submition_time);
            dest.writeString(this.order_submittor_mobile);
            dest.writeString(this.goods_receiver_name);
            dest.writeString(this.goods_receiver_mobile);
            dest.writeString(this.goods_receiver_post_code);
            // Province, city and district ids are three consecutive ints, values 20 to 22, read
            // back with three readInt calls in the same order.
            dest.writeInt(this.goods_receiver_province_id);
            dest.writeInt(this.goods_receiver_city_id);
            dest.writeInt(this.goods_receiver_district_id);
            dest.writeString(this.receipt_address);
            // The order totals come after the receiver address, and both are doubles read back
            // with readDouble in this order.
            dest.writeDouble(this.order_total_price);
            dest.writeDouble(this.order_total_settlement_price);
            dest.writeString(this.order_status);
            dest.writeLong(this.order_pay_time);
            dest.writeString(this.order_pay_way);
            dest.writeDouble(this.order_pay_way_price);
            // The red flower deduction is a double like the pay way price before it. Changing its
            // type here needs the same change at the matching read.
            dest.writeDouble(this.order_red_flower_deduction);
            dest.writeInt(this.order_validate_time);
            dest.writeString(this.order_express_company);
            dest.writeString(this.order_express_company_code);
            dest.writeString(this.order_express_no);
            dest.writeLong(this.order_shipping_time);
            dest.writeLong(this.order_receive_confirmation_time);
            dest.writeLong(this.order_cancel_time);
            dest.writeString(this.is_validate);
            // order_close_type is an int between two Strings, so changing its type on one side
            // only would misread order_refund_remarks and exchange_explains.
            dest.writeInt(this.order_close_type);
            dest.writeString(this.order_refund_remarks);
            // Last of the 41 values; the Parcel constructor ends with the matching readString.
            dest.writeString(this.exchange_explains);
        }

        /**
         * Rebuilds a row by reading the 41 values in exactly the order writeToParcel wrote them.
         * It is protected and is reached through CREATOR.
         */
        protected RowsBean(Parcel in) {
            // Example of the pairing: writeInt(order_id) came first, so readInt must come first
            // here. Swapping it with the readString below would give both fields the wrong bytes.
            this.order_id = in.readInt();
            this.order_no = in.readString();
            this.merchant_id = in.readInt();
            this.goods_id = in.readInt();
            this.goods_name = in.readString();
            this.goods_image = in.readString();
            this.goods_unit_price = in.readDouble();
            this.goods_settlement_price = in.readDouble();
            this.goods_specification = in.readString();
            this.goods_quantity = in.readInt();
            this.is_free_shipping = in.readString();
            this.goods_shipping_fee = in.readInt();
            this.order_submittor_id = in.readInt();
            this.order_submittor_name = in.readString();
            this.order_submition_time = in.readLong();
            this.order_submittor_mobile = in.readString();
            this.goods_receiver_name = in.readString();
            this.goods_receiver_mobile = in.readString();
            this.goods_receiver_post_code = in.readString();
            this.goods_receiver_province_id = in.readInt();
            this.goods_receiver_city_id = in.readInt();
            this.goods_receiver_district_id = in.readInt();
            this.receipt_address = in.readString();
            this.order_total_price = in.readDouble();
            this.order_total_settlement_price = in.readDouble();
            this.order_status = in.readString();
            this.order_pay_time = in.readLong();
            this.order_pay_way = in.readString();
            this.order_pay_way_price = in.readDouble();
            this.order_red_flower_deduction = in.readDouble();
            this.order_validate_time = in.readInt();
            this.order_express_company = in.readString();
            this.order_express_company_code = in.readString();
            this.order_express_no = in.readString();
            // Three consecutive longs, read in the same shipping, confirmation and cancel order
            // used by the writes.
            this.order_shipping_time = in.readLong();
            this.order_receive_confirmation_time = in.readLong();
            this.order_cancel_time = in.readLong();
            this.is_validate = in.readString();
            this.order_close_type = in.readInt();
            this.order_refund_remarks = in.readString();
            this.exchange_explains = in.readString();
        }

        /**
         * Android looks up a public static final field named CREATOR to rebuild Parcelable
         * objects, so renaming or removing it breaks unparceling of RowsBean.
         */
        public static final Creator<RowsBean> CREATOR = new Creator<RowsBean>() {
            @Override
            public RowsBean createFromParcel(Parcel source) {
                // Delegates to the Parcel constructor, which reads from the Parcel's current
                // position.
                return new RowsBean(source);
            }

            @Override
            public RowsBean[] newArray(int size) {
                // Returns an array of the requested size filled with nulls, used when a typed
                // array of rows is read.
                return new RowsBean[size];
            }
        };
    }
}
