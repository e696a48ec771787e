/*
 * Reads loosely formatted server JSON into plain strings, string arrays and string maps. Array
 * values go through toStringArray. optStringArrayByJsonArray falls back to splitting the text by
 * hand when it is not a valid JSON array.
 */
package com.belrotor.fcwy.util;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @ClassName: HJson
 * @Description: 解析服务器返回JSON的工具
 */
public class HJson {

	/**
	 * 取字段的字符串值，字段不存在或为null时返回默认值（布尔值返回"true"/"false"）
	 */
	public static String optString(JSONObject json, String key, String defValue) {
		// isNull is true both for a missing key and for a JSON null, so both return defValue.
		// Other values are converted to text, so the number 12 gives "12".
		if (json.isNull(key)) {
			return defValue;
		}
		return json.optString(key, defValue);
	}

	/**
	 * 取数组字段的各项字符串值，字段不存在或不是数组时返回null
	 */
	public static String[] optStringArray(JSONObject json, String key) {
		JSONArray array = json.optJSONArray(key);
		if (array == null) {
			return null;
		}
		return toStringArray(array);
	}

	/**
	 * 数据格式不规范的返回内容：按JSON数组解析，不是合法JSON数组时按逗号分隔取值
	 * （去掉首尾的方括号和每项两端的引号）
	 */
	public static String[] optStringArrayByJsonArray(String text) {
		if (text == null) {
			return null;
		}
		String str = text.trim();
		try {
			return toStringArray(new JSONArray(str));
		} catch (JSONException e) {
			// One bracket is removed from each end, if present. For example, [a, "b"] becomes a,
			// "b" before splitting.
			if (str.startsWith("[")) {
				str = str.substring(1);
			}
			if (str.endsWith("]")) {
				str = str.substring(0, str.length() - 1);
			}
			// A limit of -1 keeps trailing empty values: "a,,b," gives four items, "a", "", "b"
			// and "". Empty text gives a single "".
			String[] values = str.split(",", -1);
			for (int i = 0; i < values.length; i++) {
				String value = values[i].trim();
				// Requiring at least two characters means a lone quote is kept as it is instead of
				// being cut down to an empty string.
				if (value.length() >= 2 && value.startsWith("\"") && value.endsWith("\"")) {
					value = value.substring(1, value.length() - 1);
				}
				values[i] = value;
			}
			return values;
		}
	}

	/**
	 * 对象各字段的字符串值（如菜单描述中{key}对应的值），对象为null时返回空表
	 */
	public static Map<String, String> toStringMap(JSONObject json) {
		Map<String, String> values = new HashMap<String, String>();
		if (json != null) {
			for (Iterator<String> it = json.keys(); it.hasNext();) {
				String key = it.next();
				values.put(key, json.optString(key));
			}
		}
		return values;
	}

	private static String[] toStringArray(JSONArray array) {
		String[] values = new String[array.length()];
		for (int i = 0; i < array.length(); i++) {
			values[i] = array.optString(i);
		}
		return values;
	}
}
