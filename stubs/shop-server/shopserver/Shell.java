package shopserver;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * The app shell: the 178…/m/API calls (device login, menus, categories, messages), the zsb staff
 * check, the update check and its package, the home feed, and the message lists (push.app act=101,
 * system messages 603/604), which all read the one "messages" table.
 */
final class Shell {

	private Shell() {
	}

	/** 178…/m/API/Default.aspx, by action */
	static Object api(Store s, Req r) throws Exception {
		switch (r.get("action")) {
		case "GetLoginStatus1":
			return deviceLogin(s, r);
		case "GetMenu": {
			JSONArray list = new JSONArray();
			for (JSONObject m : Store.rows(s.channel(r.get("cid")).optJSONArray("menus"))) {
				list.put(Store.obj("ID", m.optInt("ID"), "CID", m.optInt("CID"), "Name", m.optString("Name"),
						"Node", m.optInt("Node"), "Url", URLEncoder.encode(m.optString("Url"), "UTF-8")));
			}
			return Store.obj("status", String.valueOf(list.length() > 0), "list", list);
		}
		case "GetAllCateory":
			return Store.obj("status", "true", "list", s.arr("categories"));
		case "delmsg":
			return deleteMessages(s, r.get("id"));
		case "AddMsg":
			return addMessage(s, r);
		default:
			return null;
		}
	}

	/**
	 * GetLoginStatus1 (wx = device id): the device's member of the shop, made on its first visit.
	 * The reply is the positional array LoginWebParser reads: login flag, user type, uid, logo,
	 * welcome picture, shop phone, company, shop QR code, the member's own phone.
	 */
	private static Object deviceLogin(Store s, Req r) {
		JSONObject c = s.channel(r.get("cid"));
		String wx = r.get("wx");
		JSONObject user = wx.isEmpty() ? null : s.first("users", "wx", wx);
		if (user == null && !wx.isEmpty()) {
			user = Store.put(Accounts.newUser(s, c.optString("cid")), "wx", wx);
		}
		return ShopServer.strings(user != null, user == null ? 0 : user.optInt("userType"),
				user == null ? "" : user.optInt("id"), c.optString("logo"), c.optString("welcome"), c.optString("mobile"),
				c.optJSONObject("company").optString("CompanyName"), c.optString("qr"),
				user == null ? "" : user.optString("mobile"));
	}

	/** delmsg: id is one id, a list of them ("1,2" or "[1,2]"), or empty for all */
	private static Object deleteMessages(Store s, String ids) {
		ids = ids.replaceAll("[\\[\\]\"\\s]", "");
		if (!ids.matches("(\\d+(,\\d+)*)?")) {
			return Store.obj("status", "false");
		}
		List<String> wanted = Arrays.asList(ids.split(","));
		for (JSONObject m : s.all("messages")) {
			if (ids.isEmpty() || wanted.contains(m.optString("id"))) {
				s.remove("messages", m);
			}
		}
		return Store.obj("status", "true");
	}

	/** AddMsg (cid, title, msg; keyList, url): the shop pushes a notice to all its members */
	private static Object addMessage(Store s, Req r) throws Exception {
		if (r.get("title").isEmpty() || r.get("msg").isEmpty()) {
			return Store.obj("succ", "false", "errcode", 1, "msg", "标题和内容不能为空");
		}
		JSONObject c = s.channel(r.get("cid"));
		String time = Store.now();
		JSONArray keyList = Store.array(
				Store.obj("key", "店铺", "value", c.optJSONObject("company").optString("CompanyName")),
				Store.obj("key", "时间", "value", time));
		// a sender may give its own keyList and url as JSON ("null" for none); else the shop and time
		Object keys = r.get("keyList").isEmpty() ? keyList : new JSONTokener(r.get("keyList")).nextValue();
		Object url = r.get("url").isEmpty() ? JSONObject.NULL : new JSONTokener(r.get("url")).nextValue();
		s.arr("messages").put(Store.obj("id", s.nextId("messages", "id"), "cid", c.optString("cid"), "uid", 0,
				"type", 0, "title", r.get("title"), "content", r.get("msg"), "time", time, "keyList", keys,
				"url", url, "readBy", new JSONArray()));
		return Store.obj("succ", "true", "errcode", 0);
	}

