/*
 * Mutable bean for one pushed message. Every value is a string, and ID can be set but has no
 * getter, so it cannot be read back through this class.
 */
package com.belrotor.fcwy.entity;

/**
 * 消息中心的推送消息：ID、标题、时间、内容、keyList 原始 JSON 文本、链接。
 */
public class NotityinfoAll {

	private String ID;
	private String title;
	private String time;
	private String content;
	/**
	 * Not parsed here; whoever reads it must decode the JSON text themselves.
	 */
	private String keylist;
	private String url;

	public void setID(String ID) {
		this.ID = ID;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getKeylist() {
		return keylist;
	}

	public void setKeylist(String keylist) {
		this.keylist = keylist;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
