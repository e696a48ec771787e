/*
 * Adds profile fields to JsonResult, so one parsed object carries both the status fields and the
 * profile. Only nickname and headimgurl can be read back here.
 */
package com.belrotor.fcwy.entity;

import com.belrotor.fcwy.json.JsonResult;

/**
 * 微信 /sns/userinfo 返回的用户资料（昵称、头像、地区、性别），错误码与提示沿用 JsonResult 的字段。
 */
public class User extends JsonResult {

	private String city;
	private String country;
	private String headimgurl;
	private String nickname;
	private String province;
	/**
	 * Integer code kept as received; city, country, province and this value have setters only.
	 */
	private int sex;

	public void setCity(String city) {
		this.city = city;
	}

	public void setCountry(String country) {
		this.country = country;
	}

	public String getHeadimgurl() {
		return headimgurl;
	}

	public void setHeadimgurl(String headimgurl) {
		this.headimgurl = headimgurl;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public void setSex(int sex) {
		this.sex = sex;
	}
}