	/** zsb api action=getcyinfo (uid, cid): whether the member is staff of the shop, and its QR codes */
	static Object staffInfo(Store s, Req r) {
		if (!"getcyinfo".equals(r.get("action"))) {
			return null;
		}
		JSONObject user = s.user(r.get("uid"));
		String cid = s.channel(r.get("cid")).optString("cid");
		if (user == null || !user.optBoolean("staff") || !cid.equals(user.optString("cid"))) {
			return Store.obj("succ", "false", "msg", "您不是本店店员");
		}
		String id = user.optString("id");
		return Store.obj("succ", "true", "grewm", "http://img.shop.example/qr/member_" + id + ".png",
				"tgewm", "http://img.shop.example/qr/spread_" + cid + "_" + id + ".png");
	}

	/** version.ashx (verId = the app's version code): the newer version, if there is one */
	static Object version(Store s, Req r) {
		JSONObject app = s.root.optJSONObject("app");
		if (r.num("verId", 0) >= app.optInt("verCode")) {
			return Store.obj("status", "false", "result", new JSONArray());
		}
		return Store.obj("status", "true", "result", ShopServer.strings(app.optString("name"), app.optInt("id"),
				app.optString("ver"), app.optString("downsrc"), app.optString("info"), app.optInt("uptype")));
	}

	/** the newer version's package (app.downsrc), a zip naming its version */
	static byte[] appApk(Store s, Req r) throws IOException {
		JSONObject app = s.root.optJSONObject("app");
		if (!app.optString("downsrc").toLowerCase(Locale.ROOT).equals("http://" + r.host + r.path)) {
			return null;
		}
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ZipOutputStream zip = new ZipOutputStream(bytes);
		zip.putNextEntry(new ZipEntry("version.properties"));
		zip.write(("versionName=" + app.optString("ver") + "\nversionCode=" + app.optInt("verCode") + "\n")
				.getBytes(StandardCharsets.UTF_8));
		zip.close();
		return bytes.toByteArray();
	}

	/** m/phone/api server=app_index_data (cid, wx): the shop's home page, as HomeParser reads it */
	static Object homeData(Store s, Req r) {
		if (!"app_index_data".equals(r.get("server"))) {
			return null;
		}
		JSONObject c = s.channel(r.get("cid"));
		String cid = c.optString("cid");
		String site = "http://" + c.optString("mobile") + ".shop.example/m/";
		String query = "?cid=" + cid + "&wx=" + r.get("wx");

		List<JSONObject> floors = Store.rows(c.optJSONArray("floors"));
		Collections.sort(floors, (a, b) -> a.optInt("OrderId") - b.optInt("OrderId"));
		JSONArray recommended = new JSONArray();
		List<JSONObject> onSale = new ArrayList<JSONObject>();
		for (JSONObject p : s.where("products", "cid", cid)) {
			if (!p.optBoolean("IsShow") || p.optBoolean("IsDel")) {
				continue;
			}
			JSONObject item = Store.obj("url", site + "detail.aspx" + query + "&id=" + p.optInt("Id"));
			for (String key : new String[] { "Id", "PName", "PPrice", "ProductName", "ProductTitle", "smallPic",
					"DiscountPrice", "IsDel", "IsShow", "IsSold", "IsTm", "PBarCode", "PID", "PriceType", "VendorCode" }) {
				Store.put(item, key, p.opt(key));
			}
			if (p.optBoolean("tj")) {
				recommended.put(item);
			}
			if (p.optBoolean("IsTm") && !p.optBoolean("IsSold")) {
				onSale.add(item);
			}
		}
		JSONObject reply = Store.obj("succ", "true", "columsDic", new JSONArray(floors), "gpDic",
				s.arr("goldPrices"), "tjDic", recommended);
		if (!onSale.isEmpty()) { // the day's hot deal: the special offers take turns, one a day
			JSONObject hot = onSale.get(Calendar.getInstance().get(Calendar.DAY_OF_YEAR) % onSale.size());
			Store.put(reply, "robNow", Store.obj("img", hot.optString("smallPic"), "url", hot.optString("url")).toString());
		}
		JSONObject member = r.get("wx").isEmpty() ? null : s.first("users", "wx", r.get("wx"));
		return Store.put(reply, "islogin", member != null && !member.optString("mobile").isEmpty(),
				"FunBtnsDic", Store.obj("login", Store.obj("url", site + "login.aspx" + query),
						"functions", Store.obj("url", site + "functions.aspx" + query),
						"personalInfo", Store.obj("url", site + "my_info.aspx" + query)).toString(),
				"RelationUser", Store.obj("mobile", c.optString("mobile"), "wxid", c.optString("wxid")).toString(),
				"companyDic", c.optJSONObject("company").toString(),
				"SetDic", Store.obj("mrqg", c.optBoolean("mrqg", true)).toString());
	}

