/*
 * Mutable record of one company's profile: name, logo, address parts, phone, several page URLs, a
 * login flag and two ids. Most text getters turn a null or empty value into "", so callers of
 * those can skip null checks. The logo, URL and title getters return whatever was stored,
 * including null.
 */
package com.belrotor.fcwy.entity;

import android.text.TextUtils;

public class CompanyEntity {
	private int ID;
	/**
	 * Fields that start at "" still become null if a setter is given null, so the getters re-check
	 * instead of relying on these defaults.
	 */
	private String CompanyName = "";
	private String CompanyLogo;
	private String Prov = "";
	private String City = "";
	private String CompanyPhone = "";
	private String AddDetai = "";
	private String CompanyUrl;
	private String loginUrl;
	private String personUrl;
	private String settingUrl;
	/**
	 * Unset booleans read false and unset ints read 0 until the setters run.
	 */
	private boolean isLogin;
	private int AID;
	private String wTopTitle;
	private String wexin = "";
	
	
	private boolean mrqg;
	
	
	public boolean isMrqg() {
		return mrqg;
	}
	public void setMrqg(boolean mrqg) {
		this.mrqg = mrqg;
	}
	
	public String getWexin() {
		// TextUtils.isEmpty is true for both null and "", so after setWexin(null) this getter
		// returns "".
		return TextUtils.isEmpty(wexin)?"":wexin;
	}
	public void setWexin(String wexin) {
		this.wexin = wexin;
	}
	/**
	 * Unlike the name and address getters, this one and the other URL getters do no empty check
	 * and may return null.
	 */
	public String getLoginUrl() {
		return loginUrl;
	}
	public void setLoginUrl(String loginUrl) {
		this.loginUrl = loginUrl;
	}
	public String getSettingUrl() {
		return settingUrl;
	}
	public void setSettingUrl(String settingUrl) {
		this.settingUrl = settingUrl;
	}
	public String getPersonUrl() {
		return personUrl;
	}
	public void setPersonUrl(String personUrl) {
		this.personUrl = personUrl;
	}
	public boolean isLogin() {
		return isLogin;
	}
	public void setLogin(boolean isLogin) {
		this.isLogin = isLogin;
	}
	public int getID() {
		return ID;
	}
	public void setID(int iD) {
		ID = iD;
	}
	public String getCompanyName() {
		return TextUtils.isEmpty(CompanyName)?"":CompanyName;
	}
	public void setCompanyName(String companyName) {
		CompanyName = companyName;
	}
	public String getCompanyLogo() {
		return CompanyLogo;
	}
	public void setCompanyLogo(String companyLogo) {
		CompanyLogo = companyLogo;
	}
	public String getProv() {
		return TextUtils.isEmpty(Prov)?"":Prov;
	}
	public void setProv(String prov) {
		Prov = prov;
	}
	public String getCity() {
		return  TextUtils.isEmpty(City)?"":City;
	}
	public void setCity(String city) {
		City = city;
	}
	public String getCompanyPhone() {
		return  TextUtils.isEmpty(CompanyPhone)?"":CompanyPhone;
	}
	public void setCompanyPhone(String companyPhone) {
		CompanyPhone = companyPhone;
	}
	public String getAddDetai() {
		return TextUtils.isEmpty(AddDetai)?"":AddDetai;
	}
	public void setAddDetai(String addDetai) {
		AddDetai = addDetai;
	}
	public String getCompanyUrl() {
		return CompanyUrl;
	}
	public void setCompanyUrl(String companyUrl) {
		CompanyUrl = companyUrl;
	}
	
	public int getAID() {
		return AID;
	}
	public void setAID(int aID) {
		AID = aID;
	}
	
	public String getwTopTitle() {
		return wTopTitle;
	}
	public void setwTopTitle(String wTopTitle) {
		this.wTopTitle = wTopTitle;
	}
	
	
 
}
