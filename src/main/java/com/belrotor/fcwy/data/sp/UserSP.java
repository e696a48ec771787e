/*
 * Keeps the signed-in user's profile and several app-wide values in the private "USER" preferences
 * file. replaceUserInfo writes a UserEntity field by field, getUserInfo rebuilds one from the same
 * keys, and removeUserInfo deletes the profile keys, so those key lists must change together.
 * isLogin treats a stored positive uId as signed in. Single-key helpers read and write flags and
 * strings such as "update", "init", "appinstall", the server address and a cached menu JSON. The
 * IMEI is kept both in preferences and in an encoded file so getIMEI can restore it when the
 * preference is empty.
 */
package com.belrotor.fcwy.data.sp;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.text.TextUtils;

import com.belrotor.fcwy.entity.UserEntity;
import com.belrotor.fcwy.util.HFile;
import com.belrotor.fcwy.util.HLog;
import com.belrotor.fcwy.util.IOUtils;
import com.belrotor.fcwy.util.PathUtil;
import com.belrotor.fcwy.util.StringUtil;

import java.io.File;

public class UserSP {
	private static final String TAG = "UserSP";
	// sp标识
	private static final String TYPE = "USER";

	public static boolean isLogin(Context context) {
		SharedPreferences sp = context.getSharedPreferences(TYPE, Context.MODE_PRIVATE);
		// A missing uId reads as 0, so before any replaceUserInfo, or after removeUserInfo, this
		// returns false.
		int id = sp.getInt("uId", 0);
		if (id > 0) { // 已登陆
			return true;
		}
		return false;
	}

	/**
	 * All puts are staged in one editor and written by the single commit at the end. A null string
	 * from the entity is passed to putString, which removes that key, so getUserInfo then returns
	 * the key's default.
	 */
	public static void replaceUserInfo(Context context, UserEntity user) {
		SharedPreferences sp = context.getSharedPreferences(TYPE, Context.MODE_PRIVATE);
		Editor editor = sp.edit();
		editor.putInt("uId", user.getuId());
		editor.putString("userMobile", user.getUserMobile());
		editor.putInt("userType", user.getUserType());
		editor.putString("userName", user.getUserName());
		editor.putString("userPass", user.getUserPass());
		editor.putString("userDueDate", user.getUserDueDate());
		editor.putString("headImg", user.getHeadImg());
		editor.putString("homeImg", user.getHomeImg());
		editor.putInt("sex", user.getSex());
		editor.putString("Province", user.getProvince());
		editor.putString("City", user.getCity());
		editor.putString("Address", user.getAddress());
		editor.putString("WXName", user.getWXName());
		editor.putString("qm", user.getQm());
		editor.putString("zfbInfo", user.getZfbInfo());
		editor.putString("userStatus", user.getUserStatus());
		editor.putInt("integral", user.getIntegral());
		editor.putInt("touXian", user.getTouXian());
		editor.putString("url", user.getUrl());
		editor.putString("logoUrl", user.getLogoUrl());
		editor.putString("bgUrl", user.getBgUrl());
		editor.putInt("Fid", user.getFid());
		editor.putString("Fname", user.getFname());
		editor.putString("userWeight", user.getUserWeight());

		editor.putString("FAddress", user.getFAddress());
		editor.putString("FPhone", user.getFPhone());
		editor.putString("FRWMurl", user.getFRWMurl());
		editor.putString("FnameNo", user.getFnameNo());
		editor.putString("className", user.getClassName());
		editor.putString("YGMobile", user.getYGMobile());
		editor.putString("YGWXName", user.getYGWXName());
		editor.putString("YGname", user.getYGname());
		editor.putInt("priceType", user.getPriceType());
		editor.putString("Goods", user.getGoods());
		editor.putString("JfzdUrl", user.getJfzdUrl());
		editor.putString("TGWMurl", user.getTGWMurl());
		// The getter spelled getPerosnWMurl feeds the key "PersonWMurl", the same key
		// getPersonWMurl reads.
		editor.putString("PersonWMurl", user.getPerosnWMurl());
		editor.putBoolean("isCYe", user.isCYe());

		editor.commit();
	}

