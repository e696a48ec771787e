/*
 * Parses the "plist" product array into MyListInfo items, each carrying the image URLs from its
 * own "imglist" array. The same item objects are stored twice, once as an array and once as a
 * List, in the same order, so callers can use either one.
 */
package com.belrotor.fcwy.json;

import com.belrotor.fcwy.entity.MyListInfo;
import com.belrotor.fcwy.util.HJson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BraceletInfoParser extends BaseParser implements JsonHandler {
	@Override
	public JsonResult parse(JSONObject jsonObject) throws JSONException {

		BraceletInfoRestlt braceletinforestlt = new BraceletInfoRestlt();

		if ("true".equalsIgnoreCase(HJson.optString(jsonObject,"succ",null))) {
			// Success is set before the array is read, but a missing key or a field of the wrong
			// type throws JSONException out of parse, so no partial result is returned.
			braceletinforestlt.setSuccess(true);
			JSONArray ja = jsonObject.getJSONArray("plist");
			MyListInfo[] Myinfo = new MyListInfo[ja.length()];
			List<MyListInfo> list=new ArrayList<MyListInfo>();
			for (int j = 0; j < ja.length(); j++) {
				JSONObject la = ja.getJSONObject(j);
				MyListInfo info = new MyListInfo();
				// Every field except zipCreateTime uses a strict getter and must be present;
				// zipCreateTime falls back to 0.
				info.setID(la.getInt("ID"));
				info.setName(la.getString("Name"));
				info.setBarCode(la.getString("BarCode"));
				info.setImgurl(la.getString("imgurl"));
				info.setUrl(la.getString("url"));
				info.setPrice(la.getInt("price"));
				info.setDesc(la.getString("desc"));
				info.setZipCreateTime(la.optLong("zipCreateTime", 0));

				JSONArray ja1 = la.getJSONArray("imglist");
				String[] s = new String[ja1.length()];
				for (int x = 0; x < ja1.length(); x++) {
					s[x] = ja1.getString(x);
				}
				info.setImglist(s);
				Myinfo[j] = info;
				list.add(info);
			}
			braceletinforestlt.setInfo(Myinfo);
			braceletinforestlt.setList(list);
		}
		return braceletinforestlt;
	}

	public class BraceletInfoRestlt extends JsonResult {
		List<MyListInfo> list;
		MyListInfo[] info;

		public List<MyListInfo> getList() {
			return list;
		}

		public void setList(List<MyListInfo> list) {
			this.list = list;
		}

		public MyListInfo[] getInfo() {
			return info;
		}

		public void setInfo(MyListInfo[] info) {
			this.info = info;
		}
	}
}
