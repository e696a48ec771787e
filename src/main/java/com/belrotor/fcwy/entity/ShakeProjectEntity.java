/*
 * Mutable bean for one day's shake record plus a prize name and image URL; the three record values
 * can also be set together through the constructor.
 */
package com.belrotor.fcwy.entity;

/**
 * 摇一摇当日记录（shake 表）及奖品名称、图片地址。
 */
public class ShakeProjectEntity {

	private String name;
	private String url;
	private String time;
	private int num;
	private int state;

	/**
	 * Leaves every field at its default: null strings, and zero for num and state.
	 */
	public ShakeProjectEntity() {
	}

	/** time 日期，num 当日已摇次数，state 1 表示当日已中奖 */
	public ShakeProjectEntity(String time, int num, int state) {
		this.time = time;
		this.num = num;
		this.state = state;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public int getNum() {
		return num;
	}

	public void setNum(int num) {
		this.num = num;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}
}
