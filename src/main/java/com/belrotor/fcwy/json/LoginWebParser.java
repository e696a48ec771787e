/*
 * Parses the web login reply, a comma-separated value list rather than a JSON object, into a
 * LoginWebResult. The wrapped LoginEntity is filled by array position.
 */
package com.belrotor.fcwy.json;

import android.text.TextUtils;
import android.util.Log;

import com.belrotor.fcwy.entity.LoginEntity;
import com.belrotor.fcwy.util.HJson;

import org.json.JSONException;

/**
 * Web登录
 * 
 */
public class LoginWebParser extends BaseParser implements JsonStrHandler {

	@Override
	public JsonResult parse(String json) throws JSONException {
		LoginWebResult loginRes = new LoginWebResult();
		if (!TextUtils.isEmpty(json)) {
			
			// 数据格式不规范，自定义返回以逗号分隔的值数组
			Log.i("weblogin", json);
			String[] array = HJson.optStringArrayByJsonArray(json);
			if (array != null && array.length > 0) {
				LoginEntity login = new LoginEntity();
				// Success is set whenever the split yields any entries, before any entry is
				// checked.
				loginRes.setSuccess(true);
				// Any exception, such as a non-numeric entry or fewer than nine entries, stops
				// filling at that point, but the partly filled entity is still attached. For
				// example, five entries set indices 0 to 4 and leave mobile, company, FRWM url,
				// uid and phone unset.
				try {
					// parseBoolean gives false for anything other than "true" in any case.
					login.setLogin(Boolean.parseBoolean(array[0]));	//登陆情况（false不能登录，）
					login.setUserFlag(Integer.valueOf(array[1]));		//用户账户标识
					//去除转义引起的","
					login.setLogoUrl(array[3].replace("\"", "").replace(",", ""));			//企业logo(Web端)
					
					login.setWelcomUrl(array[4].replace("\"", "").replace(",", ""));		//终端欢迎图(录音笔端)
					login.setMobile(array[5]);			//联系电话（Web端）
					login.setCompany(array[6]);			//企业名称（web端）
					login.setFRWMurl(array[7]);			//前端展示地址（用于APP端）
					// uid is optional, so an empty third entry is skipped instead of failing
					// Integer.valueOf.
					if (!TextUtils.isEmpty(array[2])) {
						login.setUid(Integer.valueOf(array[2]));				//用户ID
					}
					login.setMyPhone(array[8]);			//用户手机号（APP端）
				} catch (Exception e) {
					e.printStackTrace();
				}
				loginRes.setLogin(login);
			}
		}
		return loginRes;
	}

	public class LoginWebResult extends JsonResult {
		private LoginEntity login;

		public LoginEntity getLogin() {
			return login;
		}

		public void setLogin(LoginEntity login) {
			this.login = login;
		}
	}
}