	/**
	 * Builds a new entity on every call; keys never saved read as null strings, 0 ints and false
	 * flags, apart from the defaults noted below.
	 */
	public static UserEntity getUserInfo(Context context) {
		SharedPreferences sp = context.getSharedPreferences(TYPE, Context.MODE_PRIVATE);
		UserEntity user = new UserEntity();
		user.setuId(sp.getInt("uId", 0));
		user.setUserMobile(sp.getString("userMobile", null));
		user.setUserType(sp.getInt("userType", 0));
		user.setUserName(sp.getString("userName", null));
		user.setUserPass(sp.getString("userPass", null));
		user.setUserDueDate(sp.getString("userDueDate", null));
		user.setHeadImg(sp.getString("headImg", null));
		user.setHomeImg(sp.getString("homeImg", null));
		user.setSex(sp.getInt("sex", 0));
		// Province and City default to an empty string, not null, so after removeUserInfo they
		// read as "".
		user.setProvince(sp.getString("Province", ""));
		user.setCity(sp.getString("City", ""));
		user.setAddress(sp.getString("Address", null));
		user.setWXName(sp.getString("WXName", null));
		user.setQm(sp.getString("qm", null));
		user.setZfbInfo(sp.getString("zfbInfo", null));
		user.setUserStatus(sp.getString("userStatus", null));
		user.setIntegral(sp.getInt("integral", 0));
		user.setTouXian(sp.getInt("touXian", 0));
		user.setUrl(sp.getString("url", null));
		user.setLogoUrl(sp.getString("logoUrl", null));
		user.setBgUrl(sp.getString("bgUrl", null));
		user.setFid(sp.getInt("Fid", 0));
		user.setFname(sp.getString("Fname", null));
		user.setUserWeight(sp.getString("userWeight", null));

		user.setFAddress(sp.getString("FAddress", null));
		user.setFPhone(sp.getString("FPhone", null));
		user.setFRWMurl(sp.getString("FRWMurl", null));
		user.setFnameNo(sp.getString("FnameNo", null));
		user.setClassName(sp.getString("className", null));

		user.setYGMobile(sp.getString("YGMobile", null));
		user.setYGWXName(sp.getString("YGWXName", null));
		user.setYGname(sp.getString("YGname", null));
		// priceType defaults to -1, so a missing value stays distinct from a stored 0.
		user.setPriceType(sp.getInt("priceType", -1));
		user.setGoods(sp.getString("Goods", null));

		user.setJfzdUrl(sp.getString("JfzdUrl", null));
		user.setTGWMurl(sp.getString("TGWMurl", null));

		user.setPerosnWMurl(sp.getString("PersonWMurl", null));
		user.setCYe(sp.getBoolean("isCYe", false));
		return user;
	}

	/**
	 * Removes only the keys listed here, in one commit; keys outside the list, such as "imei",
	 * "mainUrl", "init", "update", "appinstall", "loginAccount", "menuJson" and "updateHeadImage",
	 * keep their values. Deleting "uId" is what makes isLogin return false afterwards.
	 */
	public static void removeUserInfo(Context context) {
		SharedPreferences sp = context.getSharedPreferences(TYPE, Context.MODE_PRIVATE);
		Editor editor = sp.edit();
		editor.remove("uId");
		editor.remove("userMobile");
		editor.remove("userType");
		editor.remove("userName");
		editor.remove("userPass");
		editor.remove("userDueDate");
		editor.remove("headImg");
		editor.remove("homeImg");
		editor.remove("sex");
		editor.remove("Province");
		editor.remove("City");
		editor.remove("Address");
		editor.remove("WXName");
		editor.remove("qm");
		editor.remove("zfbInfo");
		editor.remove("userStatus");
		editor.remove("integral");
		editor.remove("touXian");
		editor.remove("url");

		editor.remove("bgUrl");
		editor.remove("Fid");
		editor.remove("Fname");
		editor.remove("userWeight");

		editor.remove("FAddress");
		editor.remove("FPhone");
		editor.remove("FRWMurl");
		editor.remove("FnameNo");
		editor.remove("className");
		editor.remove("YGMobile");
		editor.remove("YGWXName");
		editor.remove("priceType");
		editor.remove("Goods");

		editor.remove("JfzdUrl");
		editor.remove("TGWMurl");

		editor.remove("PersonWMurl");
		editor.commit();
	}

	/**
	 * attr must be one of the key strings used by replaceUserInfo, for example "userName", for
	 * getUserInfo to pick up the change. Writing a key with a type other than the one getUserInfo
	 * reads makes that read throw ClassCastException.
	 */
	public static void updateInfoString(Context context, String attr, String value) {
		SharedPreferences sp = context.getSharedPreferences(TYPE, Context.MODE_PRIVATE);
		Editor editor = sp.edit();
		editor.putString(attr, value);
		editor.commit();
	}

