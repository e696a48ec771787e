/*
 * Plain holder for one member order row. Every field, including the price and pay state, is kept
 * as a string, so nothing here parses or formats numbers.
 */
package com.belrotor.fcwy.entity;

/**
 * 会员订单（pc-getOrder）：下单时间、付款状态及商品图片、名称、成交价。
 */
public class MenberOrderEntity {

	private String order_add_time;
	private String order_pay;
	private String product_image;
	private String product_name;
	private String deal_price;

	public String getOrder_add_time() {
		return order_add_time;
	}

	public void setOrder_add_time(String order_add_time) {
		this.order_add_time = order_add_time;
	}

	public String getOrder_pay() {
		return order_pay;
	}

	public void setOrder_pay(String order_pay) {
		this.order_pay = order_pay;
	}

	public String getProduct_image() {
		return product_image;
	}

	public void setProduct_image(String product_image) {
		this.product_image = product_image;
	}

	public String getProduct_name() {
		return product_name;
	}

	public void setProduct_name(String product_name) {
		this.product_name = product_name;
	}

	public String getDeal_price() {
		return deal_price;
	}

	public void setDeal_price(String deal_price) {
		this.deal_price = deal_price;
	}
}
