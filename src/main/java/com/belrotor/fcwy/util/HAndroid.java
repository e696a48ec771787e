/*
 * Wraps device and package queries, system services and sharing intents behind static methods.
 * getDeviceImei falls back to an identifier stored in UserSP, so the value stays the same across
 * calls when no IMEI can be read. getCodeBitmap reads the image cache under PathUtil.CACHE_IMG,
 * keyed by the MD5 of the URL. The WeChat, SMS and Weibo methods each build an intent or request
 * and hand it straight to the system or to the given IWXAPI.
 */
package com.belrotor.fcwy.util;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.belrotor.fcwy.data.sp.UserSP;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;

import java.io.File;
import java.util.UUID;

import cn.jpush.android.api.JPushInterface;

/**
 * @ClassName: HAndroid
 * @Description: 设备、应用信息和系统功能（剪贴板、短信、分享、打开应用等）
 */
public class HAndroid {

	/**
	 * 设备IMEI，无法获取时返回null
	 */
	@SuppressWarnings("deprecation")
	public static String imei(Context context) {
		// Reading the device id needs phone-state permission; without it a SecurityException is
		// thrown, and it is mapped to null here.
		try {
			TelephonyManager tm = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			return tm.getDeviceId();
		} catch (SecurityException e) {
			// 没有读取手机状态的权限
			return null;
		}
	}

	/**
	 * 设备标识（请求参数 wx/fromcode 用）：IMEI；没有IMEI时使用保存的标识，
	 * 还没有时生成一个并保存
	 */
	public static String getDeviceImei(Context context) {
		String deviceId = imei(context);
		// An empty id or "0" counts as unreadable, so the id saved earlier is used instead.
		if (TextUtils.isEmpty(deviceId) || "0".equals(deviceId)) {
			deviceId = UserSP.getIMEI(context);
			if (deviceId == null) {
				// A random UUID with its dashes removed gives 32 hex characters. It is saved so
				// that later calls return this same id instead of making a new one.
				deviceId = UUID.randomUUID().toString().replace("-", "");
				UserSP.updateIMEI(context, deviceId);
			}
		}
		return deviceId;
	}

	/**
	 * 网络是否可用
	 */
	public static boolean networkStatusOK(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	public static int getScreenWidth(Activity activity) {
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		return dm.widthPixels;
	}

	public static int getScreenHeight(Activity activity) {
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		return dm.heightPixels;
	}

	public static int dp2px(Context context, float dp) {
		float density = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncating rounds to the nearest pixel. For example, 5dp at density
		// 1.5 gives 7.5 + 0.5 = 8.0, so 8, where plain truncation would give 7.
		return (int) (dp * density + 0.5f);
	}

	/**
	 * 本应用的版本号（versionCode），读取失败时为0
	 */
	public static int getVerCode(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			return 0;
		}
	}

