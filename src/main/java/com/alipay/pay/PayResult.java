/*
 * Splits the raw payment string on semicolons and keeps the text inside the braces of the
 * resultStatus and result parts. Other parts are ignored, and a null input leaves both fields
 * null.
 */
package com.alipay.pay;

/**
 * 支付宝支付结果，解析 "resultStatus={9000};memo={...};result={...}" 形式的字符串
 */
public class PayResult {
	private String resultStatus;
	private String result;

	public PayResult(String rawResult) {
		if (rawResult == null) {
			return;
		}
		for (String part : rawResult.split(";")) {
			if (part.startsWith("resultStatus={")) {
				resultStatus = valueOf(part, "resultStatus={");
			} else if (part.startsWith("result={")) {
				result = valueOf(part, "result={");
			}
		}
	}

	/** 取 key={ 与最后一个 } 之间的内容 */
	private static String valueOf(String part, String prefix) {
		// The last closing brace is used, so braces inside the value are kept. For example,
		// "resultStatus={9000}" with a 14-character prefix gives end 18 and returns "9000". A part
		// with no closing brace after the prefix gives an empty string.
		int end = part.lastIndexOf("}");
		return end < prefix.length() ? "" : part.substring(prefix.length(), end);
	}

	/** 9000 支付成功，8000 等待确认，其他为失败 */
	public String getResultStatus() {
		return resultStatus;
	}

	/** 同步返回需要验证的信息 */
	public String getResult() {
		return result;
	}
}
