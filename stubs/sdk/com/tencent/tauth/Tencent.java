// Stand-in for the QQ SDK's entry point (com.tencent.tauth.Tencent).
// The real SDK is not rebuilt here. It acts as on a phone without QQ: every share ends with
// IUiListener.onError, delivered on the activity's UI thread.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

public class Tencent {

	private Tencent() {
	}

	public static Tencent createInstance(String appId, Context context) {
		return new Tencent();
	}

	/** Shares to a QQ friend; without QQ the listener hears onError. */
	public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
		noQQ(activity, listener);
	}

	/** Shares to Qzone; without QQ the listener hears onError. */
	public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
		noQQ(activity, listener);
	}

	private static void noQQ(Activity activity, final IUiListener listener) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				listener.onError(new UiError(-1, "QQ not installed", "未安装QQ"));
			}
		});
	}
}
