/*
 * Plain holder for one game listing: package name, version name and code, download and logo
 * addresses, name and description, plus a status field.
 */
package com.belrotor.fcwy.entity;

/**
 * 游戏中心条目；status 由 GameCenterActivity 按本机安装情况设置。
 */
public class GameEntity {

	private int id;
	private String packageName;
	private String versionName;
	private String appUrl;
	private String logoUrl;
	private String name;
	private String detail;
	private int versionCode;
	/**
	 * Starts at 0 until GameCenterActivity sets it from what is installed on the device.
	 */
	private int status;

	public void setId(int id) {
		this.id = id;
	}

	public String getPackageName() {
		return packageName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public void setVersionName(String versionName) {
		this.versionName = versionName;
	}

	public String getAppUrl() {
		return appUrl;
	}

	public void setAppUrl(String appUrl) {
		this.appUrl = appUrl;
	}

	public String getLogoUrl() {
		return logoUrl;
	}

	public void setLogoUrl(String logoUrl) {
		this.logoUrl = logoUrl;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDetail() {
		return detail;
	}

	public void setDetail(String detail) {
		this.detail = detail;
	}

	public int getVersionCode() {
		return versionCode;
	}

	public void setVersionCode(int versionCode) {
		this.versionCode = versionCode;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}
}
