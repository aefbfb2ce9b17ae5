/*
 * Plain data holder for a wallet listing: the counters total, limit, flower_sum and knife_sum sit
 * beside a list of RowsBean entries, and each row holds its own list of WalletUser entries in its
 * to field. No method computes or validates anything; each getter returns the stored field and
 * each setter overwrites it. Keeping the sums consistent with the rows is up to whoever fills the
 * object.
 */
package com.elvafen.rh.bridge;

import java.util.List;

public class WalletAllBean {

	private int total;

	private int limit;

	/**
	 * This sum is a float, unlike knife_sum, so fractional amounts are kept; the pair matches
	 * flower_num and knife_num in each row.
	 */
	private float flower_sum;

	private int knife_sum;

	/**
	 * Stays null until setRows is called, and getRows returns that same list reference, so callers
	 * that modify it change this object.
	 */
	private List<RowsBean> rows;

	public int getTotal() {
		return total;
	}

	public void setTotal(int total) {
		this.total = total;
	}

	public int getLimit() {
		return limit;
	}

	public void setLimit(int limit) {
		this.limit = limit;
	}

	public float getFlower_sum() {
		return flower_sum;
	}

	public void setFlower_sum(float flower_sum) {
		this.flower_sum = flower_sum;
	}

	public int getKnife_sum() {
		return knife_sum;
	}

	public void setKnife_sum(int knife_sum) {
		this.knife_sum = knife_sum;
	}

	public List<RowsBean> getRows() {
		return rows;
	}

	public void setRows(List<RowsBean> rows) {
		this.rows = rows;
	}

	/**
	 * One entry of the listing; its numeric fields are primitives and read 0 when never set, while
	 * village_name and to stay null.
	 */
	public static class RowsBean {

		private int detail_id;

		private float flower_num;

		private int knife_num;

		private int create_time;

		private List<WalletUser> to;

		private int type;

		private String village_name;

		public int getType() {
			return type;
		}

		public void setType(int type) {
			this.type = type;
		}

		public int getDetail_id() {
			return detail_id;
		}

		public String getVillage_name() {
			return village_name;
		}

		public void setVillage_name(String village_name) {
			this.village_name = village_name;
		}

		public void setDetail_id(int detail_id) {
			this.detail_id = detail_id;
		}

		public float getFlower_num() {
			return flower_num;
		}

		public void setFlower_num(float flower_num) {
			this.flower_num = flower_num;
		}

		public int getKnife_num() {
			return knife_num;
		}

		public void setKnife_num(int knife_num) {
			this.knife_num = knife_num;
		}

		public int getCreate_time() {
			return create_time;
		}

		public void setCreate_time(int create_time) {
			this.create_time = create_time;
		}

		public List<WalletUser> getTo() {
			return to;
		}

		public void setTo(List<WalletUser> to) {
			this.to = to;
		}

	}

	public static class WalletUser {

		private int userID;

		private String truename;

		private String userPhoto;

		private String IDPhoto;

		public int getUserID() {
			return userID;
		}

		public void setUserID(int userID) {
			this.userID = userID;
		}

		public String getTruename() {
			return truename;
		}

		public void setTruename(String truename) {
			this.truename = truename;
		}

		public String getUserPhoto() {
			return userPhoto;
		}

		public void setUserPhoto(String userPhoto) {
			this.userPhoto = userPhoto;
		}

		public String getIDPhoto() {
			return IDPhoto;
		}

		public void setIDPhoto(String IDPhoto) {
			this.IDPhoto = IDPhoto;
		}
	}

}
