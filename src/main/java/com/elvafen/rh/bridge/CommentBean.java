/*
 * Holds one community comment with its sender, its recipients and its flower and knife counts, and
 * lets Android move it through a Parcel. writeToParcel and the Parcel constructor handle all ten
 * fields in one fixed order. DynamicPersonInfoBean must itself be Parcelable, because both the
 * sender and the recipient list are written through it.
 */
package com.elvafen.rh.bridge;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

// 社区评价
public class CommentBean implements Parcelable {


	/**
	 * comment_id : 1200
	 * to_range : 1
	 * sfl_ctype : 1
	 * anonymous : 0
	 */

	private long comment_id;
	/**
	 * Some fields are public and others private, so code may set the public ones directly and
	 * bypass the setters; both paths end in the same field.
	 */
	public long create_time;
	private int to_range;
	public String content;
	public int sfl_ctype;
	public Long flower_num;
	public Long knife_num;
	public int anonymous;
	public DynamicPersonInfoBean sender;
	public List<DynamicPersonInfoBean> to;

	public long getCreate_time() {
		return create_time;
	}

	public void setCreate_time(long create_time) {
		this.create_time = create_time;
	}

	public long getComment_id() {
		return comment_id;
	}

	public void setComment_id(long comment_id) {
		this.comment_id = comment_id;
	}

	public int getTo_range() {
		return to_range;
	}

	public void setTo_range(int to_range) {
		this.to_range = to_range;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public int getSfl_ctype() {
		return sfl_ctype;
	}

	public void setSfl_ctype(int sfl_ctype) {
		this.sfl_ctype = sfl_ctype;
	}

	public Long getFlower_num() {
		return flower_num;
	}

	public void setFlower_num(Long flower_num) {
		this.flower_num = flower_num;
	}

	public Long getKnife_num() {
		return knife_num;
	}

	public void setKnife_num(Long knife_num) {
		this.knife_num = knife_num;
	}

	public int getAnonymous() {
		return anonymous;
	}

	public void setAnonymous(int anonymous) {
		this.anonymous = anonymous;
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

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(this.comment_id);
		dest.writeLong(this.create_time);
		dest.writeInt(this.to_range);
		dest.writeString(this.content);
		dest.writeInt(this.sfl_ctype);
		// writeValue is used because these counts are boxed Long; it stores a type tag, so a null
		// count comes back as null instead of failing on unboxing as writeLong would.
		dest.writeValue(this.flower_num);
		dest.writeValue(this.knife_num);
		dest.writeInt(this.anonymous);
		// flags is passed through so that the sender is written with the same write options as
		// this comment.
		dest.writeParcelable(this.sender, flags);
		// writeTypedList writes a count and then each element without a class name; a null list is
		// written as -1 and read back as null.
		dest.writeTypedList(this.to);
	}

	public CommentBean() {
	}

	protected CommentBean(Parcel in) {
		this.comment_id = in.readLong();
		this.create_time = in.readLong();
		this.to_range = in.readInt();
		this.content = in.readString();
		this.sfl_ctype = in.readInt();
		// readValue returns Object, so the cast back to Long relies on the matching writeValue
		// call in writeToParcel.
		this.flower_num = (Long) in.readValue(Long.class.getClassLoader());
		this.knife_num = (Long) in.readValue(Long.class.getClassLoader());
		this.anonymous = in.readInt();
		this.sender = in.readParcelable(DynamicPersonInfoBean.class.getClassLoader());
		// The CREATOR passed here must match the type written by writeTypedList, since no class
		// name is stored for each element.
		this.to = in.createTypedArrayList(DynamicPersonInfoBean.CREATOR);
	}

	public static final Parcelable.Creator<CommentBean> CREATOR = new Parcelable.Creator<CommentBean>() {
		@Override
		public CommentBean createFromParcel(Parcel source) {
			return new CommentBean(source);
		}

		@Override
		public CommentBean[] newArray(int size) {
			return new CommentBean[size];
		}
	};
}
