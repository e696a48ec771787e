package com.belrotor.fcwy.crop;

import android.content.Intent;

/**
 * 图片裁剪结果的辅助方法。裁剪失败时（resultCode 404）结果 Intent 的 "error" 中带有失败原因。
 */
public class Crop {

	/** 结果 Intent 中错误信息的键 */
	private static final String EXTRA_ERROR = "error";

	/**
	 * 取出裁剪结果中的错误
	 */
	public static Throwable getError(Intent result) {
		// Returns null when the intent has no "error" entry.
		return (Throwable) result.getSerializableExtra(EXTRA_ERROR);
	}
}
