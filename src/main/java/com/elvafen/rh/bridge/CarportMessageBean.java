/*
 * Carries one parking record with its owner, village and a table of prepaid fee options, mirroring
 * the JSON sample in the class comment. Nothing here is Parcelable; the class only holds values
 * through getters and setters.
 */
package com.elvafen.rh.bridge;

import java.util.List;

public class CarportMessageBean {

	/**
	 * end_time : 20180830
	 * park_id : 380912
	 * park_level : B
	 * park_place : 23-22
	 * park_type : C
	 * park_user_id : 951987
	 * valid_life : 1805
	 * village_id : 10
	 * fee : [{"money":21.8,"month_num":1},{"money":41.6,"month_num":2},{"money":59.4,"month_num":3},{"money":118.8,"month_num":6},{"money":237.6,"month_num":12},{"money":356.4,"month_num":18},{"money":475.2,"month_num":24},{"money":594,"month_num":30},{"money":712.8,"month_num":36},{"money":831.6,"month_num":42},{"money":950.4,"month_num":48},{"money":1069.2,"month_num":54},{"money":1188,"month_num":60}]
	 */

	private String car_id;
	/**
	 * Most ids and the end time are strings even where the sample values are digits, so leading
	 * zeros and formatting stay exactly as received.
	 */
	private String end_time;
	private String park_id;
	private String park_level;
	private String park_place;
	private String park_type;
	private String park_user_id;
	/**
	 * valid_life is the only int among the top-level fields; left unset, it reads 0 rather than
	 * null.
	 */
	private int valid_life;
	private String village_id;
	private String village_name;
	/**
	 * Each entry pairs a month count with its price. The list keeps whatever order it was given,
	 * so callers must not assume it is sorted by month.
	 */
	private List<FeeBean> fee;

	public String getCar_id() {
		return car_id;
	}

	public void setCar_id(String car_id) {
		this.car_id = car_id;
	}

	public String getEnd_time() {
		return end_time;
	}

	public void setEnd_time(String end_time) {
		this.end_time = end_time;
	}

	public String getPark_id() {
		return park_id;
	}

	public void setPark_id(String park_id) {
		this.park_id = park_id;
	}

	public String getPark_level() {
		return park_level;
	}

	public void setPark_level(String park_level) {
		this.park_level = park_level;
	}

	public String getPark_place() {
		return park_place;
	}

	public void setPark_place(String park_place) {
		this.park_place = park_place;
	}

	public String getPark_type() {
		return park_type;
	}

	public void setPark_type(String park_type) {
		this.park_type = park_type;
	}

	public String getPark_user_id() {
		return park_user_id;
	}

	public void setPark_user_id(String park_user_id) {
		this.park_user_id = park_user_id;
	}

	public int getValid_life() {
		return valid_life;
	}

	public void setValid_life(int valid_life) {
		this.valid_life = valid_life;
	}

	public String getVillage_id() {
		return village_id;
	}

	public void setVillage_id(String village_id) {
		this.village_id = village_id;
	}

	public String getVillage_name() {
		return village_name;
	}

	public void setVillage_name(String village_name) {
		this.village_name = village_name;
	}

	public List<FeeBean> getFee() {
		return fee;
	}

	public void setFee(List<FeeBean> fee) {
		this.fee = fee;
	}

	public static class FeeBean {
		/**
		 * money : 21.8
		 * month_num : 1
		 */

		private float money;
		private int month_num;

		public float getMoney() {
			return money;
		}

		public void setMoney(float money) {
			this.money = money;
		}

		public int getMonth_num() {
			return month_num;
		}

		public void setMonth_num(int month_num) {
			this.month_num = month_num;
		}
	}
}
