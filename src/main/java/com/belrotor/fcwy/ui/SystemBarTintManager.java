package com.belrotor.fcwy.ui;

import android.app.Activity;
import android.content.res.Resources;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

/**
 * 状态栏着色: a view of the status bar's height laid over the top of the window's decor view. It
 * only has an effect when the window has a translucent status bar, so the content is drawn under
 * the bar.
 */
public class SystemBarTintManager {

	private boolean mStatusBarAvailable;
	private View mStatusBarTintView;

	public SystemBarTintManager(Activity activity) {
		int flags = activity.getWindow().getAttributes().flags;
		// The flag is read only here. Making the status bar translucent later does not enable the
		// tint.
		mStatusBarAvailable = (flags & WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS) != 0;

		ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
		mStatusBarTintView = new View(activity);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT, getStatusBarHeight(activity.getResources()));
		params.gravity = Gravity.TOP;
		mStatusBarTintView.setLayoutParams(params);
		mStatusBarTintView.setVisibility(View.GONE);
		// Gravity.TOP keeps the view at the top edge of the decor view. It stays GONE until
		// setStatusBarTintEnabled(true).
		decorView.addView(mStatusBarTintView);
	}

	private static int getStatusBarHeight(Resources res) {
		int id = res.getIdentifier("status_bar_height", "dimen", "android");
		// This returns 0 if the platform dimension is not found, leaving the tint view with no
		// height.
		return id > 0 ? res.getDimensionPixelSize(id) : 0;
	}

	/**
	 * Shows or hides the tint view. Without a translucent status bar it stays hidden.
	 */
	public void setStatusBarTintEnabled(boolean enabled) {
		if (mStatusBarAvailable) {
			mStatusBarTintView.setVisibility(enabled ? View.VISIBLE : View.GONE);
		}
	}

	/**
	 * Sets the tint's background from a drawable or colour resource; 0 removes the background.
	 */
	public void setStatusBarTintResource(int res) {
		if (mStatusBarAvailable) {
			mStatusBarTintView.setBackgroundResource(res);
		}
	}
}
