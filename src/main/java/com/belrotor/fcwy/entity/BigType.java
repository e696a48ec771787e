/*
 * Plain holder for a product category: name, id, oderById and its SmallType children.
 */
package com.belrotor.fcwy.entity;

import java.util.List;

/**
 * 商品大类（JadeCategory 表），samlltype 为其下的小类。
 */
public class BigType {

	private String name;
	private int id;
	private int oderById;
	/**
	 * Stored as passed, without copying.
	 */
	private List<SmallType> samlltype;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getOderById() {
		return oderById;
	}

	public void setOderById(int oderById) {
		this.oderById = oderById;
	}

	public void setSamlltype(List<SmallType> samlltype) {
		this.samlltype = samlltype;
	}
}
