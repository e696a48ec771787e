/*
 * Reads a single shake outcome from a flat "result" array when "status" is "true" in any case, and
 * wraps it in a ShakeResult.
 */
package com.belrotor.fcwy.json;

import com.belrotor.fcwy.entity.ShakeEntity;
import com.belrotor.fcwy.util.HJson;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShakeParser extends BaseParser implements JsonHandler {

	public class ShakeResult extends JsonResult {
		private ShakeEntity shake;

		public ShakeResult() {

		}

		public ShakeEntity getShake() {
			return shake;
		}

		public void setShake(ShakeEntity shake) {
			this.shake = shake;
		}

	}

	@Override
	public JsonResult parse(JSONObject jsonObject) throws JSONException {
		ShakeResult jResult = new ShakeResult();
		String returnCode = HJson.optString(jsonObject, "status", null);
		if ("true".equalsIgnoreCase(returnCode)) {
			JSONArray arrayResult = jsonObject.getJSONArray("result");
			if (null != arrayResult && arrayResult.length() > 0) {
				ShakeEntity shake = new ShakeEntity();
				jResult.setSuccess(true);
				// Positions: 0 return value, 1 number, 2 level, 3 name, 4 image URL, 5 info, 6 an
				// integer stored by setSycsNum. A failing read stops at that position, but earlier
				// fields stay set, the entity is still attached and success stays true.
				try {
					shake.setReturn(arrayResult.getString(0));
					shake.setNo(arrayResult.getString(1));
					shake.setLevel(arrayResult.getInt(2));
					shake.setName(arrayResult.getString(3));
					shake.setImgurl1(arrayResult.getString(4));
					shake.setInfo(arrayResult.getString(5));
					shake.setSycsNum(arrayResult.getInt(6));
				} catch (Exception e) {

				}
				jResult.setShake(shake);
			}
		} else {
			jResult.setSuccess(false);
		}
		return jResult;
	}
}
