/*
 * Converts a laugh photo response into a LaughResult holding one LaughEntity per element of the
 * "result" array. Success is flagged only when "succ" equals "true" in any case and the array is
 * non-empty; otherwise the result has no list.
 */
package com.belrotor.fcwy.json;

import com.belrotor.fcwy.entity.LaughEntity;
import com.belrotor.fcwy.util.HJson;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取展会内欢乐图文信息
 */
public class LaughParser extends BaseParser implements JsonHandler{

	@Override
	public JsonResult parse(JSONObject jsonObject) throws JSONException {
		LaughResult result = new LaughResult();
		String status = HJson.optString(jsonObject, "succ", null);
		
		if ("true".equalsIgnoreCase(status)) {
			//成功 
			//result
			JSONArray jArray = jsonObject.optJSONArray("result");
			
			// A missing or empty array leaves setSuccess uncalled and listInfo null, even when
			// succ is true.
			if(jArray != null && jArray.length() > 0) {
				 List<LaughEntity> listInfo = new ArrayList<LaughEntity>();
                 result.setSuccess(true);
                 JSONObject jobj;
                 LaughEntity laugh;
                 String pic;
                 for (int i = 0; i < jArray.length(); i++) {
                     // An element that is not a JSON object throws JSONException out of parse, and
                     // the entities built so far are lost.
                     jobj = jArray.getJSONObject(i);
                     laugh = new LaughEntity();
                     // optInt and optString fall back to 0 and "" when a key is missing.
                     laugh.setId(jobj.optInt("ID"));
                     laugh.setTitle(jobj.optString("Title"));
                     laugh.setDes(jobj.optString("Des"));
                     pic = null;
                     try {
                    	 pic = URLEncoder.encode(jobj.optString("Pic"), "utf-8");
                         pic = pic.replaceAll("%3A", ":");
                         pic = pic.replaceAll("%2F", "/");
                     } catch (UnsupportedEncodingException e) {
                         // If this exception occurs, pic stays null and the entity gets a null
                         // picture.
                         e.printStackTrace();
                     }
                     laugh.setPic(pic);
                     laugh.setAddTime(jobj.optString("AddTime"));
                     laugh.setCid(jobj.optInt("CID"));
                     laugh.setFenLeiID(jobj.optInt("FenLeiID"));
                     laugh.setArUrl(jobj.optString("ArUrl"));
                     listInfo.add(laugh);
                 }
                 result.setListInfo(listInfo);
			}
		} 
		return result;
	}
	
	/**
	 * It is a non-static inner class, so each instance needs an enclosing LaughParser, which parse
	 * supplies.
	 */
	public class LaughResult extends JsonResult {
        private List<LaughEntity> listInfo;

        public List<LaughEntity> getListInfo() {
            return listInfo;
        }

        public void setListInfo(List<LaughEntity> listInfo) {
            this.listInfo = listInfo;
        }

    }

}
