/*
 * Carries one room's property bill, with room id and address, a paid flag and the fee as text, and
 * implements Parcelable so it can travel between Android components in a Bundle or Intent.
 * writeToParcel and the Parcel constructor must handle the four fields in the same order and
 * types, and CREATOR is how the platform rebuilds instances.
 */
package com.elvafen.rh.bridge;

import android.os.Parcel;
import android.os.Parcelable;

public class PropertyBillBean  implements Parcelable {

    /**
     * room_id : 93
     * room_address : 4号楼2单元1层103
     * bill_ispaid : 0
     * bill_fee : 0.01
     */

    private int room_id;
    private String room_address;
    private int bill_ispaid;
    private String bill_fee;

    public String getBill_fee() {
        return bill_fee;
    }

    public void setBill_fee(String bill_fee) {
        this.bill_fee = bill_fee;
    }

    public int getRoom_id() {
        return room_id;
    }

    public void setRoom_id(int room_id) {
        this.room_id = room_id;
    }

    public String getRoom_address() {
        return room_address;
    }

    public void setRoom_address(String room_address) {
        this.room_address = room_address;
    }

    public int getBill_ispaid() {
        return bill_ispaid;
    }

    public void setBill_ispaid(int bill_ispaid) {
        this.bill_ispaid = bill_ispaid;
    }

    @Override
    public int describeContents() {
        // Returns 0 because no field holds a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order is room_id, room_address, bill_ispaid, bill_fee; changing it here without the
        // matching change in the Parcel constructor makes each field read back another field's
        // bytes.
        dest.writeInt(this.room_id);
        dest.writeString(this.room_address);
        dest.writeInt(this.bill_ispaid);
        dest.writeString(this.bill_fee);
    }

    public PropertyBillBean() {
    }

    protected PropertyBillBean(Parcel in) {
        this.room_id = in.readInt();
        this.room_address = in.readString();
        this.bill_ispaid = in.readInt();
        this.bill_fee = in.readString();
    }

    /**
     * The platform looks up this public static final field named CREATOR when unparcelling;
     * newArray returns an array of nulls for the caller to fill.
     */
    public static final Parcelable.Creator<PropertyBillBean> CREATOR = new Parcelable.Creator<PropertyBillBean>() {
        @Override
        public PropertyBillBean createFromParcel(Parcel source) {
            return new PropertyBillBean(source);
        }

        @Override
        public PropertyBillBean[] newArray(int size) {
            return new PropertyBillBean[size];
        }
    };
}
