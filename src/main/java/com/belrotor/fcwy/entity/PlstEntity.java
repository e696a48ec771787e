/*
 * Mutable bean for one plst row, with an int id, an int uId and an int count, and string name,
 * mobile, URL, ticket and context values.
 */
package com.belrotor.fcwy.entity;

/**
 * plst 表的一行。
 */
public class PlstEntity {

	/**
	 * Separate from uId; the two ids are stored independently and nothing ties them together.
	 */
	private int id;
	private int uId;
	private int tJCount;
	private String uName;
	private String uMobile;
	private String ERMUrl;
	private String ticket;
	private String wEwMContext;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	/**
	 * Accessor names keep each field's lowercase first letter, as in getuId and settJCount, rather
	 * than capitalising it.
	 */
	public int getuId() {
		return uId;
	}

	public void setuId(int uId) {
		this.uId = uId;
	}

	public int gettJCount() {
		return tJCount;
	}

	public void settJCount(int tJCount) {
		this.tJCount = tJCount;
	}

	public String getuName() {
		return uName;
	}

	public void setuName(String uName) {
		this.uName = uName;
	}

	public String getuMobile() {
		return uMobile;
	}

	public void setuMobile(String uMobile) {
		this.uMobile = uMobile;
	}

	public String getERMUrl() {
		return ERMUrl;
	}

	public void setERMUrl(String ERMUrl) {
		this.ERMUrl = ERMUrl;
	}

	public String getTicket() {
		return ticket;
	}

	public void setTicket(String ticket) {
		this.ticket = ticket;
	}

	public String getwEwMContext() {
		return wEwMContext;
	}

	public void setwEwMContext(String wEwMContext) {
		this.wEwMContext = wEwMContext;
	}
}
