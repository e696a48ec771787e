/*
 * Maps a user profile reply into a User object, copying the profile fields and the reply's full
 * text, and treats an "errcode" of 0 as success.
 */
package com.belrotor.fcwy.json;

import com.belrotor.fcwy.entity.User;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfoParser implements JsonHandler {

	@Override
	public JsonResult parse(JSONObject jsonObj) throws JSONException {
			User result = new User();
			try{
				// optInt returns 0 for a missing "errcode", so a reply without it counts as
				// success, while {"errcode":5} does not.
				result.setStateCode(jsonObj.optInt("errcode"));
				result.setMessage(jsonObj.optString("errmsg"));
				result.setOpenid(jsonObj.optString("openid"));
				result.setCity(jsonObj.optString("city"));
				result.setCountry(jsonObj.optString("country"));
				result.setHeadimgurl(jsonObj.optString("headimgurl"));
				result.setNickname(jsonObj.optString("nickname"));
				result.setProvince(jsonObj.optString("province"));
				result.setSex(jsonObj.optInt("sex"));
				result.setCode(jsonObj.toString());
				
				if(result.getStateCode()==0){
					result.setSuccess(true);
				}
			}catch(Exception e){
				e.printStackTrace();
			}
			return result;
	}
}
