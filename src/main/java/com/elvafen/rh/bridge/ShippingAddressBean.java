/*
 * Holds one shipping address: address and customer ids, receiver name and phone, postcode,
 * province, city and district ids, the address text, and default and validity flags stored as
 * ints. Gson fills the public fields from snake_case JSON keys through @SerializedName. The class
 * is Parcelable, so it can be passed between Android components. writeToParcel and the Parcel
 * constructor must handle the same fields in the same order with matching calls, and CREATOR is
 * the entry point the framework uses to rebuild an instance.
 */
package com.elvafen.rh.bridge;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class ShippingAddressBean implements Parcelable {

    /**
     * 收货地址ID
     */
    @SerializedName("receipt_address_id")
    public Long mReceiptAddressID;
    /**
     * 用户ID
     */
    @SerializedName("customer_id")
    public Long mCustomerID;
    /**
     * 收货人名称
     */
    @SerializedName("receiver_name")
    public String mReceiverName;
    /**
     * 收货人联系电话
     */
    @SerializedName("receiver_mobile")
    public String mReceiverMobile;
    /**
     * 邮政编码
     */
    @SerializedName("post_code")
    public String mPostCode;
    /**
     * 省份ID
     */
    @SerializedName("province_id")
    public Long mProvinceID;
    /**
     * 城市ID
     */
    @SerializedName("city_id")
    public Long mCityID;
    /**
     * 地区ID
     */
    @SerializedName("district_id")
    public Long mDistrictID;
    /**
     * 收货地址
     */
    @SerializedName("receipt_address")
    public String mReceiptAddress;
    /**
     * 是否默认地址
     */
    @SerializedName("is_default")
    public int isDefault;
    /**
     * 是否有效地址
     */
    @SerializedName("is_validate")
    public int isValidate;

    public Long getmReceiptAddressID() {
        return mReceiptAddressID;
    }

    public void setmReceiptAddressID(Long mReceiptAddressID) {
        this.mReceiptAddressID = mReceiptAddressID;
    }

    public Long getmCustomerID() {
        return mCustomerID;
    }

    public void setmCustomerID(Long mCustomerID) {
        this.mCustomerID = mCustomerID;
    }

    public String getmReceiverName() {
        return mReceiverName;
    }

    public void setmReceiverName(String mReceiverName) {
        this.mReceiverName = mReceiverName;
    }

    public String getmReceiverMobile() {
        return mReceiverMobile;
    }

    public void setmReceiverMobile(String mReceiverMobile) {
        this.mReceiverMobile = mReceiverMobile;
    }

    public String getmPostCode() {
        return mPostCode;
    }

    public void setmPostCode(String mPostCode) {
        this.mPostCode = mPostCode;
    }

    public Long getmProvinceID() {
        return mProvinceID;
    }

    public void setmProvinceID(Long mProvinceID) {
        this.mProvinceID = mProvinceID;
    }

    public Long getmCityID() {
        return mCityID;
    }

    public void setmCityID(Long mCityID) {
        this.mCityID = mCityID;
    }

    public Long getmDistrictID() {
        return mDistrictID;
    }

    public void setmDistrictID(Long mDistrictID) {
        this.mDistrictID = mDistrictID;
    }

    public String getmReceiptAddress() {
        return mReceiptAddress;
    }

    public void setmReceiptAddress(String mReceiptAddress) {
        this.mReceiptAddress = mReceiptAddress;
    }

    public int getIsDefault() {
        return isDefault;
    }

    public void setIsDefault(int isDefault) {
        this.isDefault = isDefault;
    }

    public int getIsValidate() {
        return isValidate;
    }

    public void setIsValidate(int isValidate) {
        this.isValidate = isValidate;
    }


    /**
     * Returns 0 because no file descriptors are written into the parcel.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeValue is used for the boxed Longs because it records a type tag and handles null,
        // which writeLong could not hold.
        dest.writeValue(this.mReceiptAddressID);
        dest.writeValue(this.mCustomerID);
        dest.writeString(this.mReceiverName);
        dest.writeString(this.mReceiverMobile);
        dest.writeString(this.mPostCode);
        dest.writeValue(this.mProvinceID);
        dest.writeValue(this.mCityID);
        dest.writeValue(this.mDistrictID);
        dest.writeString(this.mReceiptAddress);
        // These fields are primitive ints written with writeInt, so they are never null.
        dest.writeInt(this.isDefault);
        dest.writeInt(this.isValidate);
    }

    /**
     * Used to build an address by hand; Gson also uses a no-argument constructor when one is
     * present.
     */
    public ShippingAddressBean() {
    }

    /**
     * Reads back in exactly the order writeToParcel wrote: two Longs, three strings, three Longs,
     * a string, then two ints. Reading out of order would assign values to the wrong fields; for
     * example, swapping the first two reads would put the customer id into mReceiptAddressID. Any
     * new field must be added at the same position in both methods.
     */
    protected ShippingAddressBean(Parcel in) {
        // readValue returns the stored Long, or null if null was written, so the cast keeps a
        // missing id as null.
        this.mReceiptAddressID = (Long) in.readValue(Long.class.getClassLoader());
        this.mCustomerID = (Long) in.readValue(Long.class.getClassLoader());
        this.mReceiverName = in.readString();
        this.mReceiverMobile = in.readString();
        this.mPostCode = in.readString();
        this.mProvinceID = (Long) in.readValue(Long.class.getClassLoader());
        this.mCityID = (Long) in.readValue(Long.class.getClassLoader());
        this.mDistrictID = (Long) in.readValue(Long.class.getClassLoader());
        this.mReceiptAddress = in.readString();
        this.isDefault = in.readInt();
        this.isValidate = in.readInt();
    }

    /**
     * Android finds this through the field name CREATOR, which must be public, static and final.
     */
    public static final Creator<ShippingAddressBean> CREATOR = new Creator<ShippingAddressBean>() {
        @Override
        public ShippingAddressBean createFromParcel(Parcel source) {
            return new ShippingAddressBean(source);
        }

        @Override
        public ShippingAddressBean[] newArray(int size) {
            // Returns an array of the given size with every slot null.
            return new ShippingAddressBean[size];
        }
    };
}
