/*
 * Holds one record of eight String fields with plain getters and setters that apply no checks;
 * like TerminalShopInfo, it is not Serializable.
 */
package com.belrotor.fcwy.entity;

public class vMerchantInfo {
	
	private String userid;
	
	private String yongjin_month;
	
	/**
	 * head_image_url is a plain String; nothing here checks that it is well formed or loads it.
	 */
	private String head_image_url;
	
	private String v_store_name;
	
	private String begin_date;
	
	private String yongjin_sum;
	
	/**
	 * order_count, sale_sum and the other totals are text, so a caller that adds or compares them
	 * must parse each value and decide how to treat null or empty input.
	 */
	private String order_count;
	
	private String sale_sum;

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public String getV_store_name() {
		return v_store_name;
	}

	public void setV_store_name(String v_store_name) {
		this.v_store_name = v_store_name;
	}

	public String getBegin_date() {
		return begin_date;
	}

	public void setBegin_date(String begin_date) {
		this.begin_date = begin_date;
	}

	public String getOrder_count() {
		return order_count;
	}

	public void setOrder_count(String order_count) {
		this.order_count = order_count;
	}

	public String getSale_sum() {
		return sale_sum;
	}

	public void setSale_sum(String sale_sum) {
		this.sale_sum = sale_sum;
	}

	public String getYongjin_sum() {
		return yongjin_sum;
	}

	public void setYongjin_sum(String yongjin_sum) {
		this.yongjin_sum = yongjin_sum;
	}

	public String getYongjin_month() {
		return yongjin_month;
	}

	public void setYongjin_month(String yongjin_month) {
		this.yongjin_month = yongjin_month;
	}

	public String getHead_image_url() {
		return head_image_url;
	}

	public void setHead_image_url(String head_image_url) {
		this.head_image_url = head_image_url;
	}
	
	
	
}
