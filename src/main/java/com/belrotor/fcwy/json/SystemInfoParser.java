/*
 * Turns a "result" array of message rows into SystemInfoEntity objects and counts the unread ones
 * when "status" is "true" in any case. Any other status gives success false with no list.
 */
package com.belrotor.fcwy.json;

import com.belrotor.fcwy.entity.SystemInfoEntity;
import com.belrotor.fcwy.util.HJson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SystemInfoParser extends BaseParser implements JsonHandler {

	public class SystemInfoResult extends JsonResult {
		private List<SystemInfoEntity> infos;
		private int unreadCount;

		public SystemInfoResult() {

		}

		public int getUnreadCount() {
			return unreadCount;
		}

		public void setUnreadCount(int unreadCount) {
			this.unreadCount = unreadCount;
		}

		public List<SystemInfoEntity> getInfos() {
			return infos;
		}

		public void setInfos(List<SystemInfoEntity> infos) {
			this.infos = infos;
		}

	}

	@Override
	public JsonResult parse(JSONObject jsonObject) throws JSONException {
		SystemInfoResult jResult = new SystemInfoResult();
		String returnCode = HJson.optString(jsonObject, "status", null);
		if ("true".equalsIgnoreCase(returnCode)) {
			JSONArray arrayResult = jsonObject.getJSONArray("result");
			if (null != arrayResult) {
				jResult.setSuccess(true);
				List<SystemInfoEntity> infos = new ArrayList<SystemInfoEntity>();
				// Counts rows whose second position is 0, so statues 0, 1, 0 give an unread count
				// of 2. An empty array gives an empty list, a count of 0 and success true.
				int unreadCount=0;
				for (int i = 0; i < arrayResult.length(); i++) {
					JSONArray jp = arrayResult.getJSONArray(i);
					SystemInfoEntity info = new SystemInfoEntity();
					// Row layout: 0 id, 1 statue, 2 type, 3 title, 4 add time.
					info.setId(jp.getInt(0));
					info.setStatue(jp.getInt(1));
					if(info.getStatue()==0){
						unreadCount++;
					}
					info.setType(jp.getInt(2));
					info.setTitle(jp.getString(3));
					info.setAddtime(jp.getString(4));
					infos.add(info);
				}
				jResult.setInfos(infos);
				jResult.setUnreadCount(unreadCount);
			} else {
				jResult.setSuccess(false);
			}
		} else {
			jResult.setSuccess(false);
		}
		return jResult;
	}

	/**
	 * Gives callers a fresh empty inner result, which they cannot build without a parser instance.
	 */
	public SystemInfoResult getSystemInfoRes() {
		return new SystemInfoResult();
	}
}
