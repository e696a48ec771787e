/*
 * Marks success when "succ" reads "true" in any case and then copies "sign" and "noncestr"; "msg"
 * is copied either way.
 */
package com.belrotor.fcwy.json;

import com.belrotor.fcwy.util.HJson;

import org.json.JSONException;
import org.json.JSONObject;

public class SendPayParser extends BaseParser implements JsonHandler {

	@Override
	public JsonResult parse(JSONObject jsonObject) throws JSONException {
		JsonResult jResult = new JsonResult();
		String returnCode = HJson.optString(jsonObject, "succ", null);
		if ("true".equalsIgnoreCase(returnCode)) {
			jResult.setSuccess(true);
			jResult.setSign(jsonObject.optString("sign"));
			jResult.setNoncestr(jsonObject.optString("noncestr"));
		}
		// optString yields an empty string for an absent key, so the message is never null here.
		jResult.setMessage(jsonObject.optString("msg"));
		return jResult;
	}

}
