/*
 * Describes one person attached to a post, used by DynamicItemBean both as the sender and as each
 * entry in the recipient list, and parcels its fields so it can be nested there. The write order
 * in writeToParcel differs from the declaration order, and the Parcel constructor follows the
 * write order. The two methods must change together.
 */
package com.elvafen.rh.bridge;

import android.os.Parcel;
import android.os.Parcelable;

/*
动态里面的个人的信息
 */
public class DynamicPersonInfoBean implements Parcelable {
    public String sex;//性别Male = 男 Female = 女 默认 Male
    /**
     * Boxed Long written with writeValue, so a missing user id stays null after parcelling instead
     * of becoming 0.
     */
    public Long userID;//用户id
    public String nickname;//昵称
    public String truename;//真名
    public String userPhoto;//用户照片
    public String IDPhoto;//ID照片
    public String roleName;//圈主，普通，业主
    public Long userType;//用户类型
    public int res;//资源
    public String sortLetter;//显示数据拼音的首字母
    /**
     * Primitive boolean, so it defaults to false; it is parcelled as a single byte.
     */
    public boolean isSelected;//是否选中

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public Long getUserID() {
        return userID;
    }

    public void setUserID(Long userID) {
        this.userID = userID;
    }

    public Long getUserType() {
        return userType;
    }

    public void setUserType(Long userType) {
        this.userType = userType;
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

    public String getIDPhoto() {
        return IDPhoto;
    }

    public void setIDPhoto(String IDPhoto) {
        this.IDPhoto = IDPhoto;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getSortLetter() {
        return sortLetter;
    }

    public void setSortLetter(String sortLetter) {
        this.sortLetter = sortLetter;
    }

    public int getRes() {
        return res;
    }

    public void setRes(int res) {
        this.res = res;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    /**
     * Leaves the strings and Longs null, res at 0 and isSelected false.
     */
    public DynamicPersonInfoBean() {

    }

    /**
     * The order here follows writeToParcel, not the field declarations: ids first, then the seven
     * strings, then res and the selection byte.
     */
    protected DynamicPersonInfoBean(Parcel in) {
        this.userID = (Long) in.readValue(Long.class.getClassLoader());
        this.userType = (Long) in.readValue(Long.class.getClassLoader());
        this.nickname = in.readString();
        this.truename = in.readString();
        this.userPhoto = in.readString();
        this.IDPhoto = in.readString();
        this.roleName = in.readString();
        this.sex = in.readString();
        this.sortLetter = in.readString();
        this.res = in.readInt();
        // Any nonzero byte reads as true; writeToParcel only ever writes 1 or 0.
        this.isSelected = in.readByte() != 0;
    }

    /**
     * Used by DynamicItemBean's createTypedArrayList for the recipient list, and found by name
     * when readParcelable rebuilds the sender.
     */
    public static final Creator<DynamicPersonInfoBean> CREATOR = new Creator<DynamicPersonInfoBean>() {
        @Override
        public DynamicPersonInfoBean createFromParcel(Parcel source) {
            return new DynamicPersonInfoBean(source);
        }

        @Override
        public DynamicPersonInfoBean[] newArray(int size) {
            return new DynamicPersonInfoBean[size];
        }
    };

    /**
     * Lists only the identity and profile fields; sortLetter, res and isSelected do not appear in
     * the text.
     */
    @Override
    public String toString() {
        return "DynamicPersonInfoBean{" +
                "roleName='" + roleName + '\'' +
                "sex='" + sex + '\'' +
                ", IDPhoto='" + IDPhoto + '\'' +
                ", userPhoto='" + userPhoto + '\'' +
                ", truename='" + truename + '\'' +
                ", nickname='" + nickname + '\'' +
                ", userType=" + userType +
                ", userID=" + userID +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(this.userID);
        dest.writeValue(this.userType);
        dest.writeString(this.nickname);
        dest.writeString(this.truename);
        dest.writeString(this.userPhoto);
        dest.writeString(this.IDPhoto);
        dest.writeString(this.roleName);
        dest.writeString(this.sex);
        dest.writeString(this.sortLetter);
        dest.writeInt(this.res);
        // Encodes the flag as 1 or 0 because the constructor reads it back as a byte.
        dest.writeByte(this.isSelected ? (byte) 1 : (byte) 0);
    }
}
