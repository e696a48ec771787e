/*
 * Plain holder for one chat record: text, an optional local image path, sender name, time and
 * status.
 */
package com.belrotor.fcwy.entity;

/**
 * 照片冲印对话记录（feedBack 表）：myReply 为 true（默认）表示自己发出的消息，imgUrl 为所发图片的本地路径。
 */
public class FeedBack {

	private String time;
	private int id;
	/**
	 * Starts true, so a record counts as outgoing unless setMyReply(false) is called.
	 */
	private boolean myReply = true;
	private String content;
	private String imgUrl;
	private String name;
	private int status;

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public boolean isMyReply() {
		return myReply;
	}

	public void setMyReply(boolean myReply) {
		this.myReply = myReply;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setStatus(int status) {
		this.status = status;
	}
}
