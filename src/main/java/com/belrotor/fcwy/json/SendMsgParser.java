/*
 * Marks the result successful only when the "succ" field reads as "true" in any case; otherwise
 * success keeps JsonResult's initial value.
 */
package com.belrotor.fcwy.json;

import com.belrotor.fcwy.util.HJson;

import org.json.JSONException;
import org.json.JSONObject;

public class SendMsgParser extends BaseParser implements JsonHandler {

	@Override
	public JsonResult parse(JSONObject jsonObject) throws JSONException {
		JsonResult jResult = new JsonResult();
		String returnCode = HJson.optString(jsonObject, "succ", null);
		if ("true".equalsIgnoreCase(returnCode)) {
			jResult.setSuccess(true);
		}
		return jResult;
	}

}
