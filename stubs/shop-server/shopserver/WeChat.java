package shopserver;

import java.math.BigInteger;
import java.security.SecureRandom;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the WeChat web API (api.weixin.qq.com, reached over https through the front): the
 * sign-in code exchange, the token refresh and the user info. The WeChat accounts are the store's
 * "wechatAccounts", each with the authorisation code that WeChat hands the app when that account
 * authorises; tokens are made at run time. A refusal has WeChat's {errcode, errmsg} shape.
 */
final class WeChat {

	private static final SecureRandom RANDOM = new SecureRandom();

	private WeChat() {
	}

	/** sns/oauth2/access_token?appid=&secret=&code=&grant_type=authorization_code */
	static Object accessToken(Store s, Req r) {
		// Unlike WeChat, appid and secret are ignored, a code works any number of times, and no
		// token made here ever expires.
		JSONObject account = r.get("code").isEmpty() ? null : s.first("wechatAccounts", "code", r.get("code"));
		if (account == null) {
			return error(40029, "invalid code");
		}
		String refreshToken = token();
		s.wxRefreshTokens.put(refreshToken, account.optString("openid"));
		return grant(s, account.optString("openid"), refreshToken);
	}

	/** sns/oauth2/refresh_token?appid=&grant_type=refresh_token&refresh_token= : a new access token */
	static Object refreshToken(Store s, Req r) {
		String openid = s.wxRefreshTokens.get(r.get("refresh_token"));
		if (openid == null) {
			return error(40030, "invalid refresh_token");
		}
		return grant(s, openid, r.get("refresh_token"));
	}

	/** sns/userinfo?access_token=&openid= : the profile of the account the token was granted to */
	static Object userInfo(Store s, Req r) throws JSONException {
		String openid = s.wxTokens.get(r.get("access_token"));
		if (openid == null) {
			return error(40001, "invalid credential, access_token is invalid or not latest");
		}
		if (!openid.equals(r.get("openid"))) {
			return error(40003, "invalid openid");
		}
		JSONObject info = new JSONObject(s.first("wechatAccounts", "openid", openid).toString());
		info.remove("code");
		return Store.put(info, "privilege", new JSONArray());
	}

	private static JSONObject grant(Store s, String openid, String refreshToken) {
		String accessToken = token();
		s.wxTokens.put(accessToken, openid);
		return Store.obj("access_token", accessToken, "expires_in", 7200, "refresh_token", refreshToken, "openid",
				openid, "scope", "snsapi_userinfo");
	}

	private static String token() {
		return new BigInteger(160, RANDOM).toString(36);
	}

	private static JSONObject error(int code, String message) {
		return Store.obj("errcode", code, "errmsg", message);
	}
}
