/*
 * Plain holder for one news item, with title, summary, picture, add time, two category ids and an
 * article address, plus list bookkeeping in mapDate and position.
 */
package com.belrotor.fcwy.entity;

import java.util.Map;

/**
 * 图文资讯条目；mapDate 记录日期到该日期第一条所在位置，position 为在列表中的序号。
 */
public class LaughEntity {

	private int id;
	private String title;
	private String des;
	private String pic;
	private String addTime;
	private int cid;
	private int fenLeiID;
	private String arUrl;
	/**
	 * The setter stores the given map itself, not a copy, so entries given the same map all see
	 * later changes to it.
	 */
	private Map<String, Integer> mapDate;
	private int position;
	private int rank;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setDes(String des) {
		this.des = des;
	}

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	public String getAddTime() {
		return addTime;
	}

	public void setAddTime(String addTime) {
		this.addTime = addTime;
	}

	public int getCid() {
		return cid;
	}

	public void setCid(int cid) {
		this.cid = cid;
	}

	public int getFenLeiID() {
		return fenLeiID;
	}

	public void setFenLeiID(int fenLeiID) {
		this.fenLeiID = fenLeiID;
	}

	public String getArUrl() {
		return arUrl;
	}

	public void setArUrl(String arUrl) {
		this.arUrl = arUrl;
	}

	public Map<String, Integer> getMapDate() {
		return mapDate;
	}

	public void setMapDate(Map<String, Integer> mapDate) {
		this.mapDate = mapDate;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public int getRank() {
		return rank;
	}
}
