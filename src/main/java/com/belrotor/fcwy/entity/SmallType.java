/*
 * Id and name bean for one category row; values arrive only through setters and default to 0 and
 * null.
 */
package com.belrotor.fcwy.entity;

/**
 * 商品小类（JadeCategory 表）。
 */
public class SmallType {

	private int id;
	private String name;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
