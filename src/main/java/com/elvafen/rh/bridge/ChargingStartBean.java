/*
 * Carries the user id, pile id and sequence string for starting a charge; user_id is a Number that
 * may be null, so check it before reading its value.
 */
package com.elvafen.rh.bridge;

public class ChargingStartBean {


	/**
	 * user_id : 2
	 * pile_id : 25
	 * seq : G16111113
	 */

	private Number user_id;
	private String pile_id;     //发布要操作充电的桩编号
	private String seq;

	public Number getUser_id() {
		return user_id;
	}

	public void setUser_id(Number user_id) {
		this.user_id = user_id;
	}

	public String getPile_id() {
		return pile_id;
	}

	public void setPile_id(String pile_id) {
		this.pile_id = pile_id;
	}

	public String getSeq() {
		return seq;
	}

	public void setSeq(String seq) {
		this.seq = seq;
	}
}
