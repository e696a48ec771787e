/*
 * Reads a verification code response whose "result" array holds a flag at index 0 and the code at
 * index 1, returning a PhoneCodeResult.
 */
package com.belrotor.fcwy.json;

import com.belrotor.fcwy.util.HJson;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 验证码获取返回
 */
public class PhoneCodeParser extends BaseParser implements JsonHandler {

	@Override
	public JsonResult parse(JSONObject jsonObject) throws JSONException {
		PhoneCodeResult codeResult = new PhoneCodeResult();
		String status = HJson.optString(jsonObject, "status", null);
		
		// A status other than "true", or a missing or empty result array, yields failure with no
		// message.
		if ("true".equalsIgnoreCase(status)) {
			//成功 
			//[0] 成功状态  （若false，[0] 为错误信息）
			//[1] 验证码
			String[] array = HJson.optStringArray(jsonObject, "result");
			if (array != null && array.length > 0) {
				
				// For example, ["true","1234"] gives success with code "1234", while ["bad
				// number"] gives failure with that text as the message.
				if ("true".equalsIgnoreCase(array[0])) {
					codeResult.setSuccess(true);
					codeResult.setCode(array[1]);
				} else {
					codeResult.setSuccess(false);
					codeResult.setMessage(array[0]);
				}
			} else {
				codeResult.setSuccess(false);
			}
		} else {
			codeResult.setSuccess(false);
		}
		return codeResult;
	}
	
	public class PhoneCodeResult extends JsonResult {
		/**
		 * 验证码
		 */
		private String code;

		/**
		 * It overrides the base accessors with its own field, so getCode through any reference
		 * type returns the code stored here.
		 */
		@Override
		public String getCode() {
			return code;
		}

		@Override
		public void setCode(String code) {
			this.code = code;
		}
		
	}

}
