/*
 * Holds two strings, a popular value and a date, each set and read unchanged; the date is not
 * parsed.
 */
package com.belrotor.fcwy.entity;

public class MyFansEntity {
	private String popular;
	private String date;
	public String getDate() {
		return date;
	}
	public void setDate(String date) {
		this.date = date;
	}
	public String getPopular() {
		return popular;
	}
	public void setPopular(String popular) {
		this.popular = popular;
	}
	

}
