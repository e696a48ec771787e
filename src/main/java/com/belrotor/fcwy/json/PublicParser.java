package com.belrotor.fcwy.json;

import com.belrotor.fcwy.util.HJson;

import org.json.JSONException;
import org.json.JSONObject;

public class PublicParser extends BaseParser implements JsonHandler {

	@Override
	public JsonResult parse(JSONObject jsonObject) throws JSONException {
		JsonResult jResult = null;
		if (null == jsonObject) {
			return null;
		} else {
			jResult = new JsonResult();
			// Status is matched case-insensitively, but the first result element must be exactly
			// "true".
			String returnCode = HJson.optString(jsonObject, "status", null);
			if ("true".equalsIgnoreCase(returnCode)) {
				// Unlike RegisterParser, this does not check for a null or empty array before
				// reading element 0.
				String[] SUCC = HJson.optStringArray(jsonObject, "result");
				if ("true".equals(SUCC[0])) {
					jResult.setSuccess(true);
				}
			}
		}
		return jResult;
	}
}
