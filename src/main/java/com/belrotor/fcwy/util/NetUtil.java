/*
 * Reports connectivity. checkNet asks HAndroid and shows a short toast when offline. getNetType
 * maps the active network to a display label.
 */
package com.belrotor.fcwy.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.zendevio.fxshop.R;

/**
 * @ClassName: NetUtil
 * @Description: 网络状态
 */
public class NetUtil {

	/**
	 * 检查网络是否可用，不可用时提示用户
	 */
	public static boolean checkNet(Context context) {
		boolean connected = HAndroid.networkStatusOK(context);
		if (!connected) {
			// The toast is shown on every failed check, so callers only branch on the result.
			HToast.showShortText(context, R.string.not_network);
		}
		return connected;
	}

	/**
	 * 当前网络类型的显示文本
	 */
	public static String getNetType(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// No active network and a network that is not connected both give the "no network" label.
		if (info == null || !info.isConnected()) {
			return "无网络";
		}
		switch (info.getType()) {
		case ConnectivityManager.TYPE_WIFI:
			return "WIFI网络";
		case ConnectivityManager.TYPE_MOBILE:
			return "手机网络";
		default:
			// Other types fall back to the system's own type name.
			return info.getTypeName();
		}
	}
}
