/*
 * Holds the sender's profile and lets it move between Android components as a Parcelable and as a
 * Serializable. writeToParcel and the Parcel constructor must stay in step, because they write and
 * read the same six fields in the same order. CREATOR is how the platform rebuilds an instance
 * from a Parcel.
 */
package com.elvafen.rh.bridge;

import android.os.Parcel;
import android.os.Parcelable;
import java.io.Serializable;

/**
 * The user who sent a topic, comment or community message (sex GG male, MM female).
 */
public class SenderInfoBean implements Parcelable, Serializable {
    /**
     * userID is a boxed Long and may be null, which is why it goes through writeValue and
     * readValue rather than writeLong.
     */
    private Long userID;
    private String nickname;
    private String truename;
    private String userPhoto;
    private String sex;
    private String address;

    public Long getUserID() {
        return userID;
    }

    public void setUserID(Long userID) {
        this.userID = userID;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getTruename() {
        return truename;
    }

    public void setTruename(String truename) {
        this.truename = truename;
    }

    public String getUserPhoto() {
        return userPhoto;
    }

    public void setUserPhoto(String userPhoto) {
        this.userPhoto = userPhoto;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    @Override
    public int describeContents() {
        // Zero means the parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order is userID, nickname, truename, userPhoto, sex, address. A new field must go in
        // at the same place here and in the Parcel constructor, or every later field reads shifted
        // data.
        dest.writeValue(this.userID);
        dest.writeString(this.nickname);
        dest.writeString(this.truename);
        dest.writeString(this.userPhoto);
        dest.writeString(this.sex);
        dest.writeString(this.address);
    }

    public SenderInfoBean() {
    }

    protected SenderInfoBean(Parcel in) {
        // readValue needs a class loader to rebuild what writeValue wrote, and it gives back null
        // when null was written.
        this.userID = (Long) in.readValue(Long.class.getClassLoader());
        this.nickname = in.readString();
        this.truename = in.readString();
        this.userPhoto = in.readString();
        this.sex = in.readString();
        this.address = in.readString();
    }

    public static final Creator<SenderInfoBean> CREATOR = new Creator<SenderInfoBean>() {
        @Override
        public SenderInfoBean createFromParcel(Parcel source) {
            return new SenderInfoBean(source);
        }

        @Override
        public SenderInfoBean[] newArray(int size) {
            return new SenderInfoBean[size];
        }
    };
}
