/*
 * Plain holder for one magazine issue. It combines server fields, such as titles, image addresses
 * and a like count, with local download state kept in downStarus and progress.
 */
package com.belrotor.fcwy.entity;

/**
 * 养生图文杂志：downStarus 0 未下载、1 下载中、2 已下载；progress/total 为已下载页数/总页数；place 为页面图片地址中的目录名。
 */
public class BookEntity {

	private int id;
	private String addTime;
	private String imgUrl;
	/**
	 * deleted and index are reached only through isIsDeleted/setIsDeleted and
	 * isIsIndex/setIsIndex.
	 */
	private boolean deleted;
	private boolean index;
	private String listImgUrl;
	private String name;
	private String place;
	private String smallImgUrl;
	private String time;
	private String title;
	/**
	 * Page count of the issue, which progress counts toward; e.g. progress 12 with total 40 means
	 * 12 of 40 pages are saved.
	 */
	private int total;
	private String whichPeriod;
	private int zan;
	/**
	 * New instances start at 0, the not-downloaded state.
	 */
	private int downStarus;
	/**
	 * Also starts at 0; the download is complete when it equals total.
	 */
	private int progress;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getAddTime() {
		return addTime;
	}

	public void setAddTime(String addTime) {
		this.addTime = addTime;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public boolean isIsDeleted() {
		return deleted;
	}

	public void setIsDeleted(boolean deleted) {
		this.deleted = deleted;
	}

	public boolean isIsIndex() {
		return index;
	}

	public void setIsIndex(boolean index) {
		this.index = index;
	}

	public String getListImgUrl() {
		return listImgUrl;
	}

	public void setListImgUrl(String listImgUrl) {
		this.listImgUrl = listImgUrl;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPlace() {
		return place;
	}

	public void setPlace(String place) {
		this.place = place;
	}

	public String getSmallImgUrl() {
		return smallImgUrl;
	}

	public void setSmallImgUrl(String smallImgUrl) {
		this.smallImgUrl = smallImgUrl;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int getTotal() {
		return total;
	}

	public void setTotal(int total) {
		this.total = total;
	}

	public String getWhichPeriod() {
		return whichPeriod;
	}

	public void setWhichPeriod(String whichPeriod) {
		this.whichPeriod = whichPeriod;
	}

	public int getZan() {
		return zan;
	}

	public void setZan(int zan) {
		this.zan = zan;
	}

	public int getDownStarus() {
		return downStarus;
	}

	public void setDownStarus(int downStarus) {
		this.downStarus = downStarus;
	}

	public int getProgress() {
		return progress;
	}

	public void setProgress(int progress) {
		this.progress = progress;
	}
}
