/*
 * Helpers for push setup. It reads the channel id from the application's manifest meta-data,
 * falling back to a default. It also forwards the network check and validates alias and tag
 * strings against one pattern.
 */
package com.belrotor.fcwy.util.jpush;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.belrotor.fcwy.util.HAndroid;

import java.util.regex.Pattern;

/**
 * @ClassName: JPushUtils
 * @Description: 推送相关：渠道号、网络状态、别名和标签校验
 */
public class JPushUtils {

	/** AndroidManifest.xml 中 application 下渠道号的 meta-data 名称 */
	public static final String KEY_CHANNEL = "JPUSH_CHANNEL";
	/** 没有配置渠道号时使用的默认渠道 */
	public static final String DEFAULT_CHANNEL = "10000";

	/** 别名和标签只能由字母、数字、下划线、汉字和 @!#$&*+=.| 组成 */
	private static final Pattern TAG_ALIAS_PATTERN = Pattern
			.compile("^[\u4E00-\u9FA50-9a-zA-Z_@!#$&*+=.|]+$");

	/**
	 * 打包时配置的渠道号（商家ID，数字）
	 */
	public static String getCHANNEL(Context context) {
		String channel = null;
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA);
			Bundle metaData = info.metaData;
			// metaData is null when the application declares no meta-data at all.
			if (metaData != null && metaData.get(KEY_CHANNEL) != null) {
				// 数字形式的 meta-data 值读出来是 Integer
				channel = String.valueOf(metaData.get(KEY_CHANNEL));
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// A missing key and a failed package lookup both yield DEFAULT_CHANNEL.
		return channel != null ? channel : DEFAULT_CHANNEL;
	}

	/**
	 * 网络是否可用
	 */
	public static boolean isConnected(Context context) {
		return HAndroid.networkStatusOK(context);
	}

	/**
	 * 校验别名、标签是否有效
	 */
	public static boolean isValidTagAndAlias(String s) {
		// The whole string must match, and the + in the pattern makes an empty string invalid.
		return TAG_ALIAS_PATTERN.matcher(s).matches();
	}
}
