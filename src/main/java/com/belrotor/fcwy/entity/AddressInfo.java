/*
 * Holds one delivery address with the server's underscore field names plus a list position; it is
 * Serializable so it can travel in an Intent or Bundle.
 */
package com.belrotor.fcwy.entity;

import java.io.Serializable;

/**
 * 收货地址（pc-get-addresslist 返回的 address_id、full_name、mobil、prov、city、area、address）。
 */
public class AddressInfo implements Serializable {

	/**
	 * Pinned so the serialized form's version stays the same when the class is recompiled.
	 */
	private static final long serialVersionUID = 1L;

	private String full_name;
	private String address;
	private String mobil;
	/**
	 * Not among the server fields named above; it is 0 until setPosition is called.
	 */
	private int position;
	private String address_id;
	private String prov;
	private String city;
	private String area;

	public String getFull_name() {
		return full_name;
	}

	public void setFull_name(String full_name) {
		this.full_name = full_name;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getMobil() {
		return mobil;
	}

	public void setMobil(String mobil) {
		this.mobil = mobil;
	}

	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public String getAddress_id() {
		return address_id;
	}

	public void setAddress_id(String address_id) {
		this.address_id = address_id;
	}

	public String getProv() {
		return prov;
	}

	public void setProv(String prov) {
		this.prov = prov;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getArea() {
		return area;
	}

	public void setArea(String area) {
		this.area = area;
	}
}
