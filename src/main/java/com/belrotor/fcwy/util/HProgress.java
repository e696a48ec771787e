/*
 * Keeps at most one ProgressDialog in mDialog and runs show and dismiss on the main thread:
 * directly when already on it, otherwise through the Handler. show replaces any dialog still on
 * screen, and isCancelable is read each time a dialog is built.
 */
package com.belrotor.fcwy.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * @ClassName: HProgress
 * @Description: 网络请求时显示的进度对话框（同一时间只有一个）。
 * 可以在任意线程调用，对话框的操作都在主线程进行。
 */
public class HProgress {

	/** 下次显示的对话框能否按返回键取消 */
	public static boolean isCancelable = true;

	private static ProgressDialog mDialog;
	private static final Handler mHandler = new Handler(Looper.getMainLooper());

	/**
	 * 显示进度对话框
	 * 
	 * @param message 提示文字，为null时显示"正在加载"
	 */
	public static void show(final Context context, final String message) {
		runOnMainThread(new Runnable() {
			@Override
			public void run() {
				// The previous dialog is dismissed and dropped first, so only one is ever showing.
				dismissDialog();
				mDialog = new ProgressDialog(context);
				mDialog.setMessage(message != null ? message : "正在加载...");
				mDialog.setCancelable(isCancelable);
				mDialog.show();
			}
		});
	}

	/**
	 * 关闭进度对话框
	 */
	public static void dismiss() {
		runOnMainThread(new Runnable() {
			@Override
			public void run() {
				dismissDialog();
			}
		});
	}

	private static void dismissDialog() {
		if (mDialog != null && mDialog.isShowing()) {
			try {
				// dismiss can throw when the dialog's window is already gone. The exception is
				// caught, and mDialog is cleared either way.
				mDialog.dismiss();
			} catch (IllegalArgumentException e) {
				// 对话框所属的界面已经关闭
			}
		}
		mDialog = null;
	}

	private static void runOnMainThread(Runnable task) {
		// On the main thread the task runs before show returns, so the dialog already exists; from
		// other threads it appears later.
		if (Looper.myLooper() == Looper.getMainLooper()) {
			task.run();
		} else {
			mHandler.post(task);
		}
	}
}
