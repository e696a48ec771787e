/*
 * Reports success only when "status" reads "true" in any case and the first "result" element is
 * "true"; a null reply yields null rather than a result.
 */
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
			String returnCode = HJson.optString(jsonObject, "status", null);
			if ("true".equalsIgnoreCase(returnCode)) {
				// A missing, non-array or empty result counts as failure, as in RegisterParser.
				String[] results = HJson.optStringArray(jsonObject, "result");
				// Unlike the status check, this comparison is case-sensitive, so a first element
				// of "TRUE" leaves success unset.
				if (results != null && results.length > 0 && "true".equals(results[0])) {
					jResult.setSuccess(true);
				}
			}
		}
		return jResult;
	}
}
