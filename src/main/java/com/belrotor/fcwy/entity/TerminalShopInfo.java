/*
 * Holds one record of eleven String fields, each stored and returned unchanged through a plain
 * getter and setter. Unlike ProductEntity, ShakeEntity and SystemInfoEntity, it does not implement
 * Serializable, so it cannot be passed where a Serializable object is required.
 */
package com.belrotor.fcwy.entity;

public class TerminalShopInfo {
	
	private String userid;
	
	/**
	 * Counts and sums such as this one are Strings, so arithmetic or numeric sorting needs parsing
	 * first, and callers must handle null or non-numeric values; in string order, "10" sorts
	 * before "9".
	 */
	private String order_sum;
	
	private String terminal_merchant;
	
	private String yongjin_month;
	
	private String head_image_url;
	
	private String v_merchant;
	
	private String yongjin_sum;
	
	private String member_count;
	
	private String store_name;
	
	private String sale_sum;
	
	/**
	 * begin_date is kept as text, with no format enforced here.
	 */
	private String begin_date;

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public String getHead_image_url() {
		return head_image_url;
	}

	public void setHead_image_url(String head_image_url) {
		this.head_image_url = head_image_url;
	}

	public String getTerminal_merchant() {
		return terminal_merchant;
	}

	public void setTerminal_merchant(String terminal_merchant) {
		this.terminal_merchant = terminal_merchant;
	}

	public String getStore_name() {
		return store_name;
	}

	public void setStore_name(String store_name) {
		this.store_name = store_name;
	}

	public String getBegin_date() {
		return begin_date;
	}

	public void setBegin_date(String begin_date) {
		this.begin_date = begin_date;
	}

	public String getMember_count() {
		return member_count;
	}

	public void setMember_count(String member_count) {
		this.member_count = member_count;
	}

	public String getV_merchant() {
		return v_merchant;
	}

	public void setV_merchant(String v_merchant) {
		this.v_merchant = v_merchant;
	}

	public String getOrder_sum() {
		return order_sum;
	}

	public void setOrder_sum(String order_sum) {
		this.order_sum = order_sum;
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
}
