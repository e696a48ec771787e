/*
 * Builds a list of shake entries from a "result" array of rows when "status" is "true" in any
 * case. Each row is itself an array read by position. A malformed row throws out of parse, so the
 * partly built list is discarded.
 */
package com.belrotor.fcwy.json;

import com.belrotor.fcwy.entity.ShakeEntity;
import com.belrotor.fcwy.util.HJson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShakeListParser extends BaseParser implements JsonHandler {

	public class ShakeListResult extends JsonResult {
		private List<ShakeEntity> shakes;

		public ShakeListResult() {

		}

		public List<ShakeEntity> getShakes() {
			return shakes;
		}

		public void setShakes(List<ShakeEntity> shakes) {
			this.shakes = shakes;
		}

	}

	@Override
	public JsonResult parse(JSONObject jsonObject) throws JSONException {
		ShakeListResult jResult = new ShakeListResult();
		String returnCode = HJson.optString(jsonObject, "status", null);
		if ("true".equalsIgnoreCase(returnCode)) {
			JSONArray arrayResult = jsonObject.getJSONArray("result");
			// An empty array skips this block, which leaves success untouched and shakes null;
			// only a non-"true" status sets success false explicitly.
			if (null != arrayResult && arrayResult.length() > 0) {
				jResult.setSuccess(true);
				List<ShakeEntity> shakes = new ArrayList<ShakeEntity>();
				for (int i = 0; i < arrayResult.length(); i++) {
					// Row layout: 0 id, 1 level, 2 status, 3 name, 4 and 5 the two image URLs, 6
					// info, 7 add time; a row with fewer than eight values throws.
					JSONArray jp = arrayResult.getJSONArray(i);
					ShakeEntity shake = new ShakeEntity();
					shake.setId(jp.getInt(0));
					shake.setLevel(jp.getInt(1));
					shake.setStatus(jp.getInt(2));
					shake.setName(jp.getString(3));
					shake.setImgurl1(jp.getString(4));
					shake.setImgurl2(jp.getString(5));
					shake.setInfo(jp.getString(6));
					shake.setAddtime(jp.getString(7));
					shakes.add(shake);
				}
				jResult.setShakes(shakes);
			}
		} else {
			jResult.setSuccess(false);
		}
		return jResult;
	}
}
