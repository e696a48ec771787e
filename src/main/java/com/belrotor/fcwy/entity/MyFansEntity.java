package com.belrotor.fcwy.entity;

public class MyFansEntity {
	private String popular;
	private String date;
	/**
	 * The getter is named getData while the setter is setDate, so bean tools see two separate
	 * properties, "data" and "date", over the same field.
	 */
	public String getData() {
		return date;
	}
	public void setDate(String data) {
		this.date = data;
	}
	public String getPopular() {
		return popular;
	}
	public void setPopular(String popular) {
		this.popular = popular;
	}
	

}
