/*
 * Makes an activity's status and navigation bars translucent on KitKat and later, then lays a tint
 * view with no background resource over the status bar. Older versions are left unchanged.
 * initStyle must run first, because it stores the activity and window in static fields that the
 * private helpers read.
 */
package com.belrotor.fcwy.util;

import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Build;
import android.view.Window;
import android.view.WindowManager;

import com.belrotor.fcwy.ui.SystemBarTintManager;

/** 
 * @ClassName: StatusBarUtil 
 * @Description: 状态栏颜色设置
 */
public class StatusBarUtil {
	private static Activity mactivity;
	private static Window mWindow;

	public static void initStyle(Activity activity) {
		mactivity = activity;
		mWindow = activity.getWindow();
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			mWindow.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			mWindow.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
		}
		initSystemBar();
	}

	private static void initSystemBar() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			// The translucent-status flag was already added in initStyle; this sets it once more
			// through the window attributes.
			setTranslucentStatus(true);
			SystemBarTintManager tintManager = new SystemBarTintManager(mactivity);
			tintManager.setStatusBarTintEnabled(true);
			tintManager.setStatusBarTintResource(0);// 状态栏无背景
		}
	}

	@TargetApi(Build.VERSION_CODES.KITKAT)
	private static void setTranslucentStatus(boolean on) {
		Window win = mWindow;
		WindowManager.LayoutParams winParams = win.getAttributes();
		final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
		if (on) {
			winParams.flags |= bits;
		} else {
			winParams.flags &= ~bits;
		}
		win.setAttributes(winParams);
	}
}
