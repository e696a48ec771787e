package shopserver;

import java.util.Random;

import org.json.JSONObject;

/** Accounts: the SMS gateway, uapi login/registration and the WeChat app-login of qgqx. */
final class Accounts {

	private static final Random RANDOM = new Random();

	private Accounts() {
	}

	/** the {message:{msg, succ, userId}} reply of uapi */
	private static JSONObject message(String msg, boolean succ, Object userId) {
		return Store.obj("message", Store.obj("msg", msg, "succ", succ, "userId", String.valueOf(userId)));
	}

	/** SendSms/SendSms?mobile= : makes a code for the mobile and "sends" it (prints it) */
	static Object sendSms(Store s, Req r) {
		String mobile = r.get("mobile");
		if (!mobile.matches("1\\d{10}")) {
			return message("手机号码格式不正确", false, 0);
		}
		String code = String.format("%06d", RANDOM.nextInt(1000000));
		s.sms.put(mobile, code);
		System.out.println("[shop-server] SMS to " + mobile + ": 您的验证码是" + code);
		return message("验证码发送成功", true, 0);
	}

	/** SendSms/CheckCaodeOrMobile?MobileNumber=&MobileValidCode= */
	static Object checkCode(Store s, Req r) {
		String mobile = r.get("MobileNumber");
		String code = s.sms.get(mobile);
		if (code == null || !code.equals(r.get("MobileValidCode"))) {
			return message("验证码错误", false, 0);
		}
		if (s.first("users", "mobile", mobile) != null) {
			return message("该手机号已注册", false, 0);
		}
		if (!s.verified.contains(mobile)) {
			s.verified.add(mobile);
		}
		return message("验证码正确", true, 0);
	}

	/** User/Login?LoginName=&pwd= : the password, or the last SMS code sent to the mobile */
	static Object login(Store s, Req r) {
		String mobile = r.get("LoginName");
		String pwd = r.get("pwd");
		JSONObject user = mobile.isEmpty() ? null : s.first("users", "mobile", mobile);
		if (user == null) {
			return message("该手机号未注册", false, 0);
		}
		if (!pwd.equals(user.optString("password")) && !pwd.equals(s.sms.get(mobile))) {
			return message("密码或验证码错误", false, 0);
		}
		return message("登录成功", true, user.optInt("id"));
	}

	/**
	 * User/Register_App?cellPhone=&loginPassword=&UserId=&ActiveCode= : the mobile must have passed
	 * CheckCaodeOrMobile; UserId is the account app-login made for the WeChat user (0: none).
	 */
	static Object register(Store s, Req r) {
		String mobile = r.get("cellPhone");
		String password = r.get("loginPassword");
		if (!s.verified.contains(mobile)) {
			return message("请先验证手机号", false, 0);
		}
		if (s.first("users", "mobile", mobile) != null) {
			return message("该手机号已注册", false, 0);
		}
		if (password.length() < 6) {
			return message("密码不能少于6位", false, 0);
		}
		JSONObject referrer = referrer(s, r.get("ActiveCode"));
		if (referrer == null && !r.get("ActiveCode").isEmpty()) {
			return message("推荐码无效", false, 0);
		}
		JSONObject user = s.user(r.get("UserId"));
		if (user == null || !user.optString("mobile").isEmpty()) {
			user = newUser(s, s.root.optString("defaultChannel"));
			Store.put(user, "nick_name", "用户" + mobile.substring(mobile.length() - 4));
		}
		Store.put(user, "mobile", mobile, "password", password);
		if (referrer != null && user.optInt("parent_id") == 0) {
			Store.put(user, "parent_id", referrer.optInt("id"));
		}
		s.verified.remove(mobile);
		return message("注册成功", true, user.optInt("id"));
	}

	/**
	 * qgqx action=app-login: the WeChat profile (openid, nickname, headimgurl, ...) signs in or
	 * creates the member; companyid is the shop, ActiveCode an optional referrer.
	 */
	static Object appLogin(Store s, Req r) {
		String openid = r.get("openid");
		if (openid.isEmpty()) {
			return Store.obj("succ", false, "msg", "缺少openid");
		}
		JSONObject user = s.first("users", "openid", openid);
		if (user == null) {
			user = newUser(s, r.get("companyid"));
			Store.put(user, "openid", openid);
		}
		if (!r.get("nickname").isEmpty()) {
			Store.put(user, "nick_name", r.get("nickname"));
		}
		if (!r.get("headimgurl").isEmpty()) {
			Store.put(user, "head_image", r.get("headimgurl"));
		}
		JSONObject referrer = referrer(s, r.get("ActiveCode"));
		if (referrer != null && user.optInt("parent_id") == 0 && referrer != user) {
			Store.put(user, "parent_id", referrer.optInt("id"));
		}
		JSONObject result = Store.obj("ID", user.optInt("id"), "OpenID", openid,
				"UserIdentity", user.optInt("identity"), "CompanyID", user.optString("cid"));
		return Store.obj("succ", true, "msg", "登录成功", "result", result.toString());
	}

	/** an invitation code names the referrer by member id or mobile */
	private static JSONObject referrer(Store s, String code) {
		if (code.isEmpty()) {
			return null;
		}
		JSONObject user = s.user(code);
		return user != null ? user : s.first("users", "mobile", code);
	}

	/** a new member of a shop, added to the store */
	static JSONObject newUser(Store s, String cid) {
		int id = s.nextId("users", "id");
		JSONObject user = Store.obj("id", id, "mobile", "", "password", "", "nick_name", "会员" + id,
				"openid", "", "wx", "", "cid", s.channel(cid).optString("cid"), "userType", 0, "identity", 0,
				"parent_id", 0, "staff", false, "register_time", Store.now(),
				"head_image", "http://img.shop.example/head/" + id + ".png");
		s.arr("users").put(user);
		return user;
	}
}
