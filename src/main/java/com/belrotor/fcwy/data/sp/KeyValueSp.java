/*
 * Gives boolean, String and int getters and setters under caller-chosen keys in one shared
 * preferences file. Each setter commits at once, and each getter falls back to a fixed default
 * when the key is absent.
 */
package com.belrotor.fcwy.data.sp;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Static typed access to the "com.belrotor.fcwy.activity" preferences file. The constructor does
 * nothing, and every method takes its own context.
 */
public class KeyValueSp {
	/**
	 * Reassigned at the start of every method before use, so it only holds the instance fetched by
	 * the most recent call and carries no state between calls.
	 */
	private static SharedPreferences preferences;
	private static final String PREFS_NAME = "com.belrotor.fcwy.activity";

	public KeyValueSp(Context context) {
	}

	/*
	 * Get
	 */
	public static boolean getBooleanValueByKey(Context context, String key) {
		preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		// A missing key reads as false here, null from getStringValueByKey and 0 from
		// getIntValueByKey; callers cannot tell an absent key from a stored default.
		return preferences.getBoolean(key, false);
	}

	public static void setBooleanValueByKey(Context context, String key,
			boolean value) {
		preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean(key, value);
		// commit writes to disk before returning, so a getter called right afterwards sees the
		// value.
		editor.commit();
	}

	public static String getStringValueByKey(Context context, String key) {
		preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		return preferences.getString(key, null);
	}

	public static void setStringValueByKey(Context context, String key,
			String value) {
		preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString(key, value);
		editor.commit();
	}

	public static int getIntValueByKey(Context context, String key) {
		preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		// Reading a key that was stored with a different type throws ClassCastException rather
		// than returning the default.
		return preferences.getInt(key, 0);
	}

	public static void setIntValueByKey(Context context, String key, int value) {
		preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putInt(key, value);
		editor.commit();
	}
}
