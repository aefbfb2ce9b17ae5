/*
 * Carries one picture's url, pixel size and position as plain mutable fields. It implements both
 * Parcelable and Serializable, so the same object can be passed either way. CREATOR is the entry
 * point the platform calls to rebuild it from a Parcel through the protected constructor.
 */
package com.elvafen.rh.bridge;

import android.os.Parcel;
import android.os.Parcelable;
import java.io.Serializable;

/**
 * One picture of a post or topic: its url (a local file:// path before upload), its size in pixels and
 * its place in the post. Parcelable for the topic beans, Serializable for DynamicBean.
 */
public class PhotoBean implements Parcelable, Serializable {
    private String url;
    private int width;
    private int height;
    private int index;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the read order in PhotoBean(Parcel). Swapping two int writes
        // would silently exchange their values, so width 640 and height 480 would come back as 480
        // and 640.
        dest.writeString(this.url);
        dest.writeInt(this.width);
        dest.writeInt(this.height);
        dest.writeInt(this.index);
    }

    /**
     * This explicit no-arg constructor is needed because declaring the Parcel constructor removes
     * Java's default one.
     */
    public PhotoBean() {
    }

    protected PhotoBean(Parcel in) {
        this.url = in.readString();
        this.width = in.readInt();
        this.height = in.readInt();
        this.index = in.readInt();
    }

    public static final Creator<PhotoBean> CREATOR = new Creator<PhotoBean>() {
        @Override
        public PhotoBean createFromParcel(Parcel source) {
            return new PhotoBean(source);
        }

        @Override
        public PhotoBean[] newArray(int size) {
            return new PhotoBean[size];
        }
    };
}
