/*
 * Builds GameEntity items from the "result" array when "succ" is true and the array is non-empty.
 * Otherwise success is not set and listInfo stays null.
 */
package com.belrotor.fcwy.json;

import com.belrotor.fcwy.entity.GameEntity;
import com.belrotor.fcwy.util.HJson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GameParser extends BaseParser implements JsonHandler {

	@Override
	public JsonResult parse(JSONObject jsonObject) throws JSONException {
		GameResult data = new GameResult();

		if ("true".equalsIgnoreCase(HJson.optString(jsonObject, "succ", null))) {

			JSONArray jArray = jsonObject.optJSONArray("result");
			if (jArray != null && jArray.length() > 0) {

				List<GameEntity> listInfo = new ArrayList<GameEntity>();
				data.setSuccess(true);
				for (int i = 0; i < jArray.length(); i++) {
					// An element that is not an object throws JSONException out of parse.
					JSONObject jobj = jArray.getJSONObject(i);
					GameEntity info = new GameEntity();

					info.setId(jobj.optInt("gid"));

					info.setPackageName(jobj.optString("pagename"));
					// "ver" feeds both the version name and, below, the version code. A value of
					// "5" gives "5" and 5, while text that cannot be read as a number gives
					// version code 0.
					info.setVersionName(jobj.optString("ver"));
					info.setAppUrl(jobj.optString("downsrc"));
					info.setLogoUrl(jobj.optString("imgurl"));
					info.setName(jobj.optString("gname"));
					info.setDetail(jobj.optString("desc"));
					try {
						info.setVersionCode(jobj.optInt("ver"));
					} catch (Exception e) {

					}

					listInfo.add(info);

				}

				data.setListInfo(listInfo);
			}
		}
		return data;
	}

	public class GameResult extends JsonResult {
		private List<GameEntity> listInfo; // 应用列表

		public List<GameEntity> getListInfo() {
			return listInfo;
		}

		public void setListInfo(List<GameEntity> listInfo) {
			this.listInfo = listInfo;
		}
	}

}
