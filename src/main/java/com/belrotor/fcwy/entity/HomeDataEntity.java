/*
 * Plain record for one entry with id, name, picture URL, background colour, action URL and order
 * number, each stored and returned unchanged through a getter and setter pair.
 */
package com.belrotor.fcwy.entity;

public class HomeDataEntity {
	private int Id;
	private String AsName;
	private String PicUrl;
	/**
	 * The colour stays a String here with no parsing or validation, so a malformed value only
	 * shows up where it is used.
	 */
	private String BackgroundColor;
	private String ActionUrl;
	/**
	 * Stays 0 when never set.
	 */
	private int OrderId;
	public int getId() {
		return Id;
	}
	public void setId(int id) {
		Id = id;
	}
	public String getAsName() {
		return AsName;
	}
	public void setAsName(String asName) {
		AsName = asName;
	}
	public String getPicUrl() {
		return PicUrl;
	}
	public void setPicUrl(String picUrl) {
		PicUrl = picUrl;
	}
	public String getBackgroundColor() {
		return BackgroundColor;
	}
	public void setBackgroundColor(String backgroundColor) {
		BackgroundColor = backgroundColor;
	}
	public String getActionUrl() {
		return ActionUrl;
	}
	public void setActionUrl(String actionUrl) {
		ActionUrl = actionUrl;
	}
	public int getOrderId() {
		return OrderId;
	}
	public void setOrderId(int orderId) {
		OrderId = orderId;
	}
	
	
	

}
