/*
 * Holds app-wide constants and a channel lookup. isTestWeb scans TEST_WEB_CHANNELS one by one, so
 * it answers true only for channel numbers listed in that array.
 */
package com.belrotor.fcwy.util;

/**
 * @ClassName: Constant
 * @Description: 应用常量
 */
public class Constant {

	/** 每天最多推送消息次数（每天只能推送一条消息） */
	public static int MAX_PUSH_COUNT_DAY = 1;

	/**
	 * 返回时进入微站（ShowWebActivity）而不是首页的渠道号，需要时在此添加。
	 */
	private static final int[] TEST_WEB_CHANNELS = {};

	/**
	 * 该渠道是否使用微站作为主界面
	 */
	public static boolean isTestWeb(int channel) {
		for (int id : TEST_WEB_CHANNELS) {
			if (id == channel) {
				return true;
			}
		}
		return false;
	}
}
