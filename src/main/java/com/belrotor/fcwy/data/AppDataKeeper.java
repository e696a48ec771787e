/*
 * Stores and reads small pieces of app and user state in one SharedPreferences file, with a static
 * write and read pair for each key. Every method opens the same named file afresh, and does
 * nothing or returns a default when the context is null. Writers commit synchronously, so the
 * value is on disk before the call returns. Readers fall back to a per-key default when the key
 * was never written: null for most strings, a fixed placeholder text for the sum, time, role and
 * popularity strings, 0 for ints, and false or true for flags. clear removes every key at once.
 */
package com.belrotor.fcwy.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.text.TextUtils;

public class AppDataKeeper {

	/**
	 * Name of the single preferences file that every method here reads and writes; changing it
	 * leaves data already stored under the old name unreachable by this class.
	 */
	private static final String PREFERENCES_NAME = "com_fcwy_data";

	private static final String APP_START_IMG = "app_start_img";

	/**
	 * Saves the start image address; a null url returns early, so an existing value is kept rather
	 * than removed.
	 */
	public static void writeAppImg(Context context, String url) {
		if (context == null || url == null) {
			return;
		}
		SharedPreferences preferences = context.getSharedPreferences(
				PREFERENCES_NAME, Context.MODE_APPEND);
		Editor editer = preferences.edit();
		editer.putString(APP_START_IMG, url);
		// commit writes synchronously on the calling thread and its boolean result is dropped, so
		// callers never learn whether the write succeeded.
		editer.commit();
	}

	/**
	 * Returns null both for a null context and when no image was ever saved, so callers must check
	 * for null before using it.
	 */
	public static String readAppImg(Context context) {
		if (context == null) {
			return null;
		}

		SharedPreferences preferences = context.getSharedPreferences(
				PREFERENCES_NAME, Context.MODE_APPEND);
		return preferences.getString(APP_START_IMG, null);
	}

	private static final String ACCESS_TOKEN = "access_token";

	/**
	 * Stores the access token; null is ignored, so within this class the token can only be erased
	 * through clear.
	 */
	public static void writeToken(Context context, String token) {
		if (context == null || token == null) {
			return;
		}
		SharedPreferences preferences = context.getSharedPreferences(
				PREFERENCES_NAME, Context.MODE_APPEND);
		Editor editer = preferences.edit();
		editer.putString(ACCESS_TOKEN, token);
		editer.commit();
	}

	/**
	 * Returns the saved access token, or null when none was written or the context is null.
	 */
	public static String readToken(Context context) {
		if (context == null) {
			return null;
		}

		SharedPreferences preferences = context.getSharedPreferences(
				PREFERENCES_NAME, Context.MODE_APPEND);
		return preferences.getString(ACCESS_TOKEN, null);
	}

	private static final String REFRESH_TOKEN = "refresh_token";

	/**
	 * Same pattern as writeToken but under its own key, so the two tokens can be replaced
	 * independently of each other.
	 */
	public static void writeRefreshToken(Context context, String token) {
		if (context == null || token == null) {
			return;
		}
		SharedPreferences preferences = context.getSharedPreferences(
				PREFERENCES_NAME, Context.MODE_APPEND);
		Editor editer = preferences.edit();
		editer.putString(REFRESH_TOKEN, token);
		editer.commit();
	}

	public static String readRefreshToken(Context context) {
		if (context == null) {
			return null;
		}

		SharedPreferences preferences = context.getSharedPreferences(
				PREFERENCES_NAME, Context.MODE_APPEND);
		return preferences.getString(REFRESH_TOKEN, null);
	}

	private static final String EXPIRES = "expires_in";

	/**
	 * The expiry is kept as a string exactly as given; no parsing or unit conversion happens here,
	 * so readers must convert it themselves.
	 */
	public static void writeExpires_in(Context context, String value) {
		if (context == null || value == null) {
			return;
		}
		SharedPreferences preferences = context.getSharedPreferences(
				PREFERENCES_NAME, Context.MODE_APPEND);
		Editor editer = preferences.edit();
		editer.putString(EXPIRES, value);
		editer.commit();
	}

