/*
 * Serializable record holding content, counters, sender and village ids, nickname and username. It
 * also holds lists of comments, recipients, image strings, goods and PhotoBean pictures. Every
 * field is public and also has a getter and setter, so callers may use either path with the same
 * effect. toString prints all 21 fields for logging.
 */
package com.elvafen.rh.bridge;

import java.io.Serializable;
import java.util.List;

public class DynamicBean implements Serializable {
	/**
	 * A fixed value keeps serialized forms compatible across class changes that keep the field
	 * layout. Changing it makes earlier streams fail to deserialize.
	 */
	private static final long serialVersionUID = 1241868406537733848L;

	/**
	 * Numeric fields use boxed types, so any of them may be null and must be checked before
	 * unboxing. isPraise is the only primitive field and defaults to false.
	 */
	public Long id;
	public Long sender_id;
	public String content;
	/**
	 * A single string kept beside to_users. Nothing here keeps the two in step.
	 */
	public String to_ids;
	/**
	 * Stored independently of images and pictures. Nothing here derives it from their sizes.
	 */
	public Integer img_num;
	public Long flower_num;
	public Long knife_num;
	public Long good_num;
	public Long create_time;
	public Long village_id;
	public Integer praise_negative;

	public String nickname;
	public String username;

	/**
	 * Serialization succeeds only if each list and its elements are serializable at run time.
	 * Otherwise writeObject throws NotSerializableException.
	 */
	public List<DynamicCommentBean> comments;
	public List<DynamicToUserBean> to_users;
	public String userPhoto;
	public List<String> images;
	public List<GoodBean> goods;
	public boolean isPraise;
	public Integer anonymous;

	public List<PhotoBean> pictures;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public Long getSender_id() {
		return sender_id;
	}

	public void setSender_id(Long sender_id) {
		this.sender_id = sender_id;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public Integer getImg_num() {
		return img_num;
	}

	public void setImg_num(Integer img_num) {
		this.img_num = img_num;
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

	public Long getGood_num() {
		return good_num;
	}

	public void setGood_num(Long good_num) {
		this.good_num = good_num;
	}

	public Long getVillage_id() {
		return village_id;
	}

	public void setVillage_id(Long village_id) {
		this.village_id = village_id;
	}

	public String getTo_ids() {
		return to_ids;
	}

	public void setTo_ids(String to_ids) {
		this.to_ids = to_ids;
	}

	public Long getCreate_time() {
		return create_time;
	}

	public void setCreate_time(Long create_time) {
		this.create_time = create_time;
	}

	public Integer getPraise_negative() {
		return praise_negative;
	}

	public void setPraise_negative(Integer praise_negative) {
		this.praise_negative = praise_negative;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public List<DynamicCommentBean> getComments() {
		return comments;
	}

	public void setComments(List<DynamicCommentBean> comments) {
		this.comments = comments;
	}

	public List<String> getImages() {
		return images;
	}

	public void setImages(List<String> images) {
		this.images = images;
	}

	public List<DynamicToUserBean> getTo_users() {
		return to_users;
	}

	public void setTo_users(List<DynamicToUserBean> to_users) {
		this.to_users = to_users;
	}

	public String getUserPhoto() {
		return userPhoto;
	}

	public void setUserPhoto(String userPhoto) {
		this.userPhoto = userPhoto;
	}

	public List<GoodBean> getGoods() {
		return goods;
	}

	public void setGoods(List<GoodBean> goods) {
		this.goods = goods;
	}

	/**
	 * Named isPraise to match the field, with setPraise as its setter. Tools that pair accessors
	 * by JavaBean naming see a property called praise.
	 */
	public boolean isPraise() {
		return isPraise;
	}

	public void setPraise(boolean praise) {
		isPraise = praise;
	}

	public Integer getAnonymous() {
		return anonymous;
	}

	public void setAnonymous(Integer anonymous) {
		this.anonymous = anonymous;
	}

	public List<PhotoBean> getPictures() {
		return pictures;
	}

	public void setPictures(List<PhotoBean> pictures) {
		this.pictures = pictures;
	}

	@Override
	public String toString() {
		// Lists are printed through their own toString, so the output grows with the number of
		// comments, images and pictures.
		return "DynamicBean{" +
				"id=" + id +
				", sender_id=" + sender_id +
				", content='" + content + '\'' +
				", to_ids='" + to_ids + '\'' +
				", img_num=" + img_num +
				", flower_num=" + flower_num +
				", knife_num=" + knife_num +
				", good_num=" + good_num +
				", create_time=" + create_time +
				", village_id=" + village_id +
				", praise_negative=" + praise_negative +
				", nickname='" + nickname + '\'' +
				", username='" + username + '\'' +
				", comments=" + comments +
				", to_users=" + to_users +
				", userPhoto='" + userPhoto + '\'' +
				", images=" + images +
				", goods=" + goods +
				", isPraise=" + isPraise +
				", anonymous=" + anonymous +
				", pictures=" + pictures +
				'}';
	}
}
