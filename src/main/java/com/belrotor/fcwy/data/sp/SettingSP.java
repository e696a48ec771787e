/*
 * Stores one flag, "wifiUpload", in the private "setting" preferences file; wifiUploadUpdate
 * writes and commits it, and getWifiUpload reads false until it is first written.
 */
package com.belrotor.fcwy.data.sp;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

public class SettingSP {
	private static final String TYPE = "setting";

	/** 设置wifi环境画面自动更新 */
	public static void wifiUploadUpdate(Context context, boolean status) {
		SharedPreferences sp = context.getSharedPreferences(TYPE, Context.MODE_PRIVATE);
		Editor editor = sp.edit();
		editor.putBoolean("wifiUpload", status);
		editor.commit();
	}

	public static boolean getWifiUpload(Context context) {
		SharedPreferences sp = context.getSharedPreferences(TYPE, Context.MODE_PRIVATE);
		return sp.getBoolean("wifiUpload", false);
	}
}
