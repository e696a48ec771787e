/*
 * Extracts the first element of the "result" array as a string when "status" is "true" in any
 * case; any other status gives an unsuccessful result.
 */
package com.belrotor.fcwy.json;

import com.belrotor.fcwy.util.HJson;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ResultsParser extends BaseParser implements JsonHandler {

	public class Results extends JsonResult {
		private String result;

		public Results() {

		}

		public String getResult() {
			return result;
		}

		public void setResult(String result) {
			this.result = result;
		}

	}

	@Override
	public Results parse(JSONObject jsonObject) throws JSONException {
		Results jResult = new Results();
		String returnCode = HJson.optString(jsonObject, "status", null);
		if ("true".equalsIgnoreCase(returnCode)) {
			// getJSONArray throws JSONException when "result" is missing or not an array, and
			// getString(0) throws on an empty array, so those cases leave parse by exception.
			JSONArray arrayResult = jsonObject.getJSONArray("result");
			if (null != arrayResult) {
				jResult.setSuccess(true);
				jResult.setResult(arrayResult.getString(0));
			} else {
				jResult.setSuccess(false);
			}
		} else {
			jResult.setSuccess(false);
		}
		return jResult;
	}
}
