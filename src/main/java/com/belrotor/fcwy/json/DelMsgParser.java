/*
 * Maps the "status" flag of a delete reply to success or failure, each with a fixed message for
 * the user.
 */
package com.belrotor.fcwy.json;

import com.belrotor.fcwy.util.HJson;

import org.json.JSONException;
import org.json.JSONObject;

public class DelMsgParser extends BaseParser implements JsonHandler {

	@Override
	public JsonResult parse(JSONObject jsonObject) throws JSONException {
		JsonResult result = new JsonResult();
		if ("true".equalsIgnoreCase(HJson.optString(jsonObject, "status", null))) {
			result.setSuccess(true);
			result.setMessage("删除成功！");
		} else {
			result.setSuccess(false);
			result.setMessage("删除失败！");
		}
		return result;
	}

}
