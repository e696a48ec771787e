/*
 * Builds and shows a confirm/cancel AlertDialog that reports to one OnDialogListener. The positive
 * button calls onConfirm. The negative button, added only when negativeText is not null, calls
 * onCancel, and so does any cancel of the dialog such as the back key. The caller therefore gets a
 * callback whichever way the dialog is closed.
 */
package com.belrotor.fcwy.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * @ClassName: AlertDialogUtils
 * @Description: 确认/取消对话框
 */
public class AlertDialogUtils {

	/**
	 * 对话框按钮监听
	 */
	public interface OnDialogListener {
		/** 点击确认按钮 */
		void onConfirm();

		/** 点击取消按钮，或按返回键取消对话框 */
		void onCancel();
	}

	/**
	 * 显示对话框
	 * 
	 * @param positiveText 确认按钮文字
	 * @param negativeText 取消按钮文字，为null时只有确认按钮
	 */
	public static void show(Context context, String title, String message,
			String positiveText, String negativeText, final OnDialogListener listener) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(title);
		builder.setMessage(message);
		builder.setPositiveButton(positiveText, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				listener.onConfirm();
			}
		});
		// Without negativeText the dialog has only the confirm button, but a back-key cancel still
		// reaches onCancel through the cancel listener below.
		if (negativeText != null) {
			builder.setNegativeButton(negativeText, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					listener.onCancel();
				}
			});
		}
		// A button click dismisses the dialog rather than cancelling it, so this listener fires
		// only for real cancels. It does not fire again after onConfirm or after the negative
		// button's onCancel.
		builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				listener.onCancel();
			}
		});
		builder.show();
	}
}
