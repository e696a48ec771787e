/*
 * Reads the plain app login response into a generic JsonResult, taking the success flag and
 * message from the top level and identity fields from the nested "result".
 */
package com.belrotor.fcwy.json;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * APP普通登录返回
 */
public class LoginParser extends BaseParser implements JsonHandler {

	@Override
	public JsonResult parse(JSONObject jsonObject) throws JSONException {
		 JsonResult result = new JsonResult();
		 // A null object returns a result with nothing set.
		 if (jsonObject != null) {
			 result.setSuccess(jsonObject.optBoolean("succ", false));
			 result.setMessage(jsonObject.optString("msg"));
			 // optString yields the nested value as JSON text, which is parsed again here; an
			 // empty or missing result skips the identity fields.
			 String jsonStr = jsonObject.optString("result");
			 if (!TextUtils.isEmpty(jsonStr)) {
				 JSONObject jobj = new JSONObject(jsonStr);
				 result.setUID(jobj.optString("ID"));
				 result.setOpenid(jobj.optString("OpenID"));
				 result.setStateCode(jobj.optInt("UserIdentity"));
				 result.setCampnayid(jobj.optString("CompanyID"));
			}
			 // The whole response text is kept in code.
			 result.setCode(jsonObject.toString());
		}
		return result;
	}
}
