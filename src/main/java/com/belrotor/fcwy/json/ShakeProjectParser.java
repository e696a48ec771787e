/*
 * Parses one shake with its list of linked projects. When "status" is "true" in any case, only the
 * first element of the "result" array is read. That element is a row whose first four positions
 * hold id, name, end time and info, and whose fifth is a nested array of [name, url] pairs.
 * Success is set only after every read succeeds, so a malformed row throws instead of yielding a
 * partly filled success.
 */
package com.belrotor.fcwy.json;

import com.belrotor.fcwy.entity.ShakeEntity;
import com.belrotor.fcwy.entity.ShakeProjectEntity;
import com.belrotor.fcwy.util.HJson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShakeProjectParser extends BaseParser implements JsonHandler {

	public class ShakeProjectResult extends JsonResult {
		private ShakeEntity shake;
		private List<ShakeProjectEntity> shakeProjects;

		public ShakeProjectResult() {

		}

		public List<ShakeProjectEntity> getShakeProjects() {
			return shakeProjects;
		}

		public void setShakeProjects(List<ShakeProjectEntity> shakeProjects) {
			this.shakeProjects = shakeProjects;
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
		ShakeProjectResult jResult = new ShakeProjectResult();
		String returnCode = HJson.optString(jsonObject, "status", null);
		if ("true".equalsIgnoreCase(returnCode)) {
			JSONArray arrayResult = jsonObject.getJSONArray("result");
			if (null != arrayResult && arrayResult.length() > 0) {
				// Any further elements of "result" are ignored.
				JSONArray jp = arrayResult.getJSONArray(0);
				ShakeEntity shake = new ShakeEntity();
				shake.setId(jp.getInt(0));
				shake.setName(jp.getString(1));
				shake.setEndTime(jp.getString(2));
				shake.setInfo(jp.getString(3));

				JSONArray arrayShakeProject = jp.getJSONArray(4);
				List<ShakeProjectEntity> shakeProjects = new ArrayList<ShakeProjectEntity>();
				// For example [["A","u1"],["B","u2"]] yields two projects in that order; an empty
				// nested array yields an empty list with success still true.
				for (int j = 0; j < arrayShakeProject.length(); j++) {
					JSONArray array = arrayShakeProject.getJSONArray(j);
					ShakeProjectEntity shakeProject = new ShakeProjectEntity();
					shakeProject.setName(array.getString(0));
					shakeProject.setUrl(array.getString(1));
					shakeProjects.add(shakeProject);
				}
				jResult.setSuccess(true);
				jResult.setShake(shake);
				jResult.setShakeProjects(shakeProjects);
			}
		} else {
			jResult.setSuccess(false);
		}
		return jResult;
	}
}
