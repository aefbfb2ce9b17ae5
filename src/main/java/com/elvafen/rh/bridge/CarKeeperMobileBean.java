/*
 * Holds a car owner's name and mobile number and can be written to and read from an Android
 * Parcel.
 */
package com.elvafen.rh.bridge;

import android.os.Parcel;
import android.os.Parcelable;

public class CarKeeperMobileBean implements Parcelable{

    private String owner;
    private long mobile;

    public String getOwner() {
        return owner;
    }

    public void setOwner(String owner) {
        this.owner = owner;
    }

    public long getMobile() {
        return mobile;
    }

    public void setMobile(long mobile) {
        this.mobile = mobile;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order, owner then mobile, must match the read order in the Parcel constructor,
        // or the values are read back wrongly.
        dest.writeString(this.owner);
        dest.writeLong(this.mobile);
    }

    /**
     * The no-argument constructor leaves owner null and mobile at 0.
     */
    public CarKeeperMobileBean() {
    }

    protected CarKeeperMobileBean(Parcel in) {
        this.owner = in.readString();
        this.mobile = in.readLong();
    }

    /**
     * Android uses CREATOR to rebuild single instances and arrays from a Parcel.
     */
    public static final Parcelable.Creator<CarKeeperMobileBean> CREATOR = new Parcelable.Creator<CarKeeperMobileBean>() {
        @Override
        public CarKeeperMobileBean createFromParcel(Parcel source) {
            return new CarKeeperMobileBean(source);
        }

        @Override
        public CarKeeperMobileBean[] newArray(int size) {
            return new CarKeeperMobileBean[size];
        }
    };
}
