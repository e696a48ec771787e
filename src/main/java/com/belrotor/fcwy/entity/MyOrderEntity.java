/*
 * Record of one order held as text: number, time, status, price, image and detail URLs, nick name,
 * addressee, product name, V_yongjin, T_yongjin, and an express tracking URL and number. Every
 * value, including price and time, is a String that is stored and returned unchanged, so parsing
 * and formatting fall to the caller.
 */
package com.belrotor.fcwy.entity;

public class MyOrderEntity {
	private String ordernum;
	/**
	 * No date parsing happens here, so the string keeps whatever format it was given.
	 */
	private String addtime;
	private String status;
	/**
	 * Kept as text, so any arithmetic needs parsing first, and that parsing fails on values such
	 * as "" or null.
	 */
	private String price;
	private String head_image_url;
	private String detail_url;
	private String nick_name;
	private String addressee;

	private String product_name;
	private String V_yongjin;
	private String T_yongjin;
	
	
	/**
	 * The tracking URL and express_num are independent, and nothing checks that both are set
	 * together.
	 */
	private String query_express_url;
	
	private String express_num;
	
	

	public String getExpress_num() {
		return express_num;
	}

	public void setExpress_num(String express_num) {
		this.express_num = express_num;
	}

	public String getQuery_express_url() {
		return query_express_url;
	}

	public void setQuery_express_url(String query_express_url) {
		this.query_express_url = query_express_url;
	}

	public String getDetail_url() {
		return detail_url;
	}

	public void setDetail_url(String detail_url) {
		this.detail_url = detail_url;
	}

	public String getHead_image_url() {
		return head_image_url;
	}

	public void setHead_image_url(String head_image_url) {
		this.head_image_url = head_image_url;
	}

	public String getOrdernum() {
		return ordernum;
	}

	public void setOrdernum(String ordernum) {
		this.ordernum = ordernum;
	}

	public String getAddtime() {
		return addtime;
	}

	public void setAddtime(String addtime) {
		this.addtime = addtime;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getNick_name() {
		return nick_name;
	}

	public void setNick_name(String nick_name) {
		this.nick_name = nick_name;
	}

	public String getAddressee() {
		return addressee;
	}

	public void setAddressee(String addressee) {
		this.addressee = addressee;
	}

	public String getProduct_name() {
		return product_name;
	}

	public void setProduct_name(String product_name) {
		this.product_name = product_name;
	}

	public String getV_yongjin() {
		return V_yongjin;
	}

	public void setV_yongjin(String v_yongjin) {
		V_yongjin = v_yongjin;
	}

	public String getT_yongjin() {
		return T_yongjin;
	}

	public void setT_yongjin(String t_yongjin) {
		T_yongjin = t_yongjin;
	}

}