	/**
	 * 指定包名的应用的版本号（versionCode），未安装时为0
	 */
	public static int getVerCode(Context context, String packageName) {
		try {
			return context.getPackageManager().getPackageInfo(packageName, 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			return 0;
		}
	}

	/**
	 * 本应用的版本名称（versionName），读取失败时为""
	 */
	public static String getVerName(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	/**
	 * 是否安装了指定包名的应用
	 */
	public static boolean isPkgInstalled(Context context, String packageName) {
		try {
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * 打开指定包名的应用（未安装时不做任何事）
	 */
	public static void openApp(Context context, String packageName) {
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
		if (intent != null) {
			context.startActivity(intent);
		}
	}

	/**
	 * 复制文字到剪贴板
	 * 
	 * @param toastMsg 复制后的提示，为null时不提示
	 */
	public static void copyContent(String text, Context context, String toastMsg) {
		ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
		cm.setPrimaryClip(ClipData.newPlainText(null, text));
		if (toastMsg != null) {
			HToast.showShortText(context, toastMsg);
		}
	}

	/**
	 * 填入地址中的占位符：$m$ 手机号，$wx$ 设备标识，$cid$ 渠道号
	 * 
	 * @return 替换后的地址，url为null时返回""
	 */
	public static String getReplaceUrl(String url, String mobile, String wxId, String channel) {
		if (url == null) {
			return "";
		}
		// The replacements run in turn, and placeholders that are absent are left alone. For
		// example, "a?m=$m$&c=$cid$" with "138", "w" and "7" becomes "a?m=138&c=7". Every
		// replacement value must be non-null, because String.replace throws on a null replacement.
		return url.replace("$m$", mobile).replace("$wx$", wxId).replace("$cid$", channel);
	}

	/**
	 * 店铺二维码图片：用户的二维码地址（UserEntity.getFRWMurl）已缓存时读取缓存，否则为null
	 */
	public static Bitmap getCodeBitmap(Context context) {
		String url = UserSP.getUserInfo(context).getFRWMurl();
		if (TextUtils.isEmpty(url)) {
			return null;
		}
		// Only an image saved under the MD5 of this exact URL is found. A missing file returns
		// null instead of attempting a decode.
		String path = PathUtil.CACHE_IMG + MD5.md5(url);
		if (!new File(path).exists()) {
			return null;
		}
		return BitmapFactory.decodeFile(path);
	}

	/**
	 * 推送统计：界面恢复
	 */
	public static void onJPushResume(Context context) {
		JPushInterface.onResume(context);
	}

	/**
	 * 推送统计：界面暂停
	 */
	public static void onJPushPause(Context context) {
		JPushInterface.onPause(context);
	}

	/**
	 * 微信请求的标识：类型加当前毫秒数
	 */
	public static String buildTransaction(String type) {
		// The current millisecond count keeps ids from separate requests apart. A null type gives
		// the bare millisecond count.
		return (type == null) ? String.valueOf(System.currentTimeMillis())
				: type + System.currentTimeMillis();
	}

	/**
	 * 用调用方的微信接口分享网页到微信（与 InitWexin.shareAppToWexin 相同，但使用传入的 IWXAPI，
	 * 即按渠道注册的微信APPID）
	 * 
	 * @param scene 1：分享到朋友圈，其他：分享给好友
	 * @param bitmap 缩略图（分享后回收）
	 */
	public static void shareAppToWexin(int scene, Bitmap bitmap, Activity activity, IWXAPI api,
			String url, String title, String text) {
		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = url;
		WXMediaMessage msg = new WXMediaMessage(webpage);
		msg.title = title;
		msg.description = text;
		// The image is scaled to a 140x140 thumbnail. createScaledBitmap can return the same
		// object when the size already matches, so the source is recycled only when a separate
		// copy exists. bmpToByteArray then recycles the thumbnail after encoding it, so the
		// caller's bitmap must not be used after this call.
		Bitmap thumbBmp = Bitmap.createScaledBitmap(bitmap, 140, 140, true);
		if (thumbBmp != bitmap) {
			bitmap.recycle();
		}
		msg.thumbData = HImage.bmpToByteArray(thumbBmp, true);

		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = buildTransaction("webpage");
		req.message = msg;
		// Scene 1 posts to the WeChat Moments timeline; any other value sends the page to a chat
		// session.
		req.scene = scene == 1 ? SendMessageToWX.Req.WXSceneTimeline
				: SendMessageToWX.Req.WXSceneSession;
		api.sendReq(req);
	}

	/**
	 * 发送短信（打开短信编辑界面）
	 */
	public static void sendSMS(Activity activity, String text) {
		// An "smsto:" URI with no number opens the SMS composer with the recipient left blank and
		// the body prefilled from sms_body.
		Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"));
		intent.putExtra("sms_body", text);
		activity.startActivity(intent);
	}

	/**
	 * 发送带图片的彩信
	 */
	public static void sendPhotoSMS(Activity activity, String imagePath, String title, String text) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("image/*");
		intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(imagePath)));
		intent.putExtra("subject", title);
		intent.putExtra("sms_body", text);
		// The text goes in both sms_body and EXTRA_TEXT, so messaging apps and other share targets
		// both receive it. The chooser is titled with the title.
		intent.putExtra(Intent.EXTRA_TEXT, text);
		activity.startActivity(Intent.createChooser(intent, title));
	}

	/**
	 * 分享文字和图片到新浪微博客户端；未安装微博时让用户选择分享方式
	 */
	public static void sinaShare(Activity activity, String text, String imagePath) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		File image = new File(imagePath);
		// The image is attached only when the file exists; otherwise the share is sent as plain
		// text.
		if (image.exists()) {
			intent.setType("image/*");
			intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(image));
		} else {
			intent.setType("text/plain");
		}
		intent.putExtra(Intent.EXTRA_TEXT, text);
		intent.setPackage("com.sina.weibo");
		// If no Weibo activity can take the intent, the package is cleared and the intent is
		// wrapped in a chooser. Without this step, startActivity would throw
		// ActivityNotFoundException.
		if (intent.resolveActivity(activity.getPackageManager()) == null) {
			intent.setPackage(null);
			intent = Intent.createChooser(intent, null);
		}
		activity.startActivity(intent);
	}
}