	/**
	 * push.app index.aspx?act=101: a member's notices (userid, or openid) of a shop (cid), newest
	 * first by page and rows; with maxid, only those after it, oldest first.
	 */
	static Object notices(Store s, Req r) {
		if (!"101".equals(r.get("act"))) {
			return null;
		}
		JSONObject user = s.user(r.get("userid"));
		if (user == null && !r.get("openid").isEmpty()) {
			user = s.first("users", "openid", r.get("openid"));
		}
		String cid = r.get("cid").isEmpty() && user != null ? user.optString("cid") : r.get("cid");
		List<JSONObject> mine = visibleMessages(s, cid, user);
		Collections.sort(mine, (a, b) -> b.optInt("id") - a.optInt("id"));
		List<JSONObject> shown;
		if (!r.get("maxid").isEmpty()) {
			shown = new ArrayList<JSONObject>();
			for (JSONObject m : mine) {
				if (m.optInt("id") > r.num("maxid", 0)) {
					shown.add(0, m);
				}
			}
		} else {
			shown = Store.page(mine, r.num("page", 1), r.num("rows", 10));
		}
		JSONArray list = new JSONArray();
		for (JSONObject m : shown) {
			Object url = m.opt("url");
			JSONObject temp = Store.obj("title", m.optString("title"), "time", m.optString("time"),
					"content", m.optString("content"), "keyList", m.optJSONArray("keyList"),
					"url", url instanceof JSONObject ? url.toString() : "null");
			list.put(Store.obj("ID", m.optString("id"), "TempJson", temp.toString()));
		}
		return Store.obj("succ", true, "total", mine.size(), "List", list);
	}

	/** type 603 (uId, PageTime, page, pageCount): the member's system messages up to PageTime */
	static Object systemMessages(Store s, Req r) {
		JSONObject user = s.user(r.get("uId"));
		if (user == null) {
			return Store.obj("status", "false", "result", new JSONArray());
		}
		long until = r.num("PageTime", 0);
		List<JSONObject> mine = new ArrayList<JSONObject>();
		for (JSONObject m : visibleMessages(s, user.optString("cid"), user)) {
			if (until <= 0 || Store.seconds(m.optString("time")) <= until) {
				mine.add(m);
			}
		}
		Collections.sort(mine, (a, b) -> b.optInt("id") - a.optInt("id"));
		JSONArray rows = new JSONArray();
		for (JSONObject m : Store.page(mine, r.num("page", 1), r.num("pageCount", 20))) {
			rows.put(Store.array(m.optInt("id"), read(m, user) ? 1 : 0, m.optInt("type"), m.optString("title"),
					m.optString("time")));
		}
		return Store.obj("status", "true", "result", rows);
	}

	/** type 604 (uId, Id): one system message, now marked read */
	static Object systemMessage(Store s, Req r) {
		JSONObject user = s.user(r.get("uId"));
		if (user != null) {
			for (JSONObject m : visibleMessages(s, user.optString("cid"), user)) {
				if (m.optString("id").equals(r.get("Id"))) {
					if (!read(m, user)) {
						JSONArray readBy = m.optJSONArray("readBy");
						Store.put(m, "readBy", (readBy != null ? readBy : new JSONArray()).put(user.optInt("id")));
					}
					return Store.obj("status", "true", "result", Store.array("true", m.optInt("id"), 1,
							m.optInt("type"), m.optString("title"), m.optString("content"), m.optString("time")));
				}
			}
		}
		return Store.obj("status", "false", "result", new JSONArray());
	}

	/** a shop's messages to all its members, and those to the member (if known) */
	private static List<JSONObject> visibleMessages(Store s, String cid, JSONObject user) {
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (JSONObject m : s.where("messages", "cid", s.channel(cid).optString("cid"))) {
			if (m.optInt("uid") == 0 || user != null && m.optInt("uid") == user.optInt("id")) {
				list.add(m);
			}
		}
		return list;
	}

	private static boolean read(JSONObject message, JSONObject user) {
		JSONArray readBy = message.optJSONArray("readBy");
		for (int i = 0; readBy != null && i < readBy.length(); i++) {
			if (readBy.optInt(i) == user.optInt("id")) {
				return true;
			}
		}
		return false;
	}
}
