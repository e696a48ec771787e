/*
 * Formats millisecond times with a pattern and normalises date text to yyyy-MM-dd. Each call
 * builds its own SimpleDateFormat, so no formatter instance is shared between threads.
 */
package com.belrotor.fcwy.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * @ClassName: DateUtils
 * @Description: 日期格式化
 */
public class DateUtils {

	/** 完整时间格式 */
	public static final String FORMAT_MILLS = "yyyy-MM-dd HH:mm:ss";
	/** 日期格式 */
	public static final String FORMAT_DATE = "yyyy-MM-dd";

	/**
	 * 按格式输出时间，例如 format(millis, "yyyy-MM-dd")
	 */
	public static String format(long millis, String pattern) {
		return new SimpleDateFormat(pattern).format(new Date(millis));
	}

	/**
	 * 完整时间文本，如 "2015-03-12 10:20:30"
	 */
	public static String formatMills(long millis) {
		return format(millis, FORMAT_MILLS);
	}

	/**
	 * 取时间文本的日期部分，统一为 "yyyy-MM-dd"（如 "2015/3/12 10:20:30" 得到 "2015-03-12"），
	 * 无法识别时原样返回
	 */
	public static String formatDateStr(String time) {
		try {
			// Slashes become dashes before parsing. parse reads only the leading date and ignores
			// the time that follows, and single-digit fields are accepted, so "2015/3/12 10:20:30"
			// becomes "2015-3-12 10:20:30" and is then printed as 2015-03-12.
			Date date = new SimpleDateFormat(FORMAT_DATE).parse(time.trim().replace("/", "-"));
			return new SimpleDateFormat(FORMAT_DATE).format(date);
		} catch (ParseException e) {
			return time;
		}
	}
}