	public static String readExpires_in(Context context) {
		if (context == null) {
			return null;
		}

		SharedPreferences preferences = context.getSharedPreferences(
				PREFERENCES_NAME, Context.MODE_APPEND);
		return preferences.getString(EXPIRES, null);
	}

	private static final String OPEN_ID = "openid";

	/**
	 * Null values are skipped, so an earlier openid survives a call with null.
	 */
	public static void writeOpenId(Context context, String value) {
		if (context == null || value == null) {
			return;
		}
		SharedPreferences preferences = context.getSharedPreferences(
				PREFERENCES_NAME, Context.MODE_APPEND);
		Editor editer = preferences.edit();
		editer.putString(OPEN_ID, value);
		editer.commit();
	}

	public static String readOpenId(Context context) {
		if (context == null) {
			return null;
		}

		SharedPreferences preferences = context.getSharedPreferences(
				PREFERENCES_NAME, Context.MODE_APPEND);
		return preferences.getString(OPEN_ID, null);
	}

	private static final String UNION_ID = "unionid";

	/**
	 * Null values are skipped, so an earlier unionid survives a call with null.
	 */
	public static void writeUnionID(Context context, String value) {
		if (context == null || value == null) {
			return;
		}
		SharedPreferences preferences = context.getSharedPreferences(
				PREFERENCES_NAME, Context.MODE_APPEND);
		Editor editer = preferences.edit();
		editer.putString(UNION_ID, value);
		editer.commit();
	}

	public static String readUnionID(Context context) {
		if (context == null) {
			return null;
		}

		SharedPreferences preferences = context.getSharedPreferences(
				PREFERENCES_NAME, Context.MODE_APPEND);
		return preferences.getString(UNION_ID, null);
	}

	private static final String NICK_NAME = "nickName";

	/**
	 * Stores the nickname unchanged; null leaves the previous one in place.
	 */
	public static void writeNickName(Context context, String value) {
		if (context == null || value == null) {
			return;
		}
		SharedPreferences preferences = context.getSharedPreferences(
				PREFERENCES_NAME, Context.MODE_APPEND);
		Editor editer = preferences.edit();
		editer.putString(NICK_NAME, value);
		editer.commit();
	}

	public static String readNickName(Context context) {
		if (context == null) {
			return null;
		}

		SharedPreferences preferences = context.getSharedPreferences(
				PREFERENCES_NAME, Context.MODE_APPEND);
		return preferences.getString(NICK_NAME, null);
	}

	private static final String HEAD_URL = "headUrl";

	/**
	 * Stores the head image address unchanged; null leaves the previous one in place.
	 */
	public static void writeHeadUrl(Context context, String value) {
		if (context == null || value == null) {
			return;
		}
		SharedPreferences preferences = context.getSharedPreferences(
				PREFERENCES_NAME, Context.MODE_APPEND);
		Editor editer = preferences.edit();
		editer.putString(HEAD_URL, value);
		editer.commit();
	}

	public static String readHeadUrl(Context context) {
		if (context == null) {
			return null;
		}

		SharedPreferences preferences = context.getSharedPreferences(
				PREFERENCES_NAME, Context.MODE_APPEND);
		return preferences.getString(HEAD_URL, null);
	}

	private static final String COMPANY_ID = "companyid";

	/**
	 * Unlike the string writers there is no value check, so any int, including 0 and negatives, is
	 * stored.
	 */
	public static void writeCompanyId(Context context, int value) {
		if (context == null) {
			return;
		}
		SharedPreferences preferences = context.getSharedPreferences(
				PREFERENCES_NAME, Context.MODE_APPEND);
		Editor editer = preferences.edit();
		editer.putInt(COMPANY_ID, value);
		editer.commit();
	}

