/*
 * Mutable record of a login result: login flag, phone numbers, user flag, uid, several URLs and a
 * company name. It implements Serializable, so a whole instance can be written out and read back
 * with Java serialization.
 */
package com.belrotor.fcwy.entity;

import java.io.Serializable;

public class LoginEntity implements Serializable {
	/**
	 * A fixed UID lets previously serialized data still load after compatible field changes;
	 * incompatible changes need a new value.
	 */
	private static final long serialVersionUID = 1L;
	private boolean isLogin;
	/**
	 * mobile and myPhone are separate fields, and setting one leaves the other as it was.
	 */
	private String mobile;
	/**
	 * Plain int that defaults to 0; this class gives its values no meaning.
	 */
	private int userFlag;
	private int uid;
	private String logoUrl;
	private String welcomUrl;
	private String company;
	private String FRWMurl;
	
	
	private String myPhone;
	
	
	public String getMyPhone() {
		return myPhone;
	}
	public void setMyPhone(String myPhone) {
		this.myPhone = myPhone;
	}
	public boolean isLogin() {
		return isLogin;
	}
	public void setLogin(boolean isLogin) {
		this.isLogin = isLogin;
	}
	public int getUserFlag() {
		return userFlag;
	}
	public void setUserFlag(int userFlag) {
		this.userFlag = userFlag;
	}
	public int getUid() {
		return uid;
	}
	public void setUid(int uid) {
		this.uid = uid;
	}
	public String getLogoUrl() {
		return logoUrl;
	}
	public void setLogoUrl(String logoUrl) {
		this.logoUrl = logoUrl;
	}
	public String getWelcomUrl() {
		return welcomUrl;
	}
	public void setWelcomUrl(String welcomUrl) {
		this.welcomUrl = welcomUrl;
	}
	public String getMobile() {
		return mobile;
	}
	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
	
	
	public String getCompany() {
		return company;
	}
	public void setCompany(String company) {
		this.company = company;
	}
	public String getFRWMurl() {
		return FRWMurl;
	}
	public void setFRWMurl(String fRWMurl) {
		FRWMurl = fRWMurl;
	}
	
	

}
