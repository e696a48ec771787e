/*
 * Shows short or long Toasts from text or string resources, and a one-button AlertDialog for
 * server results.
 */
package com.belrotor.fcwy.util;

import android.app.AlertDialog;
import android.content.Context;
import android.widget.Toast;

/**
 * @ClassName: HToast
 * @Description: 提示消息（Toast）和结果对话框
 */
public class HToast {

	/**
	 * Toast.makeText must be called on a thread that has a Looper, normally the main thread.
	 */
	public static void showShortText(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}

	/**
	 * @param resId 字符串资源ID
	 */
	public static void showShortText(Context context, int resId) {
		Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
	}

	public static void showLongText(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_LONG).show();
	}

	/**
	 * @param resId 字符串资源ID
	 */
	public static void showLongText(Context context, int resId) {
		Toast.makeText(context, resId, Toast.LENGTH_LONG).show();
	}

	/**
	 * 显示短提示，同 showShortText(Context, String)
	 */
	public static void makeToast(Context context, String text) {
		showShortText(context, text);
	}

	/**
	 * 用对话框显示服务器返回的结果
	 */
	public static void showResultDialog(Context context, String message, String title) {
		// With a null listener, the "确定" button only closes the dialog.
		new AlertDialog.Builder(context)
				.setTitle(title)
				.setMessage(message)
				.setPositiveButton("确定", null)
				.show();
	}
}
