package com.belrotor.fcwy.json;

import org.json.JSONException;

/**
 * For responses that are not a well-formed JSON object and so cannot go through the
 * JSONObject-based handler.
 */
public interface JsonStrHandler {

	/**
	 * 解析不规范的字符串
	 * @param json JSON字符串
	 * @return 结果信息类
	 * @throws JSONException 数据解析错误异常
	 */
	public JsonResult parse(String json) throws JSONException;

}
