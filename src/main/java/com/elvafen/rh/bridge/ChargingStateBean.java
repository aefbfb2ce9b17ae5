/*
 * Snapshot of one charging session: the pile and order ids plus money, energy, time and status
 * values, with no derived logic. Every numeric field is a Number, so each may be null and must be
 * checked before calling intValue or longValue.
 */
package com.elvafen.rh.bridge;

public class ChargingStateBean {
	private Number trade_money;		// 交易金额
	/**
	 * timestamp, start_time, stop_time and end_time are kept as raw numbers; no unit or time zone
	 * is applied here, so callers convert them.
	 */
	private Number timestamp;
	private Number price;	// 价格
	private String pile_id;	// 桩号
	private String seq;	// 订单号
	private Number extra_id;
	private Number soc;
	private Number energy;	// 充了多少千瓦时
	private Number duration;
	/**
	 * money, trade_money and user_money are independent fields; this class computes none of them
	 * from price, energy or duration.
	 */
	private Number money;
	/**
	 * started, stoped and ended are separate values with their own times; nothing in this class
	 * keeps them consistent with each other or with those times.
	 */
	private Number started;
	private Number start_time;	// 开始时间的戳
	private Number stoped;
	private Number stop_time;
	/**
	 * stop_reason is stored as a bare number, with no mapping to reasons defined in this class.
	 */
	private Number stop_reason;
	private Number ended;
	private Number end_time; // 全充完时候
	private Number user_money; // 用户剩下总的钱

	public Number getTrade_money() {
		return trade_money;
	}

	public void setTrade_money(Number trade_money) {
		this.trade_money = trade_money;
	}

	public Number getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(Number timestamp) {
		this.timestamp = timestamp;
	}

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

	public String getSeq() {
		return seq;
	}

	public void setSeq(String seq) {
		this.seq = seq;
	}

	public Number getExtra_id() {
		return extra_id;
	}

	public void setExtra_id(Number extra_id) {
		this.extra_id = extra_id;
	}

	public Number getSoc() {
		return soc;
	}

	public void setSoc(Number soc) {
		this.soc = soc;
	}

	public Number getEnergy() {
		return energy;
	}

	public void setEnergy(Number energy) {
		this.energy = energy;
	}

	public Number getDuration() {
		return duration;
	}

	public void setDuration(Number duration) {
		this.duration = duration;
	}

	public Number getMoney() {
		return money;
	}

	public void setMoney(Number money) {
		this.money = money;
	}

	public Number getStarted() {
		return started;
	}

	public void setStarted(Number started) {
		this.started = started;
	}

	public Number getStart_time() {
		return start_time;
	}

	public void setStart_time(Number start_time) {
		this.start_time = start_time;
	}

	public Number getStoped() {
		return stoped;
	}

	public void setStoped(Number stoped) {
		this.stoped = stoped;
	}

	public Number getStop_time() {
		return stop_time;
	}

	public void setStop_time(Number stop_time) {
		this.stop_time = stop_time;
	}

	public Number getStop_reason() {
		return stop_reason;
	}

	public void setStop_reason(Number stop_reason) {
		this.stop_reason = stop_reason;
	}

	public Number getEnded() {
		return ended;
	}

	public void setEnded(Number ended) {
		this.ended = ended;
	}

	public Number getEnd_time() {
		return end_time;
	}

	public void setEnd_time(Number end_time) {
		this.end_time = end_time;
	}

	public Number getUser_money() {
		return user_money;
	}

	public void setUser_money(Number user_money) {
		this.user_money = user_money;
	}
}
