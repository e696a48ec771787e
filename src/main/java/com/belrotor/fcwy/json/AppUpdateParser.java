/*
 * Turns an update-check JSON reply into an AppUpdateResult, a non-static inner class, so every
 * instance belongs to a parser instance. parse reads only the top-level "status" flag and the
 * "result" string array, while getAppInfoRes hands callers an empty result without parsing
 * anything.
 */
package com.belrotor.fcwy.json;

import com.belrotor.fcwy.util.HJson;

import org.json.JSONException;
import org.json.JSONObject;

public class AppUpdateParser extends BaseParser implements JsonHandler {

	/**
	 * result 为 string数组
	 * 
	 * @see name,id,ver,downsrc,info,uptype
	 */
	@Override
	public JsonResult parse(JSONObject json) throws JSONException {
		AppUpdateResult model = new AppUpdateResult();

		// Any status other than the text "true", in any letter case, gives a result with success
		// false and every other field left at its default.
		if ("true".equalsIgnoreCase(HJson.optString(json, "status", null))) {
			String[] results = HJson.optStringArray(json, JSON_RESULT);

			if (results != null && results.length > 0) {
				model.setSuccess(true);

				// Entries are read by position: 0 name, 1 id, 2 version, 3 download URL, 4 info
				// text, 5 update type. Indices 1 and 5 must be decimal integer strings, so "12"
				// becomes 12.
				model.setName(results[0]);
				model.setId(Integer.valueOf(results[1]));
				model.setVer(results[2]);
				model.setUrl(results[3]);
				model.setInfo(results[4]);
				model.setUpType(Integer.valueOf(results[5]));
			} else {
				model.setSuccess(false);
			}
		} else {
			model.setSuccess(false);
		}
		return model;
	}

	public class AppUpdateResult extends JsonResult {
		private boolean hasUpdate; // 是否有更新

		private int upType; // 更新类型

		private String name; // 更新APP label

		private int id;

		private String ver; // 更新APP version

		private String url; // 更新URL

		private String info; // 更新说明信息

		public boolean isHasUpdate() {
			return hasUpdate;
		}

		public void setHasUpdate(boolean hasUpdate) {
			this.hasUpdate = hasUpdate;
		}

		public int getUpType() {
			return upType;
		}

		public void setUpType(int upType) {
			this.upType = upType;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public int getId() {
			return id;
		}

		public void setId(int id) {
			this.id = id;
		}

		public String getVer() {
			return ver;
		}

		public void setVer(String ver) {
			this.ver = ver;
		}

		public String getUrl() {
			return url;
		}

		public void setUrl(String url) {
			this.url = url;
		}

		public String getInfo() {
			return info;
		}

		public void setInfo(String info) {
			this.info = info;
		}

	}

	/**
	 * Builds the inner result through this parser, since the inner class needs an enclosing
	 * instance and code outside the class cannot create one directly.
	 */
	public AppUpdateResult getAppInfoRes() {
		return new AppUpdateResult();
	}

}
