/*
 * Receives WeChat SDK callbacks for login authorization and share results: onCreate and
 * onNewIntent hand the intent to IWXAPI, which calls back onReq or onResp. onResp shows a toast
 * and finishes. On a successful SendAuth response carrying a code, it first starts GetTokenThread,
 * which requests an access token over HTTP. On success that task stores the expiry, openid,
 * refresh token and access token through AppDataKeeper and broadcasts "login_action". A user
 * cancel broadcasts "login_cancle" instead.
 */
package com.zendevio.fxshop.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.belrotor.fcwy.data.AppDataKeeper;
import com.belrotor.fcwy.json.JsonResult;
import com.belrotor.fcwy.net.FunctionOfUrl;
import com.belrotor.fcwy.net.NetAsyncTask;
import com.belrotor.fcwy.util.HToast;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.HashMap;
import java.util.Map;

/**
 * 微信授权登录和分享的回调
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

	private static final String TAG = "WXEntryActivity";
	/**
	 * Created in onCreate and reused by onNewIntent to dispatch later intents to this handler.
	 */
	private IWXAPI api;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Any failure while creating the API or handling the intent closes the activity, since
		// otherwise no callback would arrive to finish it.
		try {
			api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", false);
			api.handleIntent(getIntent(), this);
		} catch (Exception e) {
			finish();
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent keeps getIntent in step with the newest intent before that intent is handled.
		setIntent(intent);
		api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
		// A null request closes the activity; non-null requests are only logged and leave it open.
		if (req == null) {
			finish();
		} else {
			switch (req.getType()) {
			case 3:
				Log.d(TAG, "COMMAND_GETMESSAGE_FROM_WX");
				break;
			case 4:
				Log.d(TAG, "COMMAND_SHOWMESSAGE_FROM_WX");
				break;
			default:
				break;
			}
		}

	}

	@Override
	public void onResp(BaseResp resp) {
		// A null response is reported to the user as an authorization failure.
		if (resp == null) {
			HToast.showLongText(this, "授权失败");
			finish();
		} else {
			String result = "";

			switch (resp.errCode) {
			case BaseResp.ErrCode.ERR_OK:
				result = "分享成功";
				// 分享的回应不是SendAuth.Resp，没有授权码
				String code = resp instanceof SendAuth.Resp ? ((SendAuth.Resp) resp).code : null;
				// 带有授权码时为登录授权，换取access token
				if (!TextUtils.isEmpty(code)) {
					result = "授权登录成功";
					// The code goes to GetTokenThread to be traded for a token; the activity still
					// finishes below without waiting for the task.
					new GetTokenThread().execute(code);
				}
				break;
			case BaseResp.ErrCode.ERR_USER_CANCEL:
				result = "取消成功";
				// Components listening for this action learn that the login was cancelled.
				Intent intent = new Intent("login_cancle");
				sendBroadcast(intent);
				break;
			case BaseResp.ErrCode.ERR_AUTH_DENIED:
				result = "认证失败";
				break;
			// Every other error code, including a failed auth request, is reported as a share
			// failure.
			default:
				result = "分享失败";
				break;
			}
			Log.d(TAG, result);
			if (result != null) {
				HToast.showLongText(this, result);
			}
			finish();
		}
	}

	private class GetTokenThread extends NetAsyncTask {
		JsonResult result;

		protected String handleNetworkProcess(String... arg0) throws Exception {
			Map<String, String> maps = new HashMap<String, String>();
			maps.put("appid", "YOUR_WX_APP_ID");
			maps.put("secret", "YOUR_WX_APP_SECRET");
			// arg0[0] is the authorization code passed to execute; calling execute with no
			// arguments would throw here.
			maps.put("code", arg0[0]);
			maps.put("grant_type", "authorization_code");
			result = httptask.getRequestbyGETmapHave(
					FunctionOfUrl.Function.GET_WX_TOKEN, maps);
			
			// Returns "0" when any JSON result came back and "1" when none did; whether the call
			// succeeded is checked later in handleResult through isSuccess.
			return result != null ? "0" : "1";
		}

		@Override
		protected void handlePreExecute() {
		}

		@Override
		protected void handleResult() {
			// Only a successful result saves the four token values and broadcasts login_action. A
			// failed result shows a toast such as "[code]message" built from its state code and
			// message, and a missing result shows nothing.
			if (result != null && result.isSuccess()) {
				
				AppDataKeeper.writeExpires_in(WXEntryActivity.this,
						result.getExpires_in());
				AppDataKeeper.writeOpenId(WXEntryActivity.this,
						result.getOpenid());
				AppDataKeeper.writeRefreshToken(WXEntryActivity.this,
						result.getRefresh_token());
				AppDataKeeper.writeToken(WXEntryActivity.this,
						result.getAccess_token());
				Intent intent = new Intent("login_action");
				sendBroadcast(intent);
			} else if (result != null) {
				HToast.showShortText(WXEntryActivity.this,
						"[" + result.getStateCode() + "]" + result.getMessage());
			}
		}
	}

}
