// Stand-in for the WeChat SDK's factory (com.tencent.mm.sdk.openapi.WXAPIFactory).
// The real SDK is not rebuilt here. The IWXAPI it makes acts as on a phone without WeChat;
// IWXAPI's header describes the Intent extras handleIntent reads.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;

public final class WXAPIFactory {

	private WXAPIFactory() {
	}

	public static IWXAPI createWXAPI(Context context, String appId) {
		return new StandInWXAPI();
	}

	public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
		return new StandInWXAPI();
	}

	private static class StandInWXAPI implements IWXAPI {

		@Override
		public boolean registerApp(String appId) {
			return true;
		}

		@Override
		public boolean sendReq(BaseReq req) {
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
