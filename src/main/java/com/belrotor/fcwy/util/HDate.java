/*
 * Turns time strings into elapsed minutes and into day labels relative to today. It uses the
 * patterns from DateUtils and builds a new SimpleDateFormat on each call.
 */
package com.belrotor.fcwy.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * @ClassName: HDate
 * @Description: 时间间隔和日期显示
 */
public class HDate {

	/**
	 * 距离给定时间（DateUtils.formatMills 的格式）已经过去的分钟数，无法识别时返回0
	 */
	public static long getLongTime(String time) {
		try {
			Date date = new SimpleDateFormat(DateUtils.FORMAT_MILLS).parse(time);
			// Integer division truncates, so 150 seconds ago gives 2 minutes. A time in the future
			// gives a negative count.
			return (System.currentTimeMillis() - date.getTime()) / (60 * 1000);
		} catch (ParseException e) {
			return 0;
		}
	}

	/**
	 * 日期的显示文本：今天、昨天，今年的显示"M月d日"，更早的显示"yyyy年M月d日"，
	 * 无法识别时原样返回
	 */
	public static String getSendTime(String dateTime) {
		Date date;
		try {
			date = new SimpleDateFormat(DateUtils.FORMAT_DATE).parse(dateTime.trim());
		} catch (ParseException e) {
			return dateTime;
		}
		Calendar day = Calendar.getInstance();
		day.setTime(date);
		Calendar today = Calendar.getInstance();
		// Only the year and day of year are compared, so the time of day does not matter.
		// Yesterday is found by subtracting one day from now, which crosses year ends correctly:
		// on 1 January, it is 31 December of the year before.
		if (isSameDay(day, today)) {
			return "今天";
		}
		Calendar yesterday = Calendar.getInstance();
		yesterday.add(Calendar.DAY_OF_MONTH, -1);
		if (isSameDay(day, yesterday)) {
			return "昨天";
		}
		if (day.get(Calendar.YEAR) == today.get(Calendar.YEAR)) {
			return new SimpleDateFormat("M月d日").format(date);
		}
		return new SimpleDateFormat("yyyy年M月d日").format(date);
	}

	private static boolean isSameDay(Calendar a, Calendar b) {
		return a.get(Calendar.YEAR) == b.get(Calendar.YEAR)
				&& a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR);
	}
}
