/*
 * Mutable bean for one wechat row: an int ID, an openid, and the nickname, avatar URL and creation
 * time as strings.
 */
package com.belrotor.fcwy.entity;

/**
 * 微信墙记录（wechat 表）。
 */
public class WeChatEntity {

	private String nickname;
	/**
	 * The creation time is text, so ordering by it only works if its format sorts lexically.
	 */
	private String createTime;
	private String headimgurl;
	private int ID;
	private String openid;

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getHeadimgurl() {
		return headimgurl;
	}

	public void setHeadimgurl(String headimgurl) {
		this.headimgurl = headimgurl;
	}

	public int getID() {
		return ID;
	}

	public void setID(int ID) {
		this.ID = ID;
	}

	public String getOpenid() {
		return openid;
	}

	public void setOpenid(String openid) {
		this.openid = openid;
	}
}
