/*
 * Holds one user's car: numeric ids for the record, the user and the cottage, the brand, company
 * and car names, an int colour and a string car_id. It is Parcelable, with writeToParcel and the
 * Parcel constructor handling the same eight fields in the same order. toString prints every field
 * for logging.
 */
package com.elvafen.rh.bridge;

import android.os.Parcel;
import android.os.Parcelable;

public class UserCarBean implements Parcelable {

    private int user_car_id;
    private int user_id;
    private int cottage_id;
    private String brand_name;
    private String company_name;
    private String car_name;
    /**
     * Primitive ints read as 0 when unset, so 0 cannot be told apart from a missing value.
     */
    private int color;
    private String car_id;

    public int getUser_car_id() {
        return user_car_id;
    }

    public void setUser_car_id(int user_car_id) {
        this.user_car_id = user_car_id;
    }

    public int getUser_id() {
        return user_id;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }

    public int getCottage_id() {
        return cottage_id;
    }

    public void setCottage_id(int cottage_id) {
        this.cottage_id = cottage_id;
    }

    public String getBrand_name() {
        return brand_name;
    }

    public void setBrand_name(String brand_name) {
        this.brand_name = brand_name;
    }

    public String getCompany_name() {
        return company_name;
    }

    public void setCompany_name(String company_name) {
        this.company_name = company_name;
    }

    public String getCar_name() {
        return car_name;
    }

    public void setCar_name(String car_name) {
        this.car_name = car_name;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public String getCar_id() {
        return car_id;
    }

    public void setCar_id(String car_id) {
        this.car_id = car_id;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.user_car_id);
        dest.writeInt(this.user_id);
        dest.writeInt(this.cottage_id);
        // writeString accepts null, so unset names come back as null after the round trip.
        dest.writeString(this.brand_name);
        dest.writeString(this.company_name);
        dest.writeString(this.car_name);
        dest.writeInt(this.color);
        dest.writeString(this.car_id);
    }

    public UserCarBean() {
    }

    /**
     * Must mirror writeToParcel exactly: three ints, three strings, an int, then a string. If one
     * read were moved, for example reading color before car_name, the parcel data would be read as
     * the wrong type and every later field would shift.
     */
    protected UserCarBean(Parcel in) {
        this.user_car_id = in.readInt();
        this.user_id = in.readInt();
        this.cottage_id = in.readInt();
        this.brand_name = in.readString();
        this.company_name = in.readString();
        this.car_name = in.readString();
        this.color = in.readInt();
        this.car_id = in.readString();
    }

    /**
     * Android rebuilds instances through this public static field named CREATOR.
     */
    public static final Parcelable.Creator<UserCarBean> CREATOR = new Parcelable.Creator<UserCarBean>() {
        @Override
        public UserCarBean createFromParcel(Parcel source) {
            return new UserCarBean(source);
        }

        @Override
        public UserCarBean[] newArray(int size) {
            return new UserCarBean[size];
        }
    };

    /**
     * String fields are wrapped in single quotes, so a null brand prints as brand_name='null',
     * which looks the same as the text "null". For example, a car with user_car_id 5 and nothing
     * else set prints as "UserCarBean{user_car_id=5, user_id=0, cottage_id=0, brand_name='null',
     * ...".
     */
    @Override
    public String toString() {
        return "UserCarBean{" +
                "user_car_id=" + user_car_id +
                ", user_id=" + user_id +
                ", cottage_id=" + cottage_id +
                ", brand_name='" + brand_name + '\'' +
                ", company_name='" + company_name + '\'' +
                ", car_name='" + car_name + '\'' +
                ", color=" + color +
                ", car_id='" + car_id + '\'' +
                '}';
    }
}
