/*
 * Holds one neighbourhood-circle post as public fields with getters and setters, and lets it pass
 * between Android components as a Parcelable. writeToParcel writes all 21 fields in a fixed order,
 * and the Parcel constructor reads them back in exactly that order. Adding, removing or reordering
 * a field means changing both methods the same way. Nested pictures, the sender, the recipients
 * and the comments are flattened through their own CREATOR objects, and CREATOR rebuilds the post
 * through the protected constructor.
 */
package com.elvafen.rh.bridge;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class DynamicItemBean implements Parcelable {
    /**
     * Boxed Long, so it may be null; writeValue records a null and readValue returns it as null
     * again, so an absent id survives a round trip.
     */
    public Long id;                                //邻里圈id
    public Long village_id;                        //小区id
    public String content;                        //内容
    public int sfl_type;                            //1 => 鲜花 2 => 屠刀
    public int img_num;                            //发布时的图片张数
    public int to_range;                            //0 => 所有人 1 => 指定范围
    /**
     * Counts are kept as strings, not numbers, so callers must parse them; readString and
     * writeString carry null unchanged.
     */
    public String sender_flowerorknife_num;       //鲜花或屠刀数量
    public String flower_num;                      //鲜花数量
    public String knife_num;                       //屠刀数量
    /**
     * Boxed like the other Long fields, so a post built by hand without this value holds null, not
     * 0.
     */
    public Long like_num;                            //点赞数量
    public Long comment_num;                           //评论数量
    public Long create_time;                           //发布日期
    public Long auto_heat;                         //自动归档热度
    public Long manual_heat;                       //后台设置热度
    public int is_like;                              //是否点赞 0=未点赞；1=已点赞
    public int anonymous;                                 //是否匿名 0 =不匿名 1->匿名
    /**
     * A null list is written as a null marker by writeTypedList and comes back as null from
     * createTypedArrayList, not as an empty list.
     */
    public List<PhotoBean> pictures;               //照片
    public DynamicPersonInfoBean sender;          //发送人
    public List<DynamicPersonInfoBean> to;         //发送给
    public List<CommentBean> comments;         //评论
    /**
     * Boxed Boolean that stays null until set; it is parcelled with the rest, so the display state
     * travels with the post.
     */
    public Boolean isShowContent;//是否显示完整内容

    /**
     * Returns null when the flag was never set, and unboxing that null in a condition throws
     * NullPointerException.
     */
    public Boolean isShowContent() {
        return isShowContent;
    }

    public void setShowContent(Boolean showContent) {
        isShowContent = showContent;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getVillage_id() {
        return village_id;
    }

    public void setVillage_id(Long village_id) {
        this.village_id = village_id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getSfl_type() {
        return sfl_type;
    }

    public void setSfl_type(int sfl_type) {
        this.sfl_type = sfl_type;
    }

    public int getImg_num() {
        return img_num;
    }

    public void setImg_num(int img_num) {
        this.img_num = img_num;
    }

    public int getTo_range() {
        return to_range;
    }

    public void setTo_range(int to_range) {
        this.to_range = to_range;
    }

    public String getSender_flowerorknife_num() {
        return sender_flowerorknife_num;
    }

    public void setSender_flowerorknife_num(String sender_flowerorknife_num) {
        this.sender_flowerorknife_num = sender_flowerorknife_num;
    }

    public String getFlower_num() {
        return flower_num;
    }

    public void setFlower_num(String flower_num) {
        this.flower_num = flower_num;
    }

    public String getKnife_num() {
        return knife_num;
    }

    public void setKnife_num(String knife_num) {
        this.knife_num = knife_num;
    }

    public Long getLike_num() {
        return like_num;
    }

    public void setLike_num(Long like_num) {
        this.like_num = like_num;
    }

    public Long getComment_num() {
        return comment_num;
    }

    public void setComment_num(Long comment_num) {
        this.comment_num = comment_num;
    }

    public Long getCreate_time() {
        return create_time;
    }

    public void setCreate_time(Long create_time) {
        this.create_time = create_time;
    }

    public Long getAuto_heat() {
        return auto_heat;
    }

    public void setAuto_heat(Long auto_heat) {
        this.auto_heat = auto_heat;
    }

    public Long getManual_heat() {
        return manual_heat;
    }

    public void setManual_heat(Long manual_heat) {
        this.manual_heat = manual_heat;
    }

    public int getIs_like() {
        return is_like;
    }

    public void setIs_like(int is_like) {
        this.is_like = is_like;
    }

    public int getAnonymous() {
        return anonymous;
    }

    public void setAnonymous(int anonymous) {
        this.anonymous = anonymous;
    }

    public List<PhotoBean> getPictures() {
        return pictures;
    }

    public void setPictures(List<PhotoBean> pictures) {
        this.pictures = pictures;
    }

    public DynamicPersonInfoBean getSender() {
        return sender;
    }

    public void setSender(DynamicPersonInfoBean sender) {
        this.sender = sender;
    }

    public List<DynamicPersonInfoBean> getTo() {
        return to;
    }

    public void setTo(List<DynamicPersonInfoBean> to) {
        this.to = to;
    }

    public List<CommentBean> getComments() {
        return comments;
    }

    public void setComments(List<CommentBean> comments) {
        this.comments = comments;
    }

    /**
     * Leaves every object field null and every int field 0; the fields are filled afterwards
     * through setters or direct assignment.
     */
    public DynamicItemBean() {
    }

    /**
     * Reads must follow writeToParcel one for one, because a Parcel has no field names; a single
     * out-of-step read shifts every value after it.
     */
    protected DynamicItemBean(Parcel in) {
        // Passing Long's class loader matches writeValue, which tags the value with its type, so
        // this cast gets either a Long or null.
        this.id = (Long) in.readValue(Long.class.getClassLoader());
        this.village_id = (Long) in.readValue(Long.class.getClassLoader());
        this.content = in.readString();
        this.sfl_type = in.readInt();
        this.img_num = in.readInt();
        this.to_range = in.readInt();
        this.sender_flowerorknife_num = in.readString();
        this.flower_num = in.readString();
        this.knife_num = in.readString();
        this.like_num = (Long) in.readValue(Long.class.getClassLoader());
        this.comment_num = (Long) in.readValue(Long.class.getClassLoader());
        this.create_time = (Long) in.readValue(Long.class.getClassLoader());
        this.auto_heat = (Long) in.readValue(Long.class.getClassLoader());
        this.manual_heat = (Long) in.readValue(Long.class.getClassLoader());
        this.is_like = in.readInt();
        this.anonymous = in.readInt();
        // Element types are not tagged, so PhotoBean.CREATOR must match what writeTypedList wrote
        // for each element.
        this.pictures = in.createTypedArrayList(PhotoBean.CREATOR);
        // Unlike the typed lists, writeParcelable stores the class name, so the class loader given
        // here must be able to find DynamicPersonInfoBean.
        this.sender = in.readParcelable(DynamicPersonInfoBean.class.getClassLoader());
        this.to = in.createTypedArrayList(DynamicPersonInfoBean.CREATOR);
        this.comments = in.createTypedArrayList(CommentBean.CREATOR);
        this.isShowContent = (Boolean) in.readValue(Boolean.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        // Returns 0 because none of the written fields holds a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(this.id);
        dest.writeValue(this.village_id);
        dest.writeString(this.content);
        dest.writeInt(this.sfl_type);
        dest.writeInt(this.img_num);
        dest.writeInt(this.to_range);
        dest.writeString(this.sender_flowerorknife_num);
        dest.writeString(this.flower_num);
        dest.writeString(this.knife_num);
        dest.writeValue(this.like_num);
        dest.writeValue(this.comment_num);
        dest.writeValue(this.create_time);
        dest.writeValue(this.auto_heat);
        dest.writeValue(this.manual_heat);
        dest.writeInt(this.is_like);
        dest.writeInt(this.anonymous);
        // Writes only the element count and each element's own writeToParcel output; the reader
        // relies on the matching CREATOR instead of class names.
        dest.writeTypedList(this.pictures);
        // Forwards flags so the sender is written with the same parcelable-write flags as the
        // post.
        dest.writeParcelable(this.sender, flags);
        dest.writeTypedList(this.to);
        dest.writeTypedList(this.comments);
        dest.writeValue(this.isShowContent);
    }

    /**
     * Android looks up this exact static field name when it rebuilds a DynamicItemBean, for
     * example inside createTypedArrayList or readParcelable.
     */
    public static final Creator<DynamicItemBean> CREATOR = new Creator<DynamicItemBean>() {
        @Override
        public DynamicItemBean createFromParcel(Parcel source) {
            return new DynamicItemBean(source);
        }

        @Override
        public DynamicItemBean[] newArray(int size) {
            // Returns an array of nulls of the requested size, which the Parcel reader then fills.
            return new DynamicItemBean[size];
        }
    };
}
