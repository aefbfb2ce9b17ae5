/*
 * Extends CommunityTopicBean with the fields of one feed row: type and id, to_range, village,
 * three heat values, flower and knife counts, the anonymous flag and the recipients. Everything is
 * held through plain getters and setters, and no value is derived from another.
 */
package com.elvafen.rh.bridge;

import java.util.List;

public class CommunityTopicAndDynamicBean extends CommunityTopicBean{
	private int type;
	/**
	 * id and village_id are primitive longs, so an unset value reads 0 rather than null.
	 */
	private long id;
	private int sfl_type;
	private int to_range;
	private long village_id;
	/**
	 * total_heat, auto_heat and manual_heat are each set independently; nothing here recomputes
	 * the total from the other two.
	 */
	private long total_heat;    //动态或话题热度
	private long auto_heat;
	private long manual_heat;
	private String sender_flowerorknife_num;    //动态送/花刀数量
	/**
	 * These counts are strings here, unlike the Long counts in CommentBean, so they must be parsed
	 * before any arithmetic and may not hold a number at all.
	 */
	private String flower_num;
	private String knife_num;

	private int anonymous;
	/**
	 * The recipient list is kept as set; null stays null.
	 */
	private List<DynamicPersonInfoBean> to;

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public int getSfl_type() {
		return sfl_type;
	}

	public void setSfl_type(int sfl_type) {
		this.sfl_type = sfl_type;
	}

	public int getTo_range() {
		return to_range;
	}

	public void setTo_range(int to_range) {
		this.to_range = to_range;
	}

	public long getVillage_id() {
		return village_id;
	}

	public void setVillage_id(long village_id) {
		this.village_id = village_id;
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

	public long getAuto_heat() {
		return auto_heat;
	}

	public void setAuto_heat(long auto_heat) {
		this.auto_heat = auto_heat;
	}

	public long getManual_heat() {
		return manual_heat;
	}

	public void setManual_heat(long manual_heat) {
		this.manual_heat = manual_heat;
	}

	public long getTotal_heat() {
		return total_heat;
	}

	public void setTotal_heat(long total_heat) {
		this.total_heat = total_heat;
	}

	public int getAnonymous() {
		return anonymous;
	}

	public void setAnonymous(int anonymous) {
		this.anonymous = anonymous;
	}

	public List<DynamicPersonInfoBean> getTo() {
		return to;
	}

	public void setTo(List<DynamicPersonInfoBean> to) {
		this.to = to;
	}
}
