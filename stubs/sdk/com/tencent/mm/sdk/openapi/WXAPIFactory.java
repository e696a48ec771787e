// Stand-in for the WeChat SDK's factory (com.tencent.mm.sdk.openapi.WXAPIFactory).
// The real SDK is not rebuilt here. The IWXAPI it makes acts as on a phone without WeChat;
// IWXAPI's header describes the Intent extras handleIntent reads.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelpay.PayReq;

public final class WXAPIFactory {

	private WXAPIFactory() {
	}

	/**
	 * Context and appId are ignored in this stub, and each call returns a new object that acts as
	 * if WeChat were not installed; the SDK's factory instead builds an API object tied to the
	 * given app id.
	 */
	public static IWXAPI createWXAPI(Context context, String appId) {
		return new StandInWXAPI();
	}

	/**
	 * checkSignature is ignored in this stub as well, whereas the SDK uses it to decide whether to
	 * verify the signature of the WeChat app it talks to.
	 */
	public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
		return new StandInWXAPI();
	}

	private static class StandInWXAPI implements IWXAPI {

		@Override
		public boolean registerApp(String appId) {
			return true;
		}

		/** Nothing reaches WeChat; the log (tag WXAPI) tells what would have been sent. */
		@Override
		public boolean sendReq(BaseReq req) {
			String what = "type " + req.getType();
			if (req instanceof SendMessageToWX.Req && ((SendMessageToWX.Req) req).message != null) {
				SendMessageToWX.Req share = (SendMessageToWX.Req) req;
				what = "share scene=" + share.scene + " title=" + share.message.title + " url="
						+ (share.message.mediaObject != null ? share.message.mediaObject.webpageUrl : null)
						+ " thumb=" + (share.message.thumbData != null ? share.message.thumbData.length : 0);
			} else if (req instanceof PayReq) {
				PayReq pay = (PayReq) req;
				what = "pay appId=" + pay.appId + " partnerId=" + pay.partnerId + " prepayId=" + pay.prepayId
						+ " package=" + pay.packageValue + " nonceStr=" + pay.nonceStr + " timeStamp=" + pay.timeStamp
						+ " sign=" + pay.sign;
			}
			Log.i("WXAPI", "not sent, no WeChat: " + what);
			return false;
		}

		@Override
		public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
			if (intent == null || !intent.hasExtra("_wxapi_command_type")) {
				return false;
			}
			final int type = intent.getIntExtra("_wxapi_command_type", 0);
			if (intent.hasExtra("_wxapi_baseresp_errcode")) {
				BaseResp resp;
				if (type == 1) {
					SendAuth.Resp auth = new SendAuth.Resp();
					auth.code = intent.getStringExtra("_wxapi_sendauth_resp_token");
					resp = auth;
				} else {
					resp = new BaseResp() {
						@Override
						public int getType() {
							return type;
						}
					};
				}
				resp.errCode = intent.getIntExtra("_wxapi_baseresp_errcode", 0);
				handler.onResp(resp);
			} else {
				handler.onReq(new BaseReq() {
					@Override
					public int getType() {
						return type;
					}
				});
			}
			return true;
		}
	}
}