	public static void updateInfoBool(Context context, String attr, boolean value) {
		SharedPreferences sp = context.getSharedPreferences(TYPE, Context.MODE_PRIVATE);
		Editor editor = sp.edit();
		editor.putBoolean(attr, value);
		editor.commit();
	}

	public static void updateInfoInt(Context context, String attr, int value) {
		SharedPreferences sp = context.getSharedPreferences(TYPE, Context.MODE_PRIVATE);
		Editor editor = sp.edit();
		editor.putInt(attr, value);
		editor.commit();
	}

	public static String getTGWMurl(Context context) {
		SharedPreferences sp = context.getSharedPreferences(TYPE, Context.MODE_PRIVATE);
		return sp.getString("TGWMurl", null);
	}

	public static String getPersonWMurl(Context context) {
		SharedPreferences sp = context.getSharedPreferences(TYPE, Context.MODE_PRIVATE);
		return sp.getString("PersonWMurl", null);
	}

	/**
	 * Returns a boxed Boolean that is never null, because getBoolean yields a primitive with
	 * default false.
	 */
	public static Boolean isCYe(Context context) {
		SharedPreferences sp = context.getSharedPreferences(TYPE, Context.MODE_PRIVATE);
		return sp.getBoolean("isCYe", false);
	}

	/** 判断是否需要更新 */
	public static boolean infoIsUpdate(Context context) {
		SharedPreferences sp = context.getSharedPreferences(TYPE, Context.MODE_PRIVATE);
		// Reads false until changeUpdateStatus stores true.
		return sp.getBoolean("update", false);
	}

	/** 改变是否更新的状态 **/
	public static void changeUpdateStatus(Context context, boolean status) {
		SharedPreferences sp = context.getSharedPreferences(TYPE, Context.MODE_PRIVATE);
		Editor editor = sp.edit();
		editor.putBoolean("update", status);
		editor.commit();
	}

	public static void updatePassword(Context context, String password) {
		SharedPreferences sp = context.getSharedPreferences(TYPE, Context.MODE_PRIVATE);
		Editor editor = sp.edit();
		// Overwrites the same "userPass" key that replaceUserInfo writes, so the next getUserInfo
		// carries the new password.
		editor.putString("userPass", password);
		editor.commit();
	}

	public static String getUpdateHeadImage(Context context) {
		SharedPreferences sp = context.getSharedPreferences(TYPE, Context.MODE_PRIVATE);
		// Returns the path last passed to updateHeadImage, or null when none is stored or after
		// removeHeadImagePath.
		return sp.getString("updateHeadImage", null);
	}

	public static void updateHeadImage(Context context, String localPath) {
		SharedPreferences sp = context.getSharedPreferences(TYPE, Context.MODE_PRIVATE);
		Editor editor = sp.edit();
		editor.putString("updateHeadImage", localPath);
		editor.commit();
	}

	public static void removeHeadImagePath(Context context) {
		SharedPreferences sp = context.getSharedPreferences(TYPE, Context.MODE_PRIVATE);
		Editor editor = sp.edit();
		editor.remove("updateHeadImage");
		editor.commit();
	}

	/** 是否初始化过 **/
	public static boolean isInitData(Context context) {
		SharedPreferences sp = context.getSharedPreferences(TYPE, Context.MODE_PRIVATE);
		// Reads false until changeInitDataStatus stores true; removeUserInfo leaves this flag
		// alone.
		return sp.getBoolean("init", false);
	}

	/** 改变是初始化状态 **/
	public static void changeInitDataStatus(Context context, boolean status) {
		SharedPreferences sp = context.getSharedPreferences(TYPE, Context.MODE_PRIVATE);
		Editor editor = sp.edit();
		editor.putBoolean("init", status);
		editor.commit();
	}

	/** 更新选择拍照的图片名字 **/
	public static void updateSelectPhoto(Context context, String name) {
		SharedPreferences sp = context.getSharedPreferences(TYPE, Context.MODE_PRIVATE);
		Editor editor = sp.edit();
		editor.putString("SelectPhotoName", name);
		editor.commit();
	}

	/** 获取选择拍照名称 **/
	public static String getSelectPhoto(Context context) {
		SharedPreferences sp = context.getSharedPreferences(TYPE, Context.MODE_PRIVATE);
		return sp.getString("SelectPhotoName", null);
	}

	/** 更新登陆信息 **/
	public static void updateLoginAccount(Context context, String account) {
		SharedPreferences sp = context.getSharedPreferences(TYPE, Context.MODE_PRIVATE);
		Editor editor = sp.edit();
		editor.putString("loginAccount", account);
		editor.commit();
	}

