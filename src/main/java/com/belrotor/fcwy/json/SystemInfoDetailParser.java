/*
 * Reads one system message's full details from a flat "result" array when "status" is "true" in
 * any case.
 */
package com.belrotor.fcwy.json;

import com.belrotor.fcwy.entity.SystemInfoEntity;
import com.belrotor.fcwy.util.HJson;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SystemInfoDetailParser extends BaseParser implements JsonHandler {

	public class SystemInfoDetailResult extends JsonResult {
		private SystemInfoEntity info;

		public SystemInfoEntity getInfo() {
			return info;
		}

		public void setInfo(SystemInfoEntity info) {
			this.info = info;
		}

	}

	@Override
	public JsonResult parse(JSONObject jsonObject)
			throws JSONException {
		SystemInfoDetailResult jResult = new SystemInfoDetailResult();
		String returnCode = HJson.optString(jsonObject, "status", null);
		if ("true".equalsIgnoreCase(returnCode)) {
			JSONArray arrayResult = jsonObject.getJSONArray("result");
			if (null != arrayResult) {
				jResult.setSuccess(true);
				SystemInfoEntity info = new SystemInfoEntity();
				// Positions: 0 a status string, 1 id, 2 the int stored by setStatue, 3 type, 4
				// title, 5 center info, 6 add time. A throw here propagates out of parse.
				info.setStatus(arrayResult.getString(0));
				info.setId(arrayResult.getInt(1));
				info.setStatue(arrayResult.getInt(2));
				info.setType(arrayResult.getInt(3));
				info.setTitle(arrayResult.getString(4));
				info.setCenterInfo(arrayResult.getString(5));
				info.setAddtime(arrayResult.getString(6));
				jResult.setInfo(info);
			} else {
				jResult.setSuccess(false);
			}
		} else {
			jResult.setSuccess(false);
		}
		return jResult;
	}

	/**
	 * SystemInfoDetailResult is an inner class, so outside code needs a parser instance to create
	 * one; this returns a fresh empty instance.
	 */
	public SystemInfoDetailResult getSystemInfoDetailResult() {
		return new SystemInfoDetailResult();
	}
}
