/*
 * Mutable bean for one withdrawal record. All five values are kept as text, exactly as given.
 */
package com.belrotor.fcwy.entity;

/**
 * 提现记录：银行、卡号、金额、时间、状态。
 */
public class MyTiXianLogEntity {

	private String band;
	private String bandcard;
	/**
	 * The amount is a string, so no rounding or numeric check happens here; callers must parse it
	 * before any arithmetic.
	 */
	private String money;
	private String time;
	private String state;

	public String getBand() {
		return band;
	}

	public void setBand(String band) {
		this.band = band;
	}

	public String getBandcard() {
		return bandcard;
	}

	public void setBandcard(String bandcard) {
		this.bandcard = bandcard;
	}

	public String getMoney() {
		return money;
	}

	public void setMoney(String money) {
		this.money = money;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}
}