	/**
	 * Returns 0 for a null context and for a missing key, so a stored 0 cannot be told apart from
	 * no value at all.
	 */
	public static int readCompanyId(Context context) {
		if (context == null) {
			return 0;
		}

		SharedPreferences preferences = context.getSharedPreferences(
				PREFERENCES_NAME, Context.MODE_APPEND);
		return preferences.getInt(COMPANY_ID, 0);
	}

	private static final String USER_IDENTITY = "UserIdentity";

	/**
	 * Any int is stored as given; there is no range check on the identity value.
	 */
	public static void writeUserIdentity(Context context, int value) {
		if (context == null) {
			return;
		}
		SharedPreferences preferences = context.getSharedPreferences(
				PREFERENCES_NAME, Context.MODE_APPEND);
		Editor editer = preferences.edit();
		editer.putInt(USER_IDENTITY, value);
		editer.commit();
	}

	/**
	 * Defaults to 0 like readCompanyId, with the same ambiguity between a stored 0 and a missing
	 * key.
	 */
	public static int readUserIdentity(Context context) {
		if (context == null) {
			return 0;
		}

		SharedPreferences preferences = context.getSharedPreferences(
				PREFERENCES_NAME, Context.MODE_APPEND);
		return preferences.getInt(USER_IDENTITY, 0);
	}

	private static final String USER_ID = "UserId";

	/**
	 * TextUtils.isEmpty rejects both null and "", so an empty id never overwrites a stored one.
	 */
	public static void writeUserId(Context context, String value) {
		if (context == null || TextUtils.isEmpty(value)) {
			return;
		}
		SharedPreferences preferences = context.getSharedPreferences(
				PREFERENCES_NAME, Context.MODE_APPEND);
		Editor editer = preferences.edit();
		editer.putString(USER_ID, value);
		editer.commit();
	}

	/**
	 * The null-context fallback is an empty string but a missing key gives null, so callers can
	 * see either value when no id is available.
	 */
	public static String readUserId(Context context) {
		if (context == null) {
			return "";
		}

		SharedPreferences preferences = context.getSharedPreferences(
				PREFERENCES_NAME, Context.MODE_APPEND);
		return preferences.getString(USER_ID, null);
	}

	/**
	 * Removes every key in the file, not only user data: tokens, ids, figures, flags, saved login
	 * and the start image address all go in one commit.
	 */
	public static void clear(Context context) {
		if (context == null) {
			return;
		}

		SharedPreferences preferences = context.getSharedPreferences(
				PREFERENCES_NAME, Context.MODE_APPEND);
		Editor editer = preferences.edit();
		editer.clear();
		editer.commit();
	}

	private static final String SALE_SUM = "SaleSum";

	/**
	 * There is no null check on the value; per the SharedPreferences contract, putString with null
	 * removes the key, so the next read returns the placeholder text.
	 */
	public static void writeSaleSum(Context context, String value) {
		if (context == null) {
			return;
		}
		SharedPreferences preferences = context.getSharedPreferences(
				PREFERENCES_NAME, Context.MODE_APPEND);
		Editor editer = preferences.edit();
		editer.putString(SALE_SUM, value);
		editer.commit();
	}

	/**
	 * A missing key yields the fixed placeholder text rather than null or empty, while a null
	 * context yields an empty string, so the two cases differ.
	 */
	public static String readSaleSum(Context context) {
		if (context == null) {
			return "";
		}

		SharedPreferences preferences = context.getSharedPreferences(
				PREFERENCES_NAME, Context.MODE_APPEND);
		return preferences.getString(SALE_SUM, "数据出错");
	}

	private static final String REGISTER_TIME = "RegisterTime";

	/**
	 * Like writeSaleSum, a null value removes the key instead of being skipped.
	 */
	public static void writeRegisterTime(Context context, String value) {
		if (context == null) {
			return;
		}
		SharedPreferences preferences = context.getSharedPreferences(
				PREFERENCES_NAME, Context.MODE_APPEND);
		Editor editer = preferences.edit();
		editer.putString(REGISTER_TIME, value);
		editer.commit();
	}

