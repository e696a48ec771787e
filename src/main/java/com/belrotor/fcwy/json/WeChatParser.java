/*
 * Reads two strings from a reply whose "succ" reads "true" in any case, storing "grewm" as
 * PersonEwm and "tgewm" as TuiGEwm; otherwise only the "msg" field is kept as the message.
 */
package com.belrotor.fcwy.json;

import com.belrotor.fcwy.entity.WeChatEntity;
import com.belrotor.fcwy.util.HJson;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class WeChatParser extends BaseParser implements JsonHandler {

	/**
	 * An inner result type, so each instance needs an enclosing WeChatParser; PersonEwm and
	 * TuiGEwm are filled only on success.
	 */
	public class WeChatResult extends JsonResult {
		private String PersonEwm;
		private String TuiGEwm;
		private List<WeChatEntity> listInfo;

		public String getPersonEwm() {
			return PersonEwm;
		}

		public void setPersonEwm(String personEwm) {
			PersonEwm = personEwm;
		}

		public String getTuiGEwm() {
			return TuiGEwm;
		}

		public void setTuiGEwm(String tuiGEwm) {
			TuiGEwm = tuiGEwm;
		}

		public WeChatResult() {

		}

		public List<WeChatEntity> getListInfo() {
			return listInfo;
		}

		public void setListInfo(List<WeChatEntity> listInfo) {
			this.listInfo = listInfo;
		}

	}

	@Override
	public JsonResult parse(JSONObject jsonObject) throws JSONException {
		WeChatResult jResult = new WeChatResult();
		String returnCode = HJson.optString(jsonObject, "succ", null);

		if ("true".equalsIgnoreCase(returnCode)) {
			jResult.setSuccess(true);
			jResult.setPersonEwm(HJson.optString(jsonObject, "grewm", null));
			jResult.setTuiGEwm(HJson.optString(jsonObject, "tgewm", null));
		} else {
			// On failure success is not set here, so it keeps JsonResult's initial value; the
			// message is whatever HJson.optString returns for "msg", with null passed as the
			// default.
			jResult.setMessage(HJson.optString(jsonObject, "msg", null));
		}

		return jResult;
	}
}
