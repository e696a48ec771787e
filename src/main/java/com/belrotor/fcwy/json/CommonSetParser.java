/*
 * Collects the trimmed strings of the "lablel" array into a CommonSetRestlt list, leaving out one
 * fixed label.
 */
package com.belrotor.fcwy.json;

import com.belrotor.fcwy.util.HJson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommonSetParser extends BaseParser implements JsonHandler {
	@Override
	public JsonResult parse(JSONObject jsonObject) throws JSONException {
		CommonSetRestlt commonsetrestlt = new CommonSetRestlt();
		if ("true".equalsIgnoreCase(HJson.optString(jsonObject,"succ", null))) {
			commonsetrestlt.setSuccess(true);
			JSONArray ja = jsonObject.getJSONArray("lablel");
			List<String> text = new ArrayList<String>();
			for (int i = 0, k = ja.length(); i < k; i++) {
				// optString never returns null for an index inside the array, so trim cannot fail
				// here; blank entries are kept.
				String s = ja.optString(i).trim();
				System.out.println("s" + s);

				// Every entry that equals this label after trimming is dropped, so the list can be
				// shorter than the array.
				if (!"缤纷手链".equals(s)) {
					text.add(s);
				}
			}
			commonsetrestlt.setList(text);
		}
		return commonsetrestlt;
	}

	public class CommonSetRestlt extends JsonResult {
		List<String> list;

		public List<String> getList() {
			return list;
		}

		public void setList(List<String> list) {
			this.list = list;
		}

	}
}
