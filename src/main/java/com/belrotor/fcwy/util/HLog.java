package com.belrotor.fcwy.util;

import android.util.Log;

/**
 * @ClassName: HLog
 * @Description: 日志输出（android.util.Log 的包装）
 */
public class HLog {

	public static void d(String tag, String msg) {
		// Log 不接受 null 内容（e.getMessage() 可能为 null）
		Log.d(tag, String.valueOf(msg));
	}

	public static void i(String tag, String msg) {
		Log.i(tag, String.valueOf(msg));
	}

	public static void e(String tag, String msg) {
		Log.e(tag, String.valueOf(msg));
	}

	/**
	 * 格式化字符串，同 String.format
	 */
	public static String format(String format, Object... args) {
		// Uses the default locale, so digits and separators in numbers can vary.
		return String.format(format, args);
	}
}
