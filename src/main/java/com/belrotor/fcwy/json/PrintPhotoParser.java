/*
 * Turns a reply whose integer "succ" field equals 0 into a successful result, and stores its "msg"
 * field after URL-decoding it as UTF-8.
 */
package com.belrotor.fcwy.json;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import org.json.JSONException;
import org.json.JSONObject;

public class PrintPhotoParser extends BaseParser implements JsonHandler {

	@Override
	public JsonResult parse(JSONObject jsonObject) throws JSONException {
		JsonResult result = new JsonResult();
		if (jsonObject != null) {
			int succ = jsonObject.getInt("succ");
			if (0 == succ) {
				result.setSuccess(true);
			}
			String msg = jsonObject.getString("msg");
			if (msg != null) {
				String decode = null;
				try {
					// URL decoding turns '+' into a space and %XX escapes into characters, so
					// "ok%21+done" becomes "ok! done".
					decode = URLDecoder.decode(msg, "utf-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				result.setMessage(decode);
			}
		}
		return result;
	}
}
