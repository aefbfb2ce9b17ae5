/*
 * Holds a charging pile's id together with its price, an operation flag and the user's balance.
 * The numeric fields are declared as Number, so any numeric subtype can be stored; each may be
 * null and is read through intValue or doubleValue.
 */
package com.elvafen.rh.bridge;

public class ChargingPileStateBean {


	/**
	 * price : 14
	 * pile_id : 25
	 * can : 1
	 * user_money : 1234
	 */


	private Number price;
	private String pile_id;
	private Number can;     //是否可以操作
	private Number user_money;

	public Number getPrice() {
		return price;
	}

	public void setPrice(Number price) {
		this.price = price;
	}

	public String getPile_id() {
		return pile_id;
	}

	public void setPile_id(String pile_id) {
		this.pile_id = pile_id;
	}

	public Number getCan() {
		return can;
	}

	public void setCan(Number can) {
		this.can = can;
	}

	public Number getUser_money() {
		return user_money;
	}

	public void setUser_money(Number user_money) {
		this.user_money = user_money;
	}
}
