/*
 * Describes one goods item from a merchant with its prices, shipping settings, status and
 * collected flag, plus a list of size variants that each carry their own prices. Field names
 * follow the JSON sample in the class comment. There is no Parcel support, only getters and
 * setters.
 */
package com.elvafen.rh.bridge;

import java.util.List;

public class CommodityDetailBean {


	/**
	 * goods_id : 3
	 * merchant_id : 3
	 * goods_name : 呻吟合适
	 * goods_image : 23434
	 * is_free_shipping : 1
	 * goods_shipping_fee : 5000
	 * goods_type : 1
	 * goods_unit_price : 60000.9
	 * goods_now_price : 50000
	 * goods_status : 1
	 * is_collect : 1
	 * size : [{"size_id":32,"size_name":"标准的","goods_unit_price":3333.33,"goods_now_price":4000,"goods_settlement_price":900}]
	 */

	private int goods_id;
	private int merchant_id;
	private String goods_name;
	private String goods_image;
	/**
	 * is_free_shipping and is_collect are plain ints, not booleans, so any value the source sends
	 * is kept as is and its meaning lies outside this class.
	 */
	private int is_free_shipping;
	/**
	 * The shipping fee is an int while the item prices are floats, so arithmetic that mixes them
	 * promotes the fee to float.
	 */
	private int goods_shipping_fee;
	private int goods_type;
	/**
	 * A float keeps about seven significant digits; the sample 60000.9 is stored as 60000.8984375,
	 * so round prices before display or comparison.
	 */
	private float goods_unit_price;
	private float goods_now_price;
	private int goods_status;
	private int is_collect;
	/**
	 * Size entries may carry prices that differ from the item-level ones, as the sample shows;
	 * this class neither picks between them nor reconciles them.
	 */
	private List<SizeBean> size;

	public int getGoods_id() {
		return goods_id;
	}

	public void setGoods_id(int goods_id) {
		this.goods_id = goods_id;
	}

	public int getMerchant_id() {
		return merchant_id;
	}

	public void setMerchant_id(int merchant_id) {
		this.merchant_id = merchant_id;
	}

	public String getGoods_name() {
		return goods_name;
	}

	public void setGoods_name(String goods_name) {
		this.goods_name = goods_name;
	}

	public String getGoods_image() {
		return goods_image;
	}

	public void setGoods_image(String goods_image) {
		this.goods_image = goods_image;
	}

	public int getIs_free_shipping() {
		return is_free_shipping;
	}

	public void setIs_free_shipping(int is_free_shipping) {
		this.is_free_shipping = is_free_shipping;
	}

	public int getGoods_shipping_fee() {
		return goods_shipping_fee;
	}

	public void setGoods_shipping_fee(int goods_shipping_fee) {
		this.goods_shipping_fee = goods_shipping_fee;
	}

	public int getGoods_type() {
		return goods_type;
	}

	public void setGoods_type(int goods_type) {
		this.goods_type = goods_type;
	}

	public float getGoods_unit_price() {
		return goods_unit_price;
	}

	public void setGoods_unit_price(float goods_unit_price) {
		this.goods_unit_price = goods_unit_price;
	}

	public float getGoods_now_price() {
		return goods_now_price;
	}

	public void setGoods_now_price(float goods_now_price) {
		this.goods_now_price = goods_now_price;
	}

	public int getGoods_status() {
		return goods_status;
	}

	public void setGoods_status(int goods_status) {
		this.goods_status = goods_status;
	}

	public int getIs_collect() {
		return is_collect;
	}

	public void setIs_collect(int is_collect) {
		this.is_collect = is_collect;
	}

	public List<SizeBean> getSize() {
		return size;
	}

	public void setSize(List<SizeBean> size) {
		this.size = size;
	}

	public static class SizeBean {
		/**
		 * size_id : 32
		 * size_name : 标准的
		 * goods_unit_price : 3333.33
		 * goods_now_price : 4000
		 * goods_settlement_price : 900
		 */

		private int size_id;
		private String size_name;
		private float goods_unit_price;
		private float goods_now_price;
		/**
		 * The settlement price is an int while the other two size prices are floats, so a
		 * fractional settlement value cannot be held here.
		 */
		private int goods_settlement_price;

		public int getSize_id() {
			return size_id;
		}

		public void setSize_id(int size_id) {
			this.size_id = size_id;
		}

		public String getSize_name() {
			return size_name;
		}

		public void setSize_name(String size_name) {
			this.size_name = size_name;
		}

		public float getGoods_unit_price() {
			return goods_unit_price;
		}

		public void setGoods_unit_price(float goods_unit_price) {
			this.goods_unit_price = goods_unit_price;
		}

		public float getGoods_now_price() {
			return goods_now_price;
		}

		public void setGoods_now_price(float goods_now_price) {
			this.goods_now_price = goods_now_price;
		}

		public int getGoods_settlement_price() {
			return goods_settlement_price;
		}

		public void setGoods_settlement_price(int goods_settlement_price) {
			this.goods_settlement_price = goods_settlement_price;
		}
	}
}
