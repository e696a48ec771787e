/*
 * Reads the "sc_array" integers into an int array held by a BraceletSizeRestlt, where it is also
 * exposed as a public field.
 */
package com.belrotor.fcwy.json;

import com.belrotor.fcwy.util.HJson;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BraceletSizeParser extends BaseParser implements JsonHandler {
	@Override
	public JsonResult parse(JSONObject jsonObject) throws JSONException {

		BraceletSizeRestlt braceletsizerestlt = new BraceletSizeRestlt();
		if ("true".equalsIgnoreCase(HJson.optString(jsonObject,"succ",null))) {
			braceletsizerestlt.setSuccess(true);
			// When "succ" is true the array must exist and each element must convert to an int, or
			// JSONException leaves parse. When the flag is not true, the field stays null.
			JSONArray ja = jsonObject.getJSONArray("sc_array");
			int[] bractletsize = new int[ja.length()];
			for (int i = 0; i < ja.length(); i++) {
				bractletsize[i] = ja.getInt(i);
			}
			braceletsizerestlt.setBraceletsize_sum(bractletsize);
		}
		return braceletsizerestlt;
	}

	public class BraceletSizeRestlt extends JsonResult {
		public int[] braceletsize_sum;

		public int[] getBraceletsize_sum() {
			return braceletsize_sum;
		}

		public void setBraceletsize_sum(int[] braceletsize_sum) {
			this.braceletsize_sum = braceletsize_sum;
		}
	}
}
