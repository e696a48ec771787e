/*
 * Plain base bean that parser results extend. It holds the status fields every response shares,
 * plus slots for authorisation, login and payment values. A response fills only the slots it
 * carries; the rest keep their defaults.
 */
package com.belrotor.fcwy.json;

/**
 * 接口返回结果的基类：成功标志、提示信息、状态码，以及微信授权/支付/登录返回的公共字段。
 * 各解析器的 XxxResult 继承此类并加上自己的数据。
 */
public class JsonResult {

	/** 请求是否成功 */
	private boolean success;
	/** 服务端返回的提示信息 */
	private String message;
	/** 状态码（微信 errcode、登录 UserIdentity） */
	private int stateCode;
	/** 验证码 / 原始返回内容 */
	private String code;

	/** 微信授权 */
	private String access_token;
	/**
	 * Kept as text rather than a number, so any expiry arithmetic must parse it first.
	 */
	private String expires_in;
	private String openid;
	private String refresh_token;

	/** APP登录 */
	private String UID;
	/**
	 * Both login values are strings; callers that need numbers must convert them.
	 */
	private String campnayid;

	/** 微信支付 */
	private String sign;
	private String noncestr;

	/**
	 * Defaults to false, so a result that no parser marked successful reads as a failure.
	 */
	public boolean isSuccess() {
		return success;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public int getStateCode() {
		return stateCode;
	}

	public void setStateCode(int stateCode) {
		this.stateCode = stateCode;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getAccess_token() {
		return access_token;
	}

	public void setAccess_token(String access_token) {
		this.access_token = access_token;
	}

	public String getExpires_in() {
		return expires_in;
	}

	public void setExpires_in(String expires_in) {
		this.expires_in = expires_in;
	}

	public String getOpenid() {
		return openid;
	}

	public void setOpenid(String openid) {
		this.openid = openid;
	}

	public String getRefresh_token() {
		return refresh_token;
	}

	public void setRefresh_token(String refresh_token) {
		this.refresh_token = refresh_token;
	}

	public String getUID() {
		return UID;
	}

	public void setUID(String UID) {
		this.UID = UID;
	}

	public String getCampnayid() {
		return campnayid;
	}

	public void setCampnayid(String campnayid) {
		this.campnayid = campnayid;
	}

	public String getSign() {
		return sign;
	}

	public void setSign(String sign) {
		this.sign = sign;
	}

	public String getNoncestr() {
		return noncestr;
	}

	public void setNoncestr(String noncestr) {
		this.noncestr = noncestr;
	}
}
