/*
 * Holds one community topic record (text, counters, type, timestamps, a sender, and picture and
 * comment lists) and moves it between Android components through Parcel. writeToParcel flattens
 * the fields in a fixed sequence. The protected Parcel constructor, reached through CREATOR, reads
 * them back in that same sequence. The sender and both lists hand their own parceling to
 * SenderInfoBean, PhotoBean and CommentBean. Getters and setters give plain mutable access with no
 * validation.
 */
package com.elvafen.rh.bridge;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class CommunityTopicBean implements Parcelable {

    private String web_url;
    private long topic_id;
    private String content;
    private long comment_num;
    private long like_num;
    private int type_id;
    private String type_name;
    private long create_time;
    /**
     * Kept as an int rather than a boolean, like is_top, so whatever integer is set survives a
     * parcel round trip unchanged.
     */
    private int is_like;
    private int is_top;
    private int img_num;
    private SenderInfoBean sender;
    /**
     * Either list may be null. writeTypedList records null as a length marker and
     * createTypedArrayList turns it back into null, so null and empty stay distinct after
     * parceling.
     */
    private List<PhotoBean> pictures;
    private List<CommentBean> comments;

    public String getWeb_url() {
        return web_url;
    }

    public void setWeb_url(String web_url) {
        this.web_url = web_url;
    }

    public long getTopic_id() {
        return topic_id;
    }

    public void setTopic_id(long topic_id) {
        this.topic_id = topic_id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getComment_num() {
        return comment_num;
    }

    public void setComment_num(long comment_num) {
        this.comment_num = comment_num;
    }

    public long getLike_num() {
        return like_num;
    }

    public void setLike_num(long like_num) {
        this.like_num = like_num;
    }

    public int getType_id() {
        return type_id;
    }

    public void setType_id(int type_id) {
        this.type_id = type_id;
    }

    public String getType_name() {
        return type_name;
    }

    public void setType_name(String type_name) {
        this.type_name = type_name;
    }

    public long getCreate_time() {
        return create_time;
    }

    public void setCreate_time(long create_time) {
        this.create_time = create_time;
    }

    public int getIs_like() {
        return is_like;
    }

    public void setIs_like(int is_like) {
        this.is_like = is_like;
    }

    public int getIs_top() {
        return is_top;
    }

    public void setIs_top(int is_top) {
        this.is_top = is_top;
    }

    public int getImg_num() {
        return img_num;
    }

    public void setImg_num(int img_num) {
        this.img_num = img_num;
    }

    public SenderInfoBean getSender() {
        return sender;
    }

    public void setSender(SenderInfoBean sender) {
        this.sender = sender;
    }

    public List<PhotoBean> getPictures() {
        return pictures;
    }

    public void setPictures(List<PhotoBean> pictures) {
        this.pictures = pictures;
    }

    public List<CommentBean> getComments() {
        return comments;
    }

    public void setComments(List<CommentBean> comments) {
        this.comments = comments;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.web_url);
        dest.writeLong(this.topic_id);
        dest.writeString(this.content);
        dest.writeLong(this.comment_num);
        dest.writeLong(this.like_num);
        dest.writeInt(this.type_id);
        dest.writeString(this.type_name);
        dest.writeLong(this.create_time);
        dest.writeInt(this.is_like);
        dest.writeInt(this.is_top);
        dest.writeInt(this.img_num);
        // writeParcelable stores the concrete class name before the contents, which is why the
        // reader passes a class loader. A null sender is written as null and read back as null.
        dest.writeParcelable(this.sender, flags);
        dest.writeTypedList(this.pictures);
        dest.writeTypedList(this.comments);
    }

    public CommunityTopicBean() {
    }

    /**
     * Protected, so callers go through CREATOR. The reads must follow writeToParcel exactly, one
     * type-matched read per write.
     */
    protected CommunityTopicBean(Parcel in) {
        this.web_url = in.readString();
        this.topic_id = in.readLong();
        this.content = in.readString();
        this.comment_num = in.readLong();
        this.like_num = in.readLong();
        this.type_id = in.readInt();
        this.type_name = in.readString();
        this.create_time = in.readLong();
        this.is_like = in.readInt();
        this.is_top = in.readInt();
        this.img_num = in.readInt();
        this.sender = in.readParcelable(SenderInfoBean.class.getClassLoader());
        this.pictures = in.createTypedArrayList(PhotoBean.CREATOR);
        this.comments = in.createTypedArrayList(CommentBean.CREATOR);
    }

    /**
     * Android finds this public static field by name to rebuild instances. newArray returns an
     * array of the requested size whose slots are all null.
     */
    public static final Creator<CommunityTopicBean> CREATOR = new Creator<CommunityTopicBean>() {
        @Override
        public CommunityTopicBean createFromParcel(Parcel source) {
            return new CommunityTopicBean(source);
        }

        @Override
        public CommunityTopicBean[] newArray(int size) {
            return new CommunityTopicBean[size];
        }
    };
}
