/*
 * Wraps the WeChat open SDK for one context. The constructor creates the API handle and registers
 * the fixed ZBQ_WX_APPID, and each later method builds one request object and hands it to that
 * same handle. Login asks for user-info authorization. Sharing sends a web page link with a
 * 140x140 thumbnail either to moments or to a chat. Payment fills a pay request from fields the
 * caller supplies.
 */
package com.belrotor.fcwy.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.zendevio.fxshop.R;

/** 
 * @ClassName: InitWexin 
 * @Description: 初始化微信
 */
public class InitWexin {
	/**
	 * Used only to load the fallback app icon when a share is made without an image.
	 */
	private Context mContext;
	private IWXAPI mWapi;

	@SuppressWarnings("deprecation")
	public InitWexin(Context c) {
		mContext = c;
		mWapi = WXAPIFactory.createWXAPI(c,UmengShareUtil.ZBQ_WX_APPID);
		mWapi.registerApp(UmengShareUtil.ZBQ_WX_APPID);
	}

	/**
	 * 登录微信方法
	 */
	public void loginWexin() {
		SendAuth.Req req = new SendAuth.Req();
		// Requests access to the user's profile. The state string goes out with the request so
		// that the auth response can be matched to it.
		req.scope = "snsapi_userinfo";
		req.state = "com.belrotor.fcwy";
		mWapi.sendReq(req);
	}

	/**
	 * 分享应用内容到微信
	 * 
	 * @param shareType
	 *            1：分享到朋友圈，其他：分享给好友
	 * @param img
	 *            缩略图，为空时使用app图标
	 * @param app_content
	 *            分享的内容
	 */
	public void shareAppToWexin(int shareType, Bitmap img, String downurl,
			String title, String app_content) {
		// 初始化一个WXWebpageObject，填写url
		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = downurl;
		// 用 WXWebpageObject 对象初始化一个 WXMediaMessage 对象
		WXMediaMessage msg = new WXMediaMessage(webpage);
		msg.title = title;// 标题
		msg.description = app_content;// 详情
		// 没有图片时使用应用图标
		if (img == null) {
			img = BitmapFactory.decodeResource(mContext.getResources(),
					R.drawable.app_logo);
		}
		// 设置缩略图
		Bitmap thumbBmp = Bitmap.createScaledBitmap(img, 140, 140, true);
		// 缩放结果可能就是原图，此时不能先回收
		if (thumbBmp != img) {
			img.recycle();
		}
		msg.thumbData = HImage.bmpToByteArray(thumbBmp, true);

		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = buildTransaction("webpage");
		req.message = msg;
		// Any shareType other than 1, including 0 or negative values, is sent to a single chat.
		req.scene = shareType == 1 ? SendMessageToWX.Req.WXSceneTimeline
				: SendMessageToWX.Req.WXSceneSession;
		mWapi.sendReq(req);
	}

	public void sendPay(String prepayId, String noceStr, String timeStamp,
			String sign) {
		PayReq request = new PayReq();
		request.appId = UmengShareUtil.ZBQ_WX_APPID;
		request.partnerId = "YOUR_WX_PARTNER_ID";
		request.prepayId = prepayId;
		request.packageValue = "Sign=WXPay";
		request.nonceStr = noceStr;
		request.timeStamp = timeStamp;
		request.sign = sign;
		// Registers the same app id again before sending, as the constructor already did.
		mWapi.registerApp(UmengShareUtil.ZBQ_WX_APPID);
		mWapi.sendReq(request);
	}

	/**
	 * Tags a request with the type plus the current millisecond count. For example, "webpage" at
	 * 12345 ms gives "webpage12345", and a null type gives only "12345".
	 */
	public String buildTransaction(final String type) {
		return (type == null) ? String.valueOf(System.currentTimeMillis())
				: type + System.currentTimeMillis();
	}
}
