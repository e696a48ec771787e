/*
 * Mutable bean pairing a visit date with a visitor name; both are plain strings with no format
 * enforced.
 */
package com.belrotor.fcwy.entity;

/**
 * 粉丝访问记录：访问日期、昵称。
 */
public class MyVisitEntity {

	private String date;
	private String name;

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
