/*
 * Holds the app ids and keys for the social SDKs, plus two helpers. One picks which WeChat app id
 * applies to the install channel reported by JPushUtils. The other shares a link to QQ or Qzone
 * through the Tencent SDK. The QQ share fills its parameter bundle on a new background thread and
 * reports success or failure through a listener that shows a toast.
 */
package com.belrotor.fcwy.util;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.belrotor.fcwy.data.sp.UserSP;
import com.belrotor.fcwy.entity.UserEntity;
import com.belrotor.fcwy.util.jpush.JPushUtils;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.zendevio.fxshop.R;

import java.io.File;
import java.util.ArrayList;

/** 
 * @ClassName: UmengShareUtil 
 * @Description: 朋友圈,QQ分享
 */
public class UmengShareUtil {
	/**
	 * Tag for the HLog output written when a QQ share fails.
	 */
	public static final String TAG = "UmengShareUtil"; // 日志

	// QQ SDK APPID
	public static final String QQ_APPID = "YOUR_QQ_APPID";
	// 微信APPID
	public static final String ZBQ_WX_APPID = "YOUR_ZBQ_WX_APPID";
	/**
	 * Alternative WeChat app ids chosen per channel by getWX_APPID. ZBQ_WX_APPID is the default
	 * and is also the id that InitWexin registers.
	 */
	public static final String JH_WX_APPID = "YOUR_JH_WX_APPID";
	public static final String WLSC_WX_APPID = "YOUR_WLSC_WX_APPID";
	public static final String ZJYP_WX_APPID = "YOUR_ZJYP_WX_APPID";
	public static final String BCL_WX_APPID = "YOUR_BCL_WX_APPID";
	// 新浪APPKEY
	public static final String SINA_APP_KEY = "YOUR_SINA_APP_KEY";
	// 新浪微博登录认证地址
	public static final String SINA_REDIRECT_URL = "http://www.brand.example";
	/**
	 * 微博授权范围 direct_messages_read——读取用户的私信<br>
	 * direct_messages_write——发送用户的私信<br>
	 * follow_app_official_microblog——关注官方应用<br>
	 */
	public static final String SINA_SCOPE = "direct_messages_read,direct_messages_write,follow_app_official_microblog";

	/**
	 * 根据渠道号获取 微信 APPID
	 * 
	 * @param context
	 * @return
	 */
	public static String getWX_APPID(Context context) {
		// Stays 0 when parsing the channel value throws, so that case falls to the default branch
		// below.
		int channelId = 0;
		try {
			channelId = Integer.valueOf(JPushUtils.getCHANNEL(context));
		} catch (Exception e) {
		}
		// Channel ids not listed return ZBQ_WX_APPID. For example, channel 10191 returns
		// WLSC_WX_APPID and 10000 returns the default.
		switch (channelId) {
		case 10094:
		case 10097:
		case 10107:
		case 10108:
		case 10133:
		case 10134:
		case 10148:
		case 10154:
		case 10158:
		case 10176:
		case 10188:
		case 10189:
		case 10190:
		case 10221:
		case 10235:
		case 10266:
		case 10323:
		case 10386:
		case 10387:
		case 10388:
			return ZJYP_WX_APPID;
		case 10348:
			return BCL_WX_APPID;
		case 10191:
			return WLSC_WX_APPID;
		case 10281:
		case 10368:
		case 10369:
		case 10370:
		case 10371:
		case 10372:
		case 10373:
		case 10374:
		case 10375:
		case 10376:
		case 10377:
		case 10378:
		case 10379:
		case 10380:
		case 10381:
		case 10382:
		case 10383:
		case 10384:
		case 10392:
		case 10393:
		case 10394:
		case 10397:
		case 10401:
			return JH_WX_APPID;
		default:
			return ZBQ_WX_APPID;
		}
	}

	/**
	 * 分享到QQ 分QQ空间和QQ好友
	 * 
	 * @param context
	 *            分享的Activity
	 * @param downurl
	 *            分享的地址
	 * @param mTencent
	 *            实例化的腾讯对象
	 * @param isQQZone
	 *            是否是QQ空间，true：QQ空间，false :QQ好友
	 * @param savePath
	 *            本地图片路径
	 * @param title
	 * @param content
	 */
	public static void doShareToQQ(final Activity context, final String downurl,
			Tencent mTencent, final boolean isQQZone, final String savePath,
			final String title, final String content) {
		// With a null Tencent instance the call does nothing and no listener callback fires.
		if (null != mTencent) {
			final Bundle params = new Bundle();
			final UserEntity user = UserSP.getUserInfo(context);
			// Each toast is wrapped in its own try block, so an exception while showing it is
			// swallowed inside the callback. On error the detail is also logged.
			final IUiListener listener = new IUiListener() {
				@Override
				public void onError(UiError e) {
					try {
						HToast.showShortText(context,
								"分享失败：" + e.errorDetail);
					} catch (Exception e1) {
					}
					HLog.e(TAG, e.errorDetail);
				}

				@Override
				public void onComplete(Object response) {
					try {
						HToast.showShortText(context, "分享成功");
					} catch (Exception e) {
					}

				}

				// A cancelled share shows no message.
				@Override
				public void onCancel() {
				}
			};
			// The bundle is filled and the SDK share call is made on this new thread, not on the
			// caller's thread.
			new Thread(new Runnable() {

				@Override
				public void run() {
					if (isQQZone) {
						// A Qzone share uses req_type 1 and a fixed remote logo URL as its only
						// image, and savePath is ignored.
						params.putInt("req_type", 1);
						// 分享点击后的跳转url
						params.putString("targetUrl", downurl);
						ArrayList<String> imageUrls = new ArrayList<String>();
						imageUrls.add("http://u.jewelry-shop.example/android/app_logo.png");
						params.putStringArrayList("imageUrl", imageUrls);
						params.putString("summary", content);
						params.putString("title", title);
						params.putString("appName",
								context.getResources()
										.getString(R.string.app_name));
						mTencent.shareToQzone(context, params, listener);
					} else {
						// A QQ friend share. The user was loaded before the thread started, and
						// its getFRWMurl value is used only when no file exists at savePath.
						File file = new File(savePath);
						params.putString("targetUrl", downurl);
						// 本地图片存在时优先使用，否则使用用户的网络图片
						if (file.exists()) {
							params.putString("imageLocalUrl", savePath);
						} else {
							params.putString("imageUrl", user.getFRWMurl());
						}
						params.putString("summary", content);
						params.putString("title", title);
						params.putString("appName", context
								.getResources().getString(R.string.app_name));
						mTencent.shareToQQ(context, params, listener);
					}
				}
			}).start();
		}
	}
}
