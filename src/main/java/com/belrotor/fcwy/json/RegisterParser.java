/*
 * Reads a registration reply. A "status" of "true" in any case, plus a "result" array whose first
 * element is "true", marks success and keeps the raw result text; any other first element becomes
 * the failure message.
 */
package com.belrotor.fcwy.json;

import com.belrotor.fcwy.entity.UserEntity;
import com.belrotor.fcwy.util.HJson;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterParser extends BaseParser implements JsonHandler {

	/**
	 * An inner, non-static result type, so each instance needs an enclosing RegisterParser; parse
	 * fills only success, message and userJson.
	 */
	public class RegisterResult extends JsonResult {
		private String userJson;
		private String jsonData;
		private UserEntity user;

		public RegisterResult() {

		}

		public String getUserJson() {
			return userJson;
		}

		public void setUserJson(String userJson) {
			this.userJson = userJson;
		}

		public String getJsonData() {
			return jsonData;
		}

		public void setJsonData(String jsonData) {
			this.jsonData = jsonData;
		}

		public UserEntity getUser() {
			return user;
		}

		public void setUser(UserEntity user) {
			this.user = user;
		}

	}

	@Override
	public JsonResult parse(JSONObject jsonObject) throws JSONException {
		RegisterResult jResult = new RegisterResult();
		String returnCode = HJson.optString(jsonObject, "status", null);
		if ("true".equalsIgnoreCase(returnCode)) {
			String[] results = HJson.optStringArray(jsonObject, "result");
			if (null != results && results.length > 0) {
				if ("true".equalsIgnoreCase(results[0])) {
					jResult.setSuccess(true);
					// Stores the whole "result" value read as a string, not just results[0].
					jResult.setUserJson(jsonObject.getString("result"));
				} else {
					jResult.setSuccess(false);
					// A first element such as "exists" is passed on unchanged as the message, so
					// callers can show the reason.
					jResult.setMessage(results[0]);
				}
			} else {
				jResult.setSuccess(false);
			}
		} else {
			jResult.setSuccess(false);
		}
		return jResult;
	}
}