	/**
	 * Falls back to the placeholder text when no time was saved, and to an empty string for a null
	 * context.
	 */
	public static String readRegisterTime(Context context) {
		if (context == null) {
			return "";
		}

		SharedPreferences preferences = context.getSharedPreferences(
				PREFERENCES_NAME, Context.MODE_APPEND);
		return preferences.getString(REGISTER_TIME, "数据出错");
	}

	private static final String USER_ROLE = "UserRole";

	/**
	 * Like writeSaleSum, a null value removes the key instead of being skipped.
	 */
	public static void writeUserRole(Context context, String value) {
		if (context == null) {
			return;
		}
		SharedPreferences preferences = context.getSharedPreferences(
				PREFERENCES_NAME, Context.MODE_APPEND);
		Editor editer = preferences.edit();
		editer.putString(USER_ROLE, value);
		editer.commit();
	}

	/**
	 * The role is returned as stored text; a missing key gives the placeholder text, not a role
	 * value.
	 */
	public static String readUserRole(Context context) {
		if (context == null) {
			return "";
		}

		SharedPreferences preferences = context.getSharedPreferences(
				PREFERENCES_NAME, Context.MODE_APPEND);
		return preferences.getString(USER_ROLE, "数据出错");
	}

	private static final String YONGJIN_SUM = "YongjinSum";

	/**
	 * Like writeSaleSum, a null value removes the key instead of being skipped.
	 */
	public static void writeYongjinSum(Context context, String value) {
		if (context == null) {
			return;
		}
		SharedPreferences preferences = context.getSharedPreferences(
				PREFERENCES_NAME, Context.MODE_APPEND);
		Editor editer = preferences.edit();
		editer.putString(YONGJIN_SUM, value);
		editer.commit();
	}

	/**
	 * Missing key gives the placeholder text; null context gives an empty string.
	 */
	public static String readYongjinSum(Context context) {
		if (context == null) {
			return "";
		}

		SharedPreferences preferences = context.getSharedPreferences(
				PREFERENCES_NAME, Context.MODE_APPEND);
		return preferences.getString(YONGJIN_SUM, "数据出错");
	}

	private static final String MY_YONGJIN = "MyYongjin";

	/**
	 * Like writeSaleSum, a null value removes the key instead of being skipped.
	 */
	public static void writeMyYongjin(Context context, String value) {
		if (context == null) {
			return;
		}
		SharedPreferences preferences = context.getSharedPreferences(
				PREFERENCES_NAME, Context.MODE_APPEND);
		Editor editer = preferences.edit();
		editer.putString(MY_YONGJIN, value);
		editer.commit();
	}

	/**
	 * Missing key gives the placeholder text; null context gives an empty string.
	 */
	public static String readMyYongjin(Context context) {
		if (context == null) {
			return "";
		}

		SharedPreferences preferences = context.getSharedPreferences(
				PREFERENCES_NAME, Context.MODE_APPEND);
		return preferences.getString(MY_YONGJIN, "数据出错");
	}

	private static final String POPULARITY = "Popularity";

	/**
	 * Like writeSaleSum, a null value removes the key instead of being skipped.
	 */
	public static void writePopularity(Context context, String value) {
		if (context == null) {
			return;
		}
		SharedPreferences preferences = context.getSharedPreferences(
				PREFERENCES_NAME, Context.MODE_APPEND);
		Editor editer = preferences.edit();
		editer.putString(POPULARITY, value);
		editer.commit();
	}

	/**
	 * Missing key gives the placeholder text; null context gives an empty string.
	 */
	public static String readPopularity(Context context) {
		if (context == null) {
			return "";
		}

		SharedPreferences preferences = context.getSharedPreferences(
				PREFERENCES_NAME, Context.MODE_APPEND);
		return preferences.getString(POPULARITY, "数据出错");
	}

	private static final String TOPMENU = "Topmenu";