	public static String getLoginAccount(Context context) {
		SharedPreferences sp = context.getSharedPreferences(TYPE, Context.MODE_PRIVATE);
		return sp.getString("loginAccount", null);
	}


	/** 更新设备的Imei **/
	public static void updateIMEI(Context context, String imei) {
		SharedPreferences sp = context.getSharedPreferences(TYPE, Context.MODE_PRIVATE);
		Editor editor = sp.edit();
		editor.putString("imei", imei);
		// The preference is committed before the file step, so a failure while writing the file
		// still leaves the IMEI stored here; any exception from the file step is swallowed.
		editor.commit();
		try {
			// The file at PathUtil.WX_KEY_FILE_PATH keeps a copy apart from the preferences, which
			// getIMEI falls back on when the preference is empty.
			String txtPath = PathUtil.WX_KEY_FILE_PATH;
			File file = new File(txtPath);
			// HFile.createDipPath is called on the path before the file is written.
			HFile.createDipPath(txtPath);
			// The file holds StringUtil.encryptionKey's output, which getIMEI turns back with
			// StringUtil.decryptionKey.
			String encrypImei = StringUtil.encryptionKey(imei);
			IOUtils.writeSDFile(file, encrypImei);
			HLog.d(TAG, "写入imei信息：" + encrypImei);
		} catch (Exception e) {
		}
	}

	/** 获取保存的Imei **/
	public static String getIMEI(Context context) {
		SharedPreferences sp = context.getSharedPreferences(TYPE, Context.MODE_PRIVATE);
		String imei = sp.getString("imei", null);
		try {
			String txtPath = PathUtil.WX_KEY_FILE_PATH;
			File file = new File(txtPath);
			// The file is consulted only when the stored preference is null or empty and the file
			// exists; otherwise the preference value is returned unchanged.
			if (TextUtils.isEmpty(imei) && file.exists()) {
				String readStr = IOUtils.readString(file);
				imei = StringUtil.decryptionKey(readStr);
				HLog.d(TAG, "读出imei信息：" + imei);
				// Only a decoded value longer than 10 characters is written back through
				// updateIMEI, which also rewrites the file. For example, a 15-character value is
				// saved, so the next call returns it from preferences without reading the file. A
				// non-empty value of 10 characters or fewer is still returned but not saved.
				if (!TextUtils.isEmpty(imei) && imei.length() > 10) {
					updateIMEI(context, imei);
				}
			}
		} catch (Exception e) {
		}
		// Null when neither source yields a value. Exceptions are swallowed, so whatever imei
		// held at that point is returned.
		return imei;
	}

	/** 保存服务器地址 **/
	public static void updateMainUrl(Context context, String url) {
		SharedPreferences sp = context.getSharedPreferences(TYPE, Context.MODE_PRIVATE);
		Editor editor = sp.edit();
		editor.putString("mainUrl", url);
		editor.commit();
	}

	/** 获取保存的地址 **/
	public static String getMainUrl(Context context) {
		SharedPreferences sp = context.getSharedPreferences(TYPE, Context.MODE_PRIVATE);
		// Returns null until updateMainUrl has stored an address.
		return sp.getString("mainUrl", null);
	}

	public static void updateInstall(Context context) {
		SharedPreferences sp = context.getSharedPreferences(TYPE, Context.MODE_PRIVATE);
		Editor editor = sp.edit();
		// Stores 1 as a marker; isInstall returns 0 until this runs, and nothing in this class
		// removes the key afterwards.
		editor.putInt("appinstall", 1);
		editor.commit();
	}

	/** 判断app 是否安装 **/
	public static int isInstall(Context context) {
		SharedPreferences sp = context.getSharedPreferences(TYPE, Context.MODE_PRIVATE);
		return sp.getInt("appinstall", 0);
	}

	/** 更新menu 的Json **/
	public static void updateCacheMenu(Context context, String json) {
		SharedPreferences sp = context.getSharedPreferences(TYPE, Context.MODE_PRIVATE);
		Editor editor = sp.edit();
		// The JSON is kept as a raw string, and getCacheMenu returns null until one is stored.
		editor.putString("menuJson", json);
		editor.commit();
	}

	/** 获取缓存的Menu的json **/
	public static String getCacheMenu(Context context) {
		SharedPreferences sp = context.getSharedPreferences(TYPE, Context.MODE_PRIVATE);
		return sp.getString("menuJson", null);
	}

}
