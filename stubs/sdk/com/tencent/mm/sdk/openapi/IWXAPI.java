// Stand-in for the WeChat SDK's API object (com.tencent.mm.sdk.openapi.IWXAPI).
// The real SDK is not rebuilt here. The stand-in acts as on a phone without WeChat: nothing is
// ever sent to WeChat.
//
// handleIntent reads these plain Intent extras (what WeChat's answer carries in this stand-in):
//   "_wxapi_command_type"         int     the command: 1 sign-in, 2 share, 3/4 requests from
//                                         WeChat, 5 pay
//   "_wxapi_baseresp_errcode"     int     present for a response: its errCode (BaseResp.ErrCode)
//   "_wxapi_sendauth_resp_token"  String  for a sign-in response: the authorization code
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;

public interface IWXAPI {

	/** Registers the app id with WeChat; true. */
	boolean registerApp(String appId);

	/** Sends a request to WeChat. Without WeChat nothing is sent: false. */
	boolean sendReq(BaseReq req);

	/**
	 * Hands the request or response that intent carries (see the extras above) to handler;
	 * false if the intent carries neither.
	 */
	boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
