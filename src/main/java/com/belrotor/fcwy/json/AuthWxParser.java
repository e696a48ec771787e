/*
 * Maps a token-exchange reply onto a plain JsonResult, taking errcode, errmsg, access_token,
 * expires_in, openid and refresh_token.
 */
package com.belrotor.fcwy.json;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class AuthWxParser implements JsonHandler {
	@Override
	public JsonResult parse(JSONObject jsonObj) throws JSONException {
		JsonResult result = new JsonResult();
		try {
			// Missing keys become 0 or empty text, so a reply without errcode reads as 0.
			result.setStateCode(jsonObj.optInt("errcode"));
			result.setMessage(jsonObj.optString("errmsg"));

			String access_token = jsonObj.optString("access_token");
			result.setAccess_token(access_token);
			result.setExpires_in(jsonObj
					.optString("expires_in"));
			result.setOpenid(jsonObj
					.optString("openid"));
			result.setRefresh_token(jsonObj
					.optString("refresh_token"));

			// Success depends only on a non-empty access_token, not on errcode.
			if (!TextUtils.isEmpty(access_token)) {
				result.setSuccess(true);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
}
