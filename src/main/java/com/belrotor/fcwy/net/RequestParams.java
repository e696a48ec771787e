/*
 * Builds the parameter sets for the app's server requests, in two forms. Map builders fill a
 * HashMap keyed by an action, server or act name plus request fields, and they use no shared
 * state. List builders return ordered name/value pairs. getTopParams supplies five header pairs
 * carrying a user id and a type code, and the method then appends its own fields. getKstr then
 * hashes every value present so far together with KEY, and the result is inserted as "Kstr" at
 * index 5, so only fields added before that insert are covered. Most list builders read the user
 * loaded in the constructor.
 */
package com.belrotor.fcwy.net;

import android.content.Context;

import com.belrotor.fcwy.data.sp.UserSP;
import com.belrotor.fcwy.entity.UserEntity;
import com.belrotor.fcwy.util.HAndroid;
import com.belrotor.fcwy.util.HLog;
import com.belrotor.fcwy.util.MD5;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RequestParams {

	/**
	 * Mixed into every Kstr hash right after the fourth value, so changing it changes the Kstr of
	 * every list request this class builds.
	 */
	private static final String KEY = "KSTR_SECRET_PLACEHOLDER";
	/**
	 * Log tag used by the praise builders when building their JSON fails.
	 */
	private static final String TAG = "RequestParams";
	/**
	 * Loaded once in the constructor and not reloaded here; list builders that need a user id take
	 * it from here, so a change to the stored user needs a new instance.
	 */
	UserEntity user;
	/**
	 * Used for the device id lookups in getLoginParams and getLoginWebParams.
	 */
	Context context;

	public RequestParams(Context context) {
		this.context = context;
		// Every later user.getuId() call depends on this value.
		user = UserSP.getUserInfo(context);
	}

	/**
	 * Web 获取二维码图片参数
	 * 
	 * @param cid
	 *            门店ID
	 * @param wx
	 *            会员ID CODE
	 * @return
	 */
	public Map<String, String> getBarCodeParams(int cid, String wx) {
		Map<String, String> postParams = new HashMap<String, String>();
		postParams.put("action", "getcyinfo");
		// The int cid is sent as decimal text under "uid" and wx under "cid"; getWechatListParams
		// uses the same key layout with another action.
		postParams.put("uid", String.valueOf(cid));
		postParams.put("cid", wx);
		return postParams;
	}

	/**
	 * 微信扫一扫商家判定
	 * 
	 * @param cid
	 *            商家ID
	 * @param wx
	 **/
	public Map<String, String> getWechatListParams(int cid, String wx) {
		Map<String, String> postParams = new HashMap<String, String>();
		postParams.put("action", "getwxuserlist");
		postParams.put("uid", String.valueOf(cid));
		postParams.put("cid", wx);
		return postParams;

	}

	/**
	 * App登录 请求参数的获取
	 * 
	 * @return
	 */
	public List<String[]> getLoginParams(String mobile, String password,
			int screenWidth, int screenHeight, final String DeviceID,
			final String DeviceIDSms, final int MachineState) {
		// Starts empty and is replaced by null when no header could be built, so callers must
		// check for null before sending.
		List<String[]> params = new ArrayList<String[]>();
		// Header with user id "0" and type code "507"; the five header pairs fill indexes 0 to 4,
		// which the add(5, ...) below relies on.
		List<String[]> topParams = getTopParams("0", "507");
		// Every list builder repeats this check on the header and returns null rather than a
		// partial list when it fails.
		if (topParams == null) {
			params = null;
		} else {
			params.addAll(topParams);
			params.add(new String[] { "Mobile", mobile });
			params.add(new String[] { "Password", password });
			// The device id falls back in two stages. A null, empty or "0" value from
			// HAndroid.imei is replaced by the id saved in UserSP. If nothing is saved, a random
			// UUID is created and stored, so later logins send the same machineNO. Only a null
			// saved value triggers the UUID; an empty saved value is sent as is.
			String deviceIMEI = HAndroid.imei(context);
			if (deviceIMEI == null || "".equals(deviceIMEI)
					|| "0".equals(deviceIMEI)) {
				deviceIMEI = UserSP.getIMEI(context);
				if (deviceIMEI == null) {
					deviceIMEI = UUID.randomUUID().toString();
					UserSP.updateIMEI(context, deviceIMEI);
				}
			}
			params.add(new String[] { "machineNO", deviceIMEI });
			// Kstr is computed over uId, mType, type, Upt, Nowt, Mobile, Password and machineNO,
			// then inserted between Nowt and Mobile. FbL, GLMobile, VerifyCode and logoStatus come
			// after it and are not part of the hash.
			params.add(5, new String[] { "Kstr", getKstr(params) });
			// Width and height are joined with an underscore, e.g. 1080 and 1920 give "1080_1920".
			params.add(new String[] { "FbL", screenWidth + "_" + screenHeight });
			params.add(new String[] { "GLMobile", DeviceID });
			params.add(new String[] { "VerifyCode", DeviceIDSms });
			params.add(new String[] { "logoStatus",
					String.valueOf(MachineState) });
		}
		return params;

	}

	/**
	 * 删除离线时收到的信息
	 * 
	 * @param id
	 *            否：空：全部删，数组：删除对应ID
	 * @return
	 */
	public Map<String, String> getDelMsgParams(String id) {

		Map<String, String> postParams = new HashMap<String, String>();
		postParams.put("action", "delmsg");
		// id is stored as given, null included, since HashMap accepts null values; how a null is
		// sent depends on the code that encodes the map.
		postParams.put("id", id);
		return postParams;

	}

	/**
	 * 打印图片信息
	 * 
	 * @param cid
	 *            门店ID
	 * @param fromcode
	 *            会员ID CODE
	 * @return
	 */
	public Map<String, String> getPrintImgParams(String cid, String fromcode) {

		Map<String, String> postParams = new HashMap<String, String>();
		postParams.put("action", "apiPic");
		postParams.put("cid", cid);
		postParams.put("fromcode", fromcode);
		// Both print builders send "from" as the fixed value "1".
		postParams.put("from", "1");
		return postParams;

	}

	/**
	 * 
	 * 打印文本信息
	 * 
	 * @param cid
	 *            门店ID
	 * @param fromcode
	 *            会员ID CODE
	 * @param msg
	 *            打印内容
	 * @return
	 */
	public Map<String, String> getPrintMsgParams(String cid, String fromcode,
			String msg) {

		Map<String, String> postParams = new HashMap<String, String>();
		postParams.put("action", "apiMsg");
		postParams.put("cid", cid);
		postParams.put("fromcode", fromcode);
		postParams.put("from", "1");
		postParams.put("msg", msg);
		return postParams;

	}

	/**
	 * Web菜单获取
	 * 
	 * @param cid
	 * @return
	 */
	public Map<String, String> getWebMenuParams(String cid) {

		Map<String, String> postParams = new HashMap<String, String>();
		postParams.put("action", "GetMenu");
		postParams.put("cid", cid);
		return postParams;

	}

	/**
	 * APP限流统计
	 * 
	 * @param server
	 *            接口碎片
	 * @param cid
	 *            门店ID
	 * @param ip
	 *            用户IP地址
	 * @return
	 */
	public Map<String, String> getAppCountParams(String server, String cid,
			String ip) {

		Map<String, String> postParams = new HashMap<String, String>();
		// This map has no action key; the request is identified by server alone.
		postParams.put("server", server);
		postParams.put("ip", ip);
		postParams.put("cid", cid);
		return postParams;

	}

	/**
	 * Web 留言1 发送留言参数
	 * 
	 * @param cid
	 *            商家ID
	 * @param title
	 *            留言标题
	 * @param msg
	 *            留言内容
	 * @return
	 */
	public Map<String, String> getWebSendParams(String cid, String title,
			String msg) {

		Map<String, String> postParams = new HashMap<String, String>();
		postParams.put("action", "AddMsg");
		postParams.put("cid", cid);
		postParams.put("title", title);
		postParams.put("msg", msg);
		return postParams;
	}

	/**
	 * Web微信身份判定
	 * 
	 * @param fbl
	 * @param cid
	 * @return
	 */
	public Map<String, String> getLoginWebParams(String fbl, String cid) {
		Map<String, String> postParams = new HashMap<String, String>();
		// Uses HAndroid.getDeviceImei rather than the fallback chain in getLoginParams, so no UUID
		// is generated or stored here.
		String wx = HAndroid.getDeviceImei(context);
		postParams.put("action", "GetLoginStatus1");
		postParams.put("wx", wx);
		postParams.put("mtype", "2");
		postParams.put("fbl", fbl);
		postParams.put("cid", cid);
		postParams.put("from", "1");
		// Writes the device id to the debug log under the tag loginWX.
		HLog.d("loginWX", wx);
		return postParams;
	}

	/**
	 * 头部加密描述 返回的字符串
	 * 
	 * @return
	 */
	private List<String[]> getTopParams(String UID, String FS) {
		// Stays null unless NowT ends up non-null and non-empty.
		List<String[]> params = null;
		String NowT = null;
		try {
			NowT = "0";
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (NowT != null && NowT.length() > 0) {
			// The order here is fixed, and both getKstr and every add(5, ...) depend on it.
			// Indexes 0 to 4 hold uId, mType "2", type FS, Upt "0" and Nowt. Adding or removing a
			// header pair moves the point where KEY is mixed in and the slot where Kstr lands.
			params = new ArrayList<String[]>();
			params.add(new String[] { "uId", UID });
			params.add(new String[] { "mType", "2" });
			params.add(new String[] { "type", FS });
			params.add(new String[] { "Upt", "0" });
			params.add(new String[] { "Nowt", NowT });
		}
		return params;
	}

	/**
	 * 游戏接口
	 * 
	 * @return
	 */

	public Map<String, String> getGameParams() {
		Map<String, String> postParams = new HashMap<String, String>();
		// Fixed request with no user id or header data attached.
		postParams.put("act", "list");
		postParams.put("tid", "1");
		return postParams;
	}

	/**
	 * 首页数据
	 * 
	 * @param cid
	 * @param wx
	 * @return
	 */
	public Map<String, String> getHomeParams(String cid, String wx) {
		Map<String, String> postParams = new HashMap<String, String>();
		postParams.put("server", "app_index_data");
		postParams.put("cid", cid);
		postParams.put("wx", wx);
		postParams.put("from", "1");
		return postParams;
	}

	/**
	 * 笑话列表
	 * 
	 * @param id
	 * @param tid
	 * @param cid
	 * @param time
	 * @param pageCount
	 * @param page
	 * @return
	 */
	public Map<String, String> getLaughParams(int id, int tid, String cid,
			String time, int pageCount, int page) {
		Map<String, String> postParams = new HashMap<String, String>();
		// All int arguments are sent as decimal text; the key is the lower-case pagecount.
		postParams.put("id", String.valueOf(id));
		postParams.put("tid", String.valueOf(tid));
		postParams.put("time", time);
		postParams.put("pagecount", String.valueOf(pageCount));
		postParams.put("page", String.valueOf(page));
		postParams.put("cid", cid);
		return postParams;
	}

	/**
	 * 获取KStr
	 * 
	 * @param params
	 * @return
	 */
	private static String getKstr(List<String[]> params) {
		// Joins the second element of every pair with "|" in list order and appends "|" plus KEY
		// right after the value at index 3, the Upt header. For example, getCheckMessage with
		// mobile "123" hashes "0|2|500|0|KEY|0|123", with KEY replaced by the constant's value.
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < params.size(); i++) {
			String[] param = params.get(i);
			// The first value gets no leading separator. An empty list therefore hashes the empty
			// string, and a list with fewer than four pairs never gets KEY.
			if (i == 0) {
				sb.append(param[1]);
			} else {
				// A null value is appended as the text "null", so null fields still change the
				// hash.
				sb.append("|" + param[1]);
			}
			if (i == 3) {
				sb.append("|" + KEY);
			}
		}
		// Hashing is delegated to MD5.md5. Callers insert the result at index 5, so this must run
		// after the signed fields and before any unsigned ones are added.
		return MD5.md5(sb.toString());
	}

	/**
	 * 获取内部号码
	 * 
	 * @param phoneType
	 *            手机类型 0 苹果 1安卓
	 * @param mobile
	 *            注册手机号
	 * @return
	 */
	public List<String[]> getCheckMessage(String mobile, int phoneType) {
		List<String[]> params = new ArrayList<String[]>();
		List<String[]> topParams = getTopParams("0", "500");
		if (topParams == null) {
			params = null;
		} else {
			params.addAll(topParams);
			params.add(new String[] { "Mobile", mobile });
			// Signs only the header and Mobile; Utype is appended after the hash.
			params.add(5, new String[] { "Kstr", getKstr(params) });
			params.add(new String[] { "Utype", String.valueOf(phoneType) });
		}
		return params;
	}

	/**
	 * app用户注册
	 * 
	 * @param mobile
	 * @param verifyCode
	 * @param password
	 * @param nickName
	 * @return
	 */
	public List<String[]> getRegister(String mobile, String verifyCode,
			String password, String nickName, String Referrer, String WXName) {
		List<String[]> params = new ArrayList<String[]>();
		List<String[]> topParams = getTopParams("0", "501");
		if (topParams == null) {
			params = null;
		} else {
			params.addAll(topParams);
			params.add(new String[] { "Mobile", mobile });
			params.add(new String[] { "VerifyCode", verifyCode });
			params.add(new String[] { "Password", password });
			params.add(new String[] { "Nickname", nickName });
			params.add(new String[] { "Referrer", Referrer });
			params.add(new String[] { "WXName", WXName });
			// All six fields are signed because the hash is taken after the last of them.
			// Inserting at 5 still places Kstr right after Nowt, ahead of Mobile.
			params.add(5, new String[] { "Kstr", getKstr(params) });
		}
		return params;
	}

	/**
	 * 获取新闻列表
	 * 
	 * @param bkClass
	 * @param page
	 * @return
	 */
	public List<String[]> getNews(String bkClass, String page,
			String pageCount, long pageTime) {
		List<String[]> params = new ArrayList<String[]>();
		List<String[]> topParams = getTopParams("0", "800");
		if (topParams == null) {
			params = null;
		} else {
			params.addAll(topParams);
			params.add(new String[] { "bkClass", bkClass });
			// pageTime is a long, so values beyond the int range still print in full; getNews and
			// getProductByUser share type code "800" with different fields.
			params.add(new String[] { "PageTime", String.valueOf(pageTime) });
			params.add(new String[] { "page", page });
			params.add(new String[] { "pageCount", pageCount });
			params.add(5, new String[] { "Kstr", getKstr(params) });
		}
		return params;
	}

	/**
	 * 获取首页用户的商品信息
	 * 
	 * @param uId
	 * @param page
	 * @param pageCount
	 * @return
	 */
	public List<String[]> getProductByUser(int uId, String page,
			String pageCount) {
		List<String[]> params = new ArrayList<String[]>();
		List<String[]> topParams = getTopParams("0", "800");
		if (topParams == null) {
			params = null;
		} else {
			params.addAll(topParams);
			params.add(new String[] { "cType", "1" });
			params.add(new String[] { "cid", String.valueOf(uId) });
			// The empty Search value still adds an empty segment to the hash, e.g. uId 12, page
			// "0" and pageCount "20" sign "0|2|800|0|KEY|0|1|12||0|20".
			params.add(new String[] { "Search", "" });
			params.add(new String[] { "page", page });
			params.add(new String[] { "pageCount", pageCount });
			params.add(5, new String[] { "Kstr", getKstr(params) });
		}
		return params;
	}

	/**
	 * 修改用户资料
	 * 
	 * @param info
	 * @return
	 */
	public List<String[]> updateUserInfo(UserEntity info) {
		List<String[]> params = new ArrayList<String[]>();
		// The header uses the id from the info argument, not the stored user.
		List<String[]> topParams = getTopParams(String.valueOf(info.getuId()),
				"503");
		if (topParams == null) {
			params = null;
		} else {
			params.addAll(topParams);
			params.add(new String[] { "sex", String.valueOf(info.getSex()) });
			params.add(new String[] { "Province", info.getProvince() });
			params.add(new String[] { "City", info.getCity() });
			params.add(new String[] { "Address", info.getAddress() });
			// The signed fields are sex, Province, City and Address; the image, qm, zfbInfo and
			// name fields that follow are outside the hash.
			params.add(5, new String[] { "Kstr", getKstr(params) });
			// A null head image is sent as an empty string, while the other getters are passed
			// through unchanged.
			if (info.getHeadImg() != null) {
				params.add(new String[] { "headImg", info.getHeadImg() });
			} else {
				params.add(new String[] { "headImg", "" });
			}
			params.add(new String[] { "homeImg", "" });
			params.add(new String[] { "qm", info.getQm() });
			params.add(new String[] { "zfbInfo", "" });
			params.add(new String[] { "Nickname", info.getUserName() });
			params.add(new String[] { "WXNmae", info.getWXName() });
		}
		return params;
	}

	/**
	 * 获取商品类型
	 * 
	 * @return
	 */
	public List<String[]> getProductTypeData() {
		List<String[]> params = new ArrayList<String[]>();
		List<String[]> topParams = getTopParams(String.valueOf(user.getuId()),
				"200");
		if (topParams == null) {
			params = null;
		} else {
			params.addAll(topParams);
			// Header only, so Kstr covers just the five header values and, with exactly five pairs
			// present, lands at the end of the list.
			params.add(5, new String[] { "Kstr", getKstr(params) });
		}
		return params;
	}

	/**
	 * 获取商品类型
	 * 
	 * @return
	 */
	public Map<String, String> getPTypeData() {
		Map<String, String> params = new HashMap<String, String>();
		// Map counterpart of the product type request, carrying the stored user id and the action.
		params.put("uid", String.valueOf(user.getuId()));
		params.put("action", "GetAllCateory");
		return params;
	}

	/**
	 * 获取皮肤
	 * 
	 * @return
	 */
	public Map<String, String> getDressData(int type) {
		Map<String, String> postParams = new HashMap<String, String>();
		postParams.put("act", "sd");
		postParams.put("type", String.valueOf(type));
		return postParams;
	}

	/**
	 * 提交已添加的商品类型
	 * 
	 * @return
	 */
	public List<String[]> getProductTypeSubmit(int ClassId, int fClassid,
			String className) {
		List<String[]> params = new ArrayList<String[]>();
		List<String[]> topParams = getTopParams(String.valueOf(user.getuId()),
				"532");
		if (topParams == null) {
			params = null;
		} else {
			params.addAll(topParams);
			params.add(new String[] { "Classid", String.valueOf(ClassId) });
			params.add(new String[] { "fClassid", String.valueOf(fClassid) });
			params.add(new String[] { "className", className });
			// Shares type code "532" with getProductTypeDelete; this one also sends fClassid, and
			// Classid, fClassid and className are all signed.
			params.add(5, new String[] { "Kstr", getKstr(params) });
		}
		return params;
	}

	/**
	 * 获取货号列表
	 * 
	 * @param PageTime
	 * @param page
	 * @param pageCount
	 * @return
	 */
	public List<String[]> getGroupList(int PageTime, int page, int pageCount,
			int pageStatus) {
		List<String[]> params = new ArrayList<String[]>();
		List<String[]> topParams = getTopParams(String.valueOf(user.getuId()),
				"101");
		if (topParams == null) {
			params = null;
		} else {
			params.addAll(topParams);
			params.add(new String[] { "cid", "0" });
			params.add(new String[] { "PageTime", String.valueOf(PageTime) });
			params.add(new String[] { "page", String.valueOf(page) });
			params.add(new String[] { "pageCount", String.valueOf(pageCount) });
			// cid is fixed to "0" and signed; pageStatus is added after the hash.
			params.add(5, new String[] { "Kstr", getKstr(params) });
			params.add(new String[] { "pageStatus",
					String.valueOf(pageStatus) });
		}
		return params;
	}

	/**
	 * 发布商品
	 * 
	 * @param CID
	 *            商品编号 （真实编号）修改商品信息时要使用
	 * @param title
	 *            货号
	 * @param content
	 *            内容
	 * @param ClassId
	 *            前类型
	 * @param fClassid
	 *            后类型
	 * @param TiaoMa
	 *            条码
	 * @param Jq
	 *            证书
	 * @param Money
	 *            标准价
	 * @param value8
	 *            名字
	 * @param DelImg
	 *            删除图片信息
	 * @return
	 */
	public List<String[]> releaseProduct(int CID, String title, String content,
			int ClassId, int fClassid, String TiaoMa, String Jq, String Money,
			String value8, String DelImg) {
		List<String[]> params = new ArrayList<String[]>();
		List<String[]> topParams = getTopParams(String.valueOf(user.getuId()),
				"110");
		if (topParams == null) {
			params = null;
		} else {
			params.addAll(topParams);
			params.add(new String[] { "cid", String.valueOf(CID) });
			// Only the header and cid are signed; the product JSON and delImg follow the hash.
			params.add(5, new String[] { "Kstr", getKstr(params) });
			// Product fields go into one JSON array in the order title, content, ClassId,
			// fClassid, TiaoMa, Jq, Money, value8, wrapped as {"value":[...]}. ClassId and
			// fClassid stay JSON numbers, and the rest are strings.
			JSONArray array = new JSONArray();
			array.put(title);
			array.put(content);
			array.put(ClassId);
			array.put(fClassid);
			array.put(TiaoMa);
			array.put(Jq);
			array.put(Money);
			array.put(value8);
			JSONObject data = new JSONObject();
			try {
				data.put("value", array);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			params.add(new String[] { "jadeinfo", data.toString() });
			if (DelImg == null) {
				JSONObject data_ = new JSONObject();
				try {
					data_.put("value", new JSONArray());
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				// The delImg pair appears only when DelImg is non-null.
				params.add(new String[] { "delImg", DelImg });
			}
		}
		return params;
	}

	/**
	 * Builds the version check request with type code "1000"; verId is the given version code and
	 * is signed along with the header.
	 */
	public List<String[]> appUpdat(int versionCode) {
		List<String[]> params = new ArrayList<String[]>();
		List<String[]> topParams = getTopParams(String.valueOf(user.getuId()),
				"1000");
		if (topParams == null) {
			params = null;
		} else {
			params.addAll(topParams);
			params.add(new String[] { "verId", String.valueOf(versionCode) });
			params.add(5, new String[] { "Kstr", getKstr(params) });
		}
		return params;

	}

	/**
	 * 删除商品类型
	 * 
	 * @return
	 */
	public List<String[]> getProductTypeDelete(int classId, String className) {
		List<String[]> params = new ArrayList<String[]>();
		List<String[]> topParams = getTopParams(String.valueOf(user.getuId()),
				"532");
		if (topParams == null) {
			params = null;
		} else {
			params.addAll(topParams);
			params.add(new String[] { "Classid", String.valueOf(classId) });
			params.add(new String[] { "className", className });
			// Same type code as getProductTypeSubmit but without fClassid, so the signed sequence
			// is the header, Classid, then className.
			params.add(5, new String[] { "Kstr", getKstr(params) });
		}
		return params;
	}

	/**
	 * 商品评论、回复
	 * 
	 * @param cid
	 *            商品id
	 * @param pid
	 *            评论id 回复某一条评论，回复0
	 * @param info
	 *            评论内容
	 * @param did
	 *            删除ID
	 * @return
	 */
	public List<String[]> getProductComment(int cid, int pid, String info,
			int did) {
		List<String[]> params = new ArrayList<String[]>();
		List<String[]> topParams = getTopParams(String.valueOf(user.getuId()),
				"301");
		if (topParams == null) {
			params = null;
		} else {
			params.addAll(topParams);
			params.add(new String[] { "cid", String.valueOf(cid) });
			params.add(5, new String[] { "Kstr", getKstr(params) });
			try {
				// A positive did selects deletion: add is an empty {"value":[]} and del is
				// {"value":[did]}, e.g. did 7 gives {"value":[7]}. A zero or negative did posts a
				// comment instead: add is {"value":[pid,info]} and del is empty. Both keys are
				// sent in either case, after the hash.
				if (did > 0) {
					params.add(new String[] { "add",
							new JSONObject().put("value", new JSONArray())
									.toString() });
					JSONArray array1 = new JSONArray();
					array1.put(did);
					JSONObject del = new JSONObject();
					del.put("value", array1);
					params.add(new String[] { "del", del.toString() });
				} else {
					JSONArray array = new JSONArray();
					array.put(pid);
					array.put(info);
					JSONObject add = new JSONObject();
					try {
						add.put("value", array);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					params.add(new String[] { "add", add.toString() });
					JSONObject del = new JSONObject();
					del.put("value", new JSONArray());
					params.add(new String[] { "del", del.toString() });
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return params;
	}

	/**
	 * 商品点赞，取消点赞
	 * 
	 * @param cid
	 *            商品id
	 * @param did
	 *            删除id
	 * @return
	 */
	public List<String[]> getProductPraise(int cid, int did) {
		List<String[]> params = new ArrayList<String[]>();
		List<String[]> topParams = getTopParams(String.valueOf(user.getuId()),
				"303");
		if (topParams == null) {
			params = null;
		} else {
			params.addAll(topParams);
			params.add(new String[] { "cid", String.valueOf(cid) });
			params.add(5, new String[] { "Kstr", getKstr(params) });
			// A positive did sends add "0" with the id as a JSON string in del, e.g. did 7 gives
			// {"value":["7"]}. Otherwise add is "1" and no del pair is sent.
			if (did > 0) {
				params.add(new String[] { "add", "0" });
				JSONObject del = new JSONObject();
				JSONArray array = new JSONArray();
				array.put(String.valueOf(did));
				try {
					del.put("value", array);
				} catch (JSONException e) {
					HLog.e(TAG, e.getMessage());
				}
				params.add(new String[] { "del", del.toString() });
			} else {
				params.add(new String[] { "add", "1" });
			}
		}
		return params;
	}

	/**
	 * 门店点赞，取消点赞接口
	 * 
	 * @param cid
	 * @param did
	 * @return
	 */
	public List<String[]> getStorePraise(int cid, int did) {
		List<String[]> params = new ArrayList<String[]>();
		List<String[]> topParams = getTopParams(String.valueOf(user.getuId()),
				"303");
		if (topParams == null) {
			params = null;
		} else {
			params.addAll(topParams);
			params.add(new String[] { "cid", String.valueOf(cid) });
			params.add(5, new String[] { "Kstr", getKstr(params) });
			// The test here is did >= 0, so a did of 0 sends add "0" with del {"value":["0"]}, and
			// only a negative did sends add "1". It shares type code "303" with getProductPraise.
			if (did >= 0) {
				params.add(new String[] { "add", "0" });
				JSONObject del = new JSONObject();
				JSONArray array = new JSONArray();
				array.put(String.valueOf(did));
				try {
					del.put("value", array);
				} catch (JSONException e) {
					HLog.e(TAG, e.getMessage());
				}
				params.add(new String[] { "del", del.toString() });
			} else {
				params.add(new String[] { "add", "1" });
			}
		}
		return params;

	}

	/**
	 * 获取评论
	 * 
	 * @param status
	 *            返回类型 -1 评论内容
	 * @param pageTime
	 *            获取时间戳
	 * @param page
	 *            页码
	 * @param pageCount
	 *            每页显示数量
	 * @return
	 */
	public List<String[]> getComment(int status, int pageTime, int page,
			int pageCount) {
		List<String[]> params = new ArrayList<String[]>();
		List<String[]> topParams = getTopParams(String.valueOf(user.getuId()),
				"401");
		if (topParams == null) {
			params = null;
		} else {
			params.addAll(topParams);
			params.add(new String[] { "Status", String.valueOf(status) });
			params.add(new String[] { "pageTime", String.valueOf(pageTime) });
			params.add(new String[] { "page", String.valueOf(page) });
			params.add(new String[] { "pagecount", String.valueOf(pageCount) });
			// All four paging fields are signed; the keys are spelled pageTime and pagecount here.
			params.add(5, new String[] { "Kstr", getKstr(params) });
		}
		return params;
	}

	/**
	 * 获取评论消息
	 * 
	 * @param pageTime
	 * @param page
	 * @param pageCount
	 * @return
	 */
	public List<String[]> getCommentMsg(int pageTime, int page, int pageCount) {
		List<String[]> params = new ArrayList<String[]>();
		List<String[]> topParams = getTopParams(String.valueOf(user.getuId()),
				"403");
		if (topParams == null) {
			params = null;
		} else {
			params.addAll(topParams);
			params.add(new String[] { "pageTime", String.valueOf(pageTime) });
			params.add(new String[] { "page", String.valueOf(page) });
			params.add(new String[] { "pagecount", String.valueOf(pageCount) });
			params.add(5, new String[] { "Kstr", getKstr(params) });
		}
		return params;
	}

	/**
	 * 获取未读数量
	 * 
	 * @return
	 */
	public List<String[]> getUnread() {
		List<String[]> params = new ArrayList<String[]>();
		List<String[]> topParams = getTopParams(String.valueOf(user.getuId()),
				"400");
		if (topParams == null) {
			params = null;
		} else {
			params.addAll(topParams);
			// Header-only request like getProductTypeData, with Kstr appended last.
			params.add(5, new String[] { "Kstr", getKstr(params) });
		}
		return params;
	}

	/**
	 * 门店商品搜索
	 * 
	 * @param iType
	 *            货号类型
	 * @param typeA
	 *            类型大<br />
	 *            0 戒指<br />
	 *            1 吊坠<br />
	 *            2 耳环<br />
	 *            3 手链<br />
	 * @param typeB
	 *            类型小<br />
	 *            0 其它类别<br />
	 *            1 项链<br />
	 *            2 手链<br />
	 *            3 毛衣链<br />
	 *            4 脚链<br />
	 *            5 眼镜链<br />
	 *            6 手镯<br />
	 *            7 手串<br />
	 *            8 手排<br />
	 *            9 单个圈口<br />
	 *            10 钻石托<br />
	 * @param priceB
	 *            价格（开始）
	 * @param priceE
	 *            价格（结束）
	 * @param key
	 *            关键字
	 * @param page
	 *            页码
	 * @param pageCount
	 *            每页条目
	 * @param PageTime
	 *            当前时间
	 * @param order
	 *            排序：0 默认，1按价格 2按时间
	 * @return
	 */
	public List<String[]> getStoreProductList(int iType, int PageTime,
			int page, int pageCount, int typeA, int typeB, int order,
			int priceB, int priceE, String key, boolean dmgx) {
		List<String[]> params = new ArrayList<String[]>();
		List<String[]> topParams = getTopParams(String.valueOf(user.getuId()),
				"105");
		if (topParams == null) {
			params = null;
		} else {
			params.addAll(topParams);
			params.add(new String[] { "cid", "0" });
			params.add(new String[] { "cType", String.valueOf(iType) });
			params.add(new String[] { "PageTime", String.valueOf(PageTime) });
			params.add(new String[] { "page", String.valueOf(page) });
			params.add(new String[] { "pageCount", String.valueOf(pageCount) });
			params.add(new String[] { "order", String.valueOf(order) });
			// The signed values after the header are cid "0", cType, PageTime, page, pageCount and
			// order; the search JSON is appended after the hash.
			params.add(5, new String[] { "Kstr", getKstr(params) });
			JSONObject data = new JSONObject();
			try {
				// Builds an eight-slot array: key, typeA, a slot that takes typeB unless dmgx is
				// set, two fixed zeros, a slot that takes typeB only when dmgx is set, then priceB
				// and priceE. With typeB 6, dmgx true gives [key,typeA,0,0,0,6,priceB,priceE], and
				// dmgx false gives [key,typeA,6,0,0,0,priceB,priceE].
				JSONArray array = new JSONArray();
				array.put(key);
				array.put(typeA);
				if (dmgx) {
					array.put(0);
				} else {
					array.put(typeB);
				}
				array.put(0);
				array.put(0);
				if (dmgx) {
					array.put(typeB);
				} else {
					array.put(0);
				}
				array.put(priceB);
				array.put(priceE);
				data.put("value", array);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			params.add(new String[] { "search", data.toString() });
		}
		return params;
	}

	/**
	 * 门店商品详情
	 * 
	 * @param cid
	 * @param PageTime
	 * @return
	 */
	public List<String[]> getStoreProductDetail(int cid, int PageTime) {
		List<String[]> params = new ArrayList<String[]>();
		List<String[]> topParams = getTopParams(String.valueOf(user.getuId()),
				"101");
		if (topParams == null) {
			params = null;
		} else {
			params.addAll(topParams);
			// Reuses type code "101" from getGroupList, with the product id as cid and page and
			// pageCount fixed to "0"; pageStatus "0" follows the hash.
			params.add(new String[] { "cid", String.valueOf(cid) });
			params.add(new String[] { "PageTime", String.valueOf(PageTime) });
			params.add(new String[] { "page", "0" });
			params.add(new String[] { "pageCount", "0" });
			params.add(5, new String[] { "Kstr", getKstr(params) });
			params.add(new String[] { "pageStatus", "0" });
		}
		return params;
	}

	/**
	 * 更新阅读状态
	 * 
	 * @param jsonIds
	 *            json格式的id列表
	 * @return
	 */
	public List<String[]> updateReadStatus(String jsonIds) {
		List<String[]> params = new ArrayList<String[]>();
		List<String[]> topParams = getTopParams(String.valueOf(user.getuId()),
				"402");
		if (topParams == null) {
			params = null;
		} else {
			params.addAll(topParams);
			params.add(5, new String[] { "Kstr", getKstr(params) });
			// Only the header is signed; the caller's JSON id list goes under Update unchanged.
			params.add(new String[] { "Update", jsonIds });
		}
		return params;
	}

	/**
	 * 删除商品
	 * 
	 * @param ids
	 *            商品Id
	 * @return
	 */
	public List<String[]> deleteProduct(String ids) {
		List<String[]> params = new ArrayList<String[]>();
		List<String[]> topParams = getTopParams(String.valueOf(user.getuId()),
				"111");
		if (topParams == null) {
			params = null;
		} else {
			params.addAll(topParams);
			params.add(5, new String[] { "Kstr", getKstr(params) });
			// Same layout as updateReadStatus: header signed, ids passed through under Delete
			// after the hash.
			params.add(new String[] { "Delete", ids });
		}
		return params;
	}

	/**
	 * 他人动态(我的动态在门店商品列表)
	 * 
	 * @param PageTime
	 * @param page
	 * @param pageCount
	 * @return
	 */
	public List<String[]> personZoneProduct(int uId, int PageTime, int page,
			int pageCount, String jsonStr) {
		List<String[]> params = new ArrayList<String[]>();
		// The header takes the uId argument rather than the stored user. jsonStr goes into search
		// as given and unsigned, whereas getStoreProductList builds its search JSON itself.
		List<String[]> topParams = getTopParams(String.valueOf(uId), "103");
		if (topParams == null) {
			params = null;
		} else {
			params.addAll(topParams);
			params.add(new String[] { "cid", "0" });
			params.add(new String[] { "PageTime", String.valueOf(PageTime) });
			params.add(new String[] { "page", String.valueOf(page) });
			params.add(new String[] { "pageCount", String.valueOf(pageCount) });
			params.add(5, new String[] { "Kstr", getKstr(params) });
			params.add(new String[] { "search", jsonStr });
		}
		return params;
	}

	/**
	 * 货品流水接口
	 * 
	 * @param pageTime
	 * @param page
	 * @param pageCount
	 * @return
	 */
	public List<String[]> productStatement(int pageTime, int page,
			int pageCount) {
		List<String[]> params = new ArrayList<String[]>();
		List<String[]> topParams = getTopParams(String.valueOf(user.getuId()),
				"542");
		if (topParams == null) {
			params = null;
		} else {
			params.addAll(topParams);
			params.add(new String[] { "PageTime", String.valueOf(pageTime) });
			params.add(new String[] { "page", String.valueOf(page) });
			params.add(new String[] { "pageCount", String.valueOf(pageCount) });
			params.add(5, new String[] { "Kstr", getKstr(params) });
		}
		return params;
	}

	/**
	 * 获取价格配置
	 * 
	 * @return
	 */
	public List<String[]> getPriceConfig() {
		List<String[]> params = new ArrayList<String[]>();
		List<String[]> topParams = getTopParams(String.valueOf(user.getuId()),
				"530");
		if (topParams == null) {
			params = null;
		} else {
			params.addAll(topParams);
			params.add(5, new String[] { "Kstr", getKstr(params) });
		}
		return params;
	}

	/**
	 * 提交价格配置
	 * 
	 * @return
	 */
	public List<String[]> postPriceConfig(String js1, String js2, String js3) {
		List<String[]> params = new ArrayList<String[]>();
		List<String[]> topParams = getTopParams(String.valueOf(user.getuId()),
				"531");
		if (topParams == null) {
			params = null;
		} else {
			params.addAll(topParams);
			params.add(5, new String[] { "Kstr", getKstr(params) });
			// js1 to js3 are added as JSON strings, so JSON text passed in arrives quoted and
			// escaped inside {"value":[...]}, not as nested objects.
			JSONObject data = new JSONObject();
			try {
				JSONArray array = new JSONArray();
				array.put(js1);
				array.put(js2);
				array.put(js3);
				data.put("value", array);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			params.add(new String[] { "priceType", data.toString() });
		}
		return params;
	}

	/**
	 * 密码修改接口
	 * 
	 * @param Mobile
	 *            [string]：注册手机号
	 * @param Password
	 *            [string]：原密码
	 * @param NewPassword
	 *            [string]：新密码
	 * @return
	 */
	public List<String[]> postPasswordChange(String Mobile, String Password,
			String NewPassword) {
		List<String[]> params = new ArrayList<String[]>();
		List<String[]> topParams = getTopParams(String.valueOf(user.getuId()),
				"502");
		if (topParams == null) {
			params = null;
		} else {
			params.addAll(topParams);
			params.add(new String[] { "Mobile", Mobile });
			params.add(new String[] { "Password", Password });
			params.add(new String[] { "NewPassword", NewPassword });
			// Mobile, Password and NewPassword are all signed, since they come before the hash.
			params.add(5, new String[] { "Kstr", getKstr(params) });
		}
		return params;
	}

	/**
	 * 门店购买接口
	 * 
	 * @param cid
	 *            预定商品ID
	 * @param price
	 *            购买价格
	 * @param barcode
	 *            条码
	 * @return
	 */
	public List<String[]> postStoreBuy(int cid, double price, String barcode) {
		List<String[]> params = new ArrayList<String[]>();
		List<String[]> topParams = getTopParams(String.valueOf(user.getuId()),
				"602");
		if (topParams == null) {
			params = null;
		} else {
			params.addAll(topParams);
			params.add(new String[] { "cid", String.valueOf(cid) });
			// price is formatted by String.valueOf(double), e.g. 1200 becomes "1200.0", and that
			// text is what gets signed; barcode follows the hash.
			params.add(new String[] { "price", String.valueOf(price) });
			params.add(5, new String[] { "Kstr", getKstr(params) });
			params.add(new String[] { "barcode", barcode });
		}
		return params;
	}

	/**
	 * 门店购买接口
	 * 
	 * @param cid
	 *            预定商品ID
	 * @param price
	 *            购买价格
	 * @param barcode
	 *            条码
	 * @return
	 */
	public List<String[]> postStoreBuy(String cid, String price,
			String barcode, String goldType, String goldSize, String KhStr,
			String DiaId, String goldTypeM, String goldSizeM, String KhStrM,
			String InfoS) {

		List<String[]> params = new ArrayList<String[]>();
		List<String[]> topParams = getTopParams(String.valueOf(user.getuId()),
				"602");
		if (topParams == null) {
			params = null;
		} else {
			params.addAll(topParams);
			params.add(new String[] { "cid", cid });
			params.add(new String[] { "price", price });
			// Same type code and signed fields as the other overload, with cid and price taken as
			// given. The nine pairs from barcode to Info follow the hash; KhStr and KhStrM go out
			// under the keys kz and kzM.
			params.add(5, new String[] { "Kstr", getKstr(params) });
			params.add(new String[] { "barcode", barcode });
			params.add(new String[] { "goldType", goldType });
			params.add(new String[] { "goldSize", goldSize });
			params.add(new String[] { "kz", KhStr });
			params.add(new String[] { "diaId", DiaId });
			params.add(new String[] { "goldTypeM", goldTypeM });
			params.add(new String[] { "goldSizeM", goldSizeM });
			params.add(new String[] { "kzM", KhStrM });
			params.add(new String[] { "Info", InfoS });

		}
		return params;
	}

	/**
	 * 商品上下架接口
	 * 
	 * @param productId
	 *            商品id
	 * @param status
	 *            商品状态（0,1修改成1,2）
	 * @return
	 */
	public List<String[]> postMarketState(int productId, int status) {
		List<String[]> params = new ArrayList<String[]>();
		List<String[]> topParams = getTopParams(String.valueOf(user.getuId()),
				"112");
		// 参数
		if (topParams == null) {
			params = null;
		} else {
			params.addAll(topParams);
			// sellStatus is signed, and the product id follows the hash as {"value":[productId]}
			// under sellid.
			params.add(new String[] { "sellStatus", String.valueOf(status) });
			params.add(5, new String[] { "Kstr", getKstr(params) });
			// json
			JSONObject data = new JSONObject();
			try {
				JSONArray array = new JSONArray();
				array.put(productId);
				data.put("value", array);
			} catch (Exception e) {
			}

			params.add(new String[] { "sellid", data.toString() });
		}
		return params;
	}

	/***
	 * 我的积分（增加）
	 * 
	 * @param Set
	 *            增加还是减少 1：增加 2：减少
	 * @param Mobile
	 *            用户手机号
	 * @param JfNum
	 *            积分大小
	 * @param JfPass
	 *            积分密码
	 * @param JfInfo
	 *            增加理由
	 * @return
	 */
	public List<String[]> postCreditAdd(int Set, String Mobile, int JfNum,
			String JfPass, String JfInfo) {
		List<String[]> params = new ArrayList<String[]>();
		List<String[]> topParams = getTopParams(String.valueOf(user.getuId()),
				"550");
		if (topParams == null) {
			params = null;
		} else {
			params.addAll(topParams);
			params.add(new String[] { "Set", String.valueOf(Set) });
			params.add(new String[] { "userMobile", Mobile });
			params.add(new String[] { "JFnum", String.valueOf(JfNum) });
			// String.valueOf on a String resolves to the Object overload, so a null JfPass is sent
			// and signed as the text "null".
			params.add(new String[] { "JFPass", String.valueOf(JfPass) });
			// Set, userMobile, JFnum and JFPass are signed; JFInfo follows the hash.
			params.add(5, new String[] { "Kstr", getKstr(params) });
			params.add(new String[] { "JFInfo", JfInfo });
		}
		return params;
	}

	/**
	 * 我的积分(消费)
	 * 
	 * @param Mobile
	 *            用户手机好
	 * @param JfNum
	 *            积分大小
	 * @param JfPass
	 *            积分密码
	 * @param XfInfo
	 *            消费理由
	 * @return
	 */
	public List<String[]> postCreditConsume(String Mobile, int JfNum,
			String JfPass, String XfInfo) {
		List<String[]> params = new ArrayList<String[]>();
		List<String[]> topParams = getTopParams(String.valueOf(user.getuId()),
				"551");
		if (topParams == null) {
			params = null;
		} else {
			params.addAll(topParams);
			params.add(new String[] { "userMobile", Mobile });
			params.add(new String[] { "JFnum", String.valueOf(JfNum) });
			params.add(new String[] { "JFPass", String.valueOf(JfPass) });
			// Same signing layout as postCreditAdd but without Set, and XFInfo follows the hash.
			params.add(5, new String[] { "Kstr", getKstr(params) });
			params.add(new String[] { "XFInfo", XfInfo });
		}
		return params;
	}

	/**
	 * 积分查询接口(消费、充值 共用接口)
	 * 
	 * @return
	 */
	public List<String[]> getCreditList() {
		List<String[]> params = new ArrayList<String[]>();
		List<String[]> topParams = getTopParams(String.valueOf(user.getuId()),
				"552");
		if (topParams == null) {
			params = null;
		} else {
			params.addAll(topParams);
			params.add(5, new String[] { "Kstr", getKstr(params) });
		}
		return params;
	}

	/**
	 * 我的系统消息列表
	 * 
	 * @param PageTime
	 *            时间戳
	 * @param page
	 *            页码
	 * @param pageCount
	 *            条目
	 * @return
	 */
	public List<String[]> getSystemInfoList(int PageTime, int page, int pageCount) {
		List<String[]> params = new ArrayList<String[]>();
		List<String[]> topParams = getTopParams(String.valueOf(user.getuId()),
				"603");
		if (topParams == null) {
			params = null;
		} else {
			params.addAll(topParams);
			// Utype is fixed to "2" and signed along with the paging fields; getSystemInfoDetail
			// sends the same fixed value.
			params.add(new String[] { "Utype", "2" });
			params.add(new String[] { "PageTime", String.valueOf(PageTime) });
			params.add(new String[] { "page", String.valueOf(page) });
			params.add(new String[] { "pageCount", String.valueOf(pageCount) });
			params.add(5, new String[] { "Kstr", getKstr(params) });
		}
		return params;
	}

	/**
	 * 我的系统消息详情，更新阅读状态
	 * 
	 * @param id
	 *            消息id
	 * @return
	 */
	public List<String[]> getSystemInfoDetail(int id) {
		List<String[]> params = new ArrayList<String[]>();
		List<String[]> topParams = getTopParams(String.valueOf(user.getuId()),
				"604");
		if (topParams == null) {
			params = null;
		} else {
			params.addAll(topParams);
			params.add(new String[] { "Utype", "2" });
			params.add(new String[] { "Id", String.valueOf(id) });
			params.add(5, new String[] { "Kstr", getKstr(params) });

		}
		return params;
	}

	/**
	 * 忘记密码
	 * 
	 * @param mobile
	 *            注册手机号
	 * @return
	 */
	public List<String[]> forgetPwd(String mobile) {
		List<String[]> params = new ArrayList<String[]>();
		// The header carries the stored user id, unlike getCheckMessage and getRegister, which
		// send "0".
		List<String[]> topParams = getTopParams(String.valueOf(user.getuId()),
				"506");
		if (topParams == null) {
			params = null;
		} else {
			params.addAll(topParams);
			params.add(new String[] { "Mobile", mobile });
			params.add(5, new String[] { "Kstr", getKstr(params) });
		}
		return params;
	}

	/**
	 * 获取可预定商品二维码扫描
	 * 
	 * @param tiaoma
	 * @return
	 */
	public List<String[]> postAvailableBarcode(String tiaoma) {
		List<String[]> params = new ArrayList<String[]>();
		List<String[]> topParams = getTopParams(String.valueOf(user.getuId()),
				"113");
		if (topParams == null) {
			params = null;
		} else {
			params.addAll(topParams);
			params.add(new String[] { "tiaoma", tiaoma });
			params.add(5, new String[] { "Kstr", getKstr(params) });
		}
		return params;
	}

	/**
	 * 账号查询接口
	 * 
	 * @param mobile
	 *            手机号
	 * @return
	 */
	public List<String[]> postAccountSearch(String mobile) {
		List<String[]> params = new ArrayList<String[]>();
		List<String[]> topParams = getTopParams(String.valueOf(user.getuId()),
				"560");
		if (topParams == null) {
			params = null;
		} else {
			params.addAll(topParams);
			params.add(new String[] { "Mobile", mobile });
			params.add(5, new String[] { "Kstr", getKstr(params) });
		}
		return params;
	}

	/**
	 * 获取摇一摇奖项
	 * 
	 * @return
	 */
	public List<String[]> getShakeProject() {
		List<String[]> params = new ArrayList<String[]>();
		List<String[]> topParams = getTopParams(String.valueOf(user.getuId()),
				"570");
		if (topParams == null) {
			params = null;
		} else {
			params.addAll(topParams);
			params.add(5, new String[] { "Kstr", getKstr(params) });
		}
		return params;
	}

	/**
	 * 摇一摇提交以摇奖项
	 * 
	 * @param point
	 * @param yjid
	 * @return
	 */
	public List<String[]> getShakeEncourage(int point, int yjid) {
		List<String[]> params = new ArrayList<String[]>();
		List<String[]> topParams = getTopParams(String.valueOf(user.getuId()),
				"571");
		if (topParams == null) {
			params = null;
		} else {
			params.addAll(topParams);
			params.add(new String[] { "Point", String.valueOf(point) });
			// Point is signed; YJId is appended after the hash.
			params.add(5, new String[] { "Kstr", getKstr(params) });
			params.add(new String[] { "YJId", String.valueOf(yjid) });
		}
		return params;
	}

	/**
	 * 获取已摇奖项列表
	 * 
	 * @return
	 */
	public List<String[]> getShakeListEncourage() {
		List<String[]> params = new ArrayList<String[]>();
		List<String[]> topParams = getTopParams(String.valueOf(user.getuId()),
				"572");
		if (topParams == null) {
			params = null;
		} else {
			params.addAll(topParams);
			params.add(5, new String[] { "Kstr", getKstr(params) });
		}
		return params;
	}

	/**
	 * 获取流程列表
	 * 
	 * @param Utype
	 * @param PageTime
	 * @param page
	 * @param pageCount
	 * @return
	 */
	public List<String[]> getAccountList(int Utype, int PageTime, int page,
			int pageCount) {
		List<String[]> params = new ArrayList<String[]>();
		List<String[]> topParams = getTopParams(String.valueOf(user.getuId()),
				"541");
		if (topParams == null) {
			params = null;
		} else {
			params.addAll(topParams);
			params.add(new String[] { "Utype", String.valueOf(Utype) });
			params.add(new String[] { "PageTime", String.valueOf(PageTime) });
			params.add(new String[] { "page", String.valueOf(page) });
			params.add(new String[] { "pagecount", String.valueOf(pageCount) });
			// Utype and the paging fields are all signed, with the key spelled pagecount.
			params.add(5, new String[] { "Kstr", getKstr(params) });
		}
		return params;
	}

	/**
	 * 检测绑定手机号（修改绑定手机号）
	 * 
	 * @param Mobile
	 * @return
	 */
	public List<String[]> checkMobile(String Mobile) {
		List<String[]> params = new ArrayList<String[]>();
		List<String[]> topParams = getTopParams(String.valueOf(user.getuId()),
				"508");
		if (topParams == null) {
			params = null;
		} else {
			params.addAll(topParams);
			params.add(new String[] { "Mobile", Mobile });
			params.add(5, new String[] { "Kstr", getKstr(params) });
		}
		return params;
	}

	/**
	 * 账号切换
	 * 
	 * @return
	 */
	public List<String[]> changeAccountState(String xuid, int ActionID) {
		List<String[]> params = new ArrayList<String[]>();
		List<String[]> topParams = getTopParams(String.valueOf(user.getuId()),
				"901");
		if (topParams == null) {
			params = null;
		} else {
			params.addAll(topParams);
			params.add(new String[] { "ActionID", String.valueOf(ActionID) });
			// ActionID is signed, while XUID follows the hash and so lies outside the signed
			// values.
			params.add(5, new String[] { "Kstr", getKstr(params) });
			params.add(new String[] { "XUID", xuid });
		}
		return params;
	}
}
