/*
 * Mutable bean for the header of the personal page, carrying a success flag beside the profile
 * values. Every setter stores its argument unchanged. store_identity and v_merchant can only be
 * written, since neither has a getter.
 */
package com.belrotor.fcwy.entity;

/**
 * 个人中心头部数据：昵称、头像、身份、销售额、佣金、人气等。
 */
public class PersonalInfo {

	/**
	 * Defaults to false, so an instance that was never marked successful reads as a failed load.
	 */
	private boolean success;
	private int user_id;
	private String name;
	private String time;
	private String role;
	private String head_image;
	/**
	 * Integer code whose meanings are not defined in this class; 0 is also the unset default.
	 */
	private int identity;
	/**
	 * The money sums are doubles, so values such as 0.1 are not exact and any display of them
	 * should round.
	 */
	private double yongjin_sum;
	private double sale_sum;
	private int store_identity;
	private double my_yongjin;
	private int popularity;
	private int v_merchant;

	public boolean isSuccess() {
		return success;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}

	public int getUser_id() {
		return user_id;
	}

	public void setUser_id(int user_id) {
		this.user_id = user_id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getRole() {
		return role;
	}

	public void setRole(String role) {
		this.role = role;
	}

	public String getHead_image() {
		return head_image;
	}

	public void setHead_image(String head_image) {
		this.head_image = head_image;
	}

	public int getIdentity() {
		return identity;
	}

	public void setIdentity(int identity) {
		this.identity = identity;
	}

	public double getYongjin_sum() {
		return yongjin_sum;
	}

	public void setYongjin_sum(double yongjin_sum) {
		this.yongjin_sum = yongjin_sum;
	}

	public double getSale_sum() {
		return sale_sum;
	}

	public void setSale_sum(double sale_sum) {
		this.sale_sum = sale_sum;
	}

	public void setStore_identity(int store_identity) {
		this.store_identity = store_identity;
	}

	public double getMy_yongjin() {
		return my_yongjin;
	}

	public void setMy_yongjin(double my_yongjin) {
		this.my_yongjin = my_yongjin;
	}

	public int getPopularity() {
		return popularity;
	}

	public void setPopularity(int popularity) {
		this.popularity = popularity;
	}

	public void setV_merchant(int v_merchant) {
		this.v_merchant = v_merchant;
	}
}