	/**
	 * Stores the flag as a boolean; both true and false are written, so false is kept explicitly
	 * rather than by removing the key.
	 */
	public static void writeTopmenu(Context context, boolean value) {
		if (context == null) {
			return;
		}
		SharedPreferences preferences = context.getSharedPreferences(
				PREFERENCES_NAME, Context.MODE_APPEND);
		Editor editer = preferences.edit();
		editer.putBoolean(TOPMENU, value);
		editer.commit();
	}

	/**
	 * Missing key defaults to false, the same result as a null context.
	 */
	public static boolean readTopmenu(Context context) {
		if (context == null) {
			return false;
		}

		SharedPreferences preferences = context.getSharedPreferences(
				PREFERENCES_NAME, Context.MODE_APPEND);
		return preferences.getBoolean(TOPMENU, false);
	}

	/**
	 * 保存登录账号
	 * 
	 * @param context
	 * @param userName
	 */
	public static void writeUserName(Context context, String userName) {
		// The key is a string literal here rather than a constant; readUserName must use the
		// identical spelling or it will always read null.
		if (context == null || userName == null) {
			return;
		}
		SharedPreferences preferences = context.getSharedPreferences(
				PREFERENCES_NAME, Context.MODE_APPEND);
		Editor editer = preferences.edit();
		editer.putString("username", userName);
		editer.commit();
	}

	public static String readUserName(Context context) {
		if (context == null) {
			return null;
		}

		SharedPreferences preferences = context.getSharedPreferences(
				PREFERENCES_NAME, Context.MODE_APPEND);
		return preferences.getString("username", null);
	}

	/**
	 * 保存登录密码
	 * 
	 * @param context
	 * @param userPassword
	 *            保存登录密码
	 */
	public static void writeUserPassword(Context context, String userPassword) {
		// The password string is stored exactly as passed, with no transformation, under the
		// literal key that readUserPassword reads.
		if (context == null || userPassword == null) {
			return;
		}
		SharedPreferences preferences = context.getSharedPreferences(
				PREFERENCES_NAME, Context.MODE_APPEND);
		Editor editer = preferences.edit();
		editer.putString("userpassword", userPassword);
		editer.commit();
	}

	public static String readUserPassword(Context context) {
		if (context == null) {
			return null;
		}

		SharedPreferences preferences = context.getSharedPreferences(
				PREFERENCES_NAME, Context.MODE_APPEND);
		return preferences.getString("userpassword",
				null);
	}

	/**
	 * 保存父ID
	 * 
	 * @param context
	 * @param fatherId
	 *            保存父ID
	 */
	public static void writeFatherID(Context context, String fatherId) {
		// Null ids are skipped; the literal key must match the one in readFatherID.
		if (context == null || fatherId == null) {
			return;
		}
		SharedPreferences preferences = context.getSharedPreferences(
				PREFERENCES_NAME, Context.MODE_APPEND);
		Editor editer = preferences.edit();
		editer.putString("FatherID", fatherId);
		editer.commit();
	}

	public static String readFatherID(Context context) {
		if (context == null) {
			return null;
		}

		SharedPreferences preferences = context.getSharedPreferences(
				PREFERENCES_NAME, Context.MODE_APPEND);
		return preferences.getString("FatherID", null);
	}

	public static void writeIsReceiveMessage(Context context,
			boolean receive) {
		if (context == null) {
			return;
		}
		SharedPreferences preferences = context.getSharedPreferences(
				PREFERENCES_NAME, Context.MODE_APPEND);
		Editor editer = preferences.edit();
		editer.putBoolean("receivemessage", receive);
		editer.commit();
	}

	/**
	 * Only a null context gives false.
	 */
	public static boolean readIsReceiveMessage(Context context) {
		if (context == null) {
			return false;
		}
		SharedPreferences preferences = context.getSharedPreferences(
				PREFERENCES_NAME, Context.MODE_APPEND);
		// A missing key defaults to true, so messages count as enabled until writeIsReceiveMessage
		// stores false.
		return preferences.getBoolean("receivemessage", true);
	}
}
