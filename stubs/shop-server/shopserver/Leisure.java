package shopserver;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.json.JSONArray;
import org.json.JSONObject;

/** The leisure corner: shake prizes (570/571/572), funny pictures and news, try-on pieces, games, magazines, the photo printer. */
final class Leisure {

	private Leisure() {
	}

	/** the open shake project of the member's shop (of the default shop for an unknown member) */
	private static JSONObject openProject(Store s, JSONObject user) {
		String cid = s.channel(user == null ? "" : user.optString("cid")).optString("cid");
		String now = Store.now();
		for (JSONObject p : s.where("shakeProjects", "cid", cid)) {
			if (now.compareTo(p.optString("startTime")) >= 0 && now.compareTo(p.optString("endTime")) <= 0) {
				return p;
			}
		}
		return null;
	}

	/** type 570: [[id, name, end time, info, [[prize, picture], ...]]] */
	static Object shakeProject(Store s, Req r) {
		JSONObject p = openProject(s, s.user(r.get("uId")));
		if (p == null) {
			return Store.obj("status", "false", "result", new JSONArray());
		}
		JSONArray prizes = new JSONArray();
		for (JSONObject prize : Store.rows(p.optJSONArray("prizes"))) {
			prizes.put(Store.array(prize.optString("name"), prize.optString("img")));
		}
		return Store.obj("status", "true", "result", Store.array(Store.array(p.optInt("id"), p.optString("name"),
				p.optString("endTime"), p.optString("info"), prizes)));
	}

	/**
	 * type 571 (Point 1..9999, YJId): one draw. The prizes' odds (per 10000) share out the points from
	 * 1 up, level by level; a prize out of stock, or a member who already won today, gets nothing.
	 * Reply: [won, prize no., level, name, picture, info, draws left today].
	 */
	static Object shakeDraw(Store s, Req r) {
		JSONObject user = s.user(r.get("uId"));
		JSONObject p = openProject(s, user);
		if (user == null || p == null || !p.optString("id").equals(r.get("YJId"))) {
			return Store.obj("status", "false", "result", new JSONArray());
		}
		String today = Store.today();
		int used = 0;
		for (JSONObject d : s.where("shakeDraws", "uid", user.optInt("id"))) {
			used += today.equals(d.optString("date")) && p.optInt("id") == d.optInt("projectId") ? 1 : 0;
		}
		int left = p.optInt("dailyTimes") - used;
		if (left <= 0) {
			return Store.obj("status", "true", "result", Store.array("false", "", 0, "", "", "今天的摇奖机会已用完", 0));
		}
		s.arr("shakeDraws").put(Store.obj("uid", user.optInt("id"), "projectId", p.optInt("id"), "date", today));
		boolean wonToday = false;
		for (JSONObject w : s.where("prizesWon", "uid", user.optInt("id"))) {
			wonToday |= w.optString("addtime").startsWith(today);
		}
		int point = Math.abs(r.num("Point", 0)), upTo = 0;
		for (JSONObject prize : Store.rows(p.optJSONArray("prizes"))) {
			upTo += prize.optInt("odds");
			if (point <= upTo) {
				if (wonToday || prize.optInt("stock") <= 0) {
					break;
				}
				Store.put(prize, "stock", prize.optInt("stock") - 1);
				int id = s.nextId("prizesWon", "id");
				s.arr("prizesWon").put(Store.obj("id", id, "uid", user.optInt("id"), "level", prize.optInt("level"),
						"status", 0, "name", prize.optString("name"), "imgurl1", prize.optString("img"),
						"imgurl2", prize.optString("img2"), "info", prize.optString("info"), "addtime", Store.now()));
				return Store.obj("status", "true", "result", Store.array("true", "YJ" + id, prize.optInt("level"),
						prize.optString("name"), prize.optString("img"), prize.optString("info"), left - 1));
			}
		}
		return Store.obj("status", "true", "result", Store.array("false", "", 0, "", "", "", left - 1));
	}

	/** type 572: the member's prizes, [[id, level, status, name, picture, big picture, info, time], ...] */
	static Object myPrizes(Store s, Req r) {
		JSONObject user = s.user(r.get("uId"));
		if (user == null) {
			return Store.obj("status", "false", "result", new JSONArray());
		}
		List<JSONObject> won = s.where("prizesWon", "uid", user.optInt("id"));
		Collections.sort(won, (a, b) -> b.optInt("id") - a.optInt("id"));
		JSONArray rows = new JSONArray();
		for (JSONObject w : won) {
			rows.put(Store.array(w.optInt("id"), w.optInt("level"), w.optInt("status"), w.optString("name"),
					w.optString("imgurl1"), w.optString("imgurl2"), w.optString("info"), w.optString("addtime")));
		}
		return Store.obj("status", "true", "result", rows);
	}

	/**
	 * 137 AppInterface/Default.aspx (cid, tid 1 newest / 2 most viewed / 3 of the day in time,
	 * page, pagecount): the pictures of all shops and of this one.
	 */
	static Object pictures(Store s, Req r) {
		if ("sd".equals(r.get("act"))) {
			return dresses(s, r);
		}
		String cid = s.channel(r.get("cid")).optString("cid");
		String day = null;
		if (r.num("tid", 1) == 3) {
			Matcher m = Pattern.compile("(\\d{4})\\D+(\\d{1,2})\\D+(\\d{1,2})").matcher(r.get("time"));
			day = m.find() ? String.format("%s-%02d-%02d", m.group(1), Integer.parseInt(m.group(2)),
					Integer.parseInt(m.group(3))) : "-";
		}
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (JSONObject p : s.all("pictures")) {
			if ((p.optInt("CID") == 0 || cid.equals(p.optString("CID")))
					&& (day == null || p.optString("AddTime").startsWith(day))) {
				list.add(p);
			}
		}
		if (r.num("tid", 1) == 2) {
			Collections.sort(list, (a, b) -> b.optInt("Hits") - a.optInt("Hits"));
		} else {
			Collections.sort(list, (a, b) -> b.optString("AddTime").compareTo(a.optString("AddTime")));
		}
		return pictureReply(Store.page(list, r.num("page", 1), r.num("pagecount", 30)));
	}

	/**
	 * 137 AppInterface/Default.aspx act=sd (type 1 bracelet / 2 pendant / 3 ring): the try-on pieces
	 * of the kind. Pic names the piece's picture (.jpg; its overlay is the .png of the same name);
	 * ID is the product shown by the detail page when Detaoff is 1.
	 */
	static Object dresses(Store s, Req r) {
		JSONArray result = new JSONArray();
		for (JSONObject d : s.where("dresses", "Type", r.get("type"))) {
			result.put(Store.obj("ID", d.optInt("ID"), "Pic", d.optString("Pic"), "Detaoff", d.optInt("Detaoff")));
		}
		return Store.obj("succ", "true", "result", result);
	}

	/** 137 GetZiXunInfo.aspx (id): the pictures of one pushed news set */
	static Object ziXun(Store s, Req r) {
		List<JSONObject> list = s.where("pictures", "ZxId", r.get("id"));
		Collections.sort(list, (a, b) -> b.optString("AddTime").compareTo(a.optString("AddTime")));
		return pictureReply(Store.page(list, r.num("page", 1), r.num("pagecount", 30)));
	}

	private static Object pictureReply(List<JSONObject> list) {
		JSONArray result = new JSONArray();
		for (JSONObject p : list) {
			JSONObject item = new JSONObject();
			for (String key : new String[] { "ID", "Title", "Des", "Pic", "AddTime", "CID", "FenLeiID", "ArUrl" }) {
				Store.put(item, key, p.opt(key));
			}
			result.put(item);
		}
		return Store.obj("succ", "true", "result", result);
	}

	/** game api act=list (tid): the games of the kind, by rank */
	static Object games(Store s, Req r) {
		if (!"list".equals(r.get("act"))) {
			return null;
		}
		List<JSONObject> list = s.where("games", "tid", r.get("tid"));
		Collections.sort(list, (a, b) -> a.optInt("rank") - b.optInt("rank"));
		JSONArray result = new JSONArray();
		for (JSONObject g : list) {
			result.put(Store.obj("gid", g.optInt("gid"), "pagename", g.optString("pagename"), "ver", g.optString("ver"),
					"downsrc", g.optString("downsrc"), "imgurl", g.optString("imgurl"), "gname", g.optString("gname"),
					"desc", g.optString("desc")));
		}
		return Store.obj("succ", "true", "result", result);
	}

	/**
	 * game download (the downsrc of a game): an APK stand-in, a zip naming the game's package and
	 * version; null for a URL no game has.
	 */
	static byte[] gameApk(Store s, Req r) throws IOException {
		for (JSONObject g : s.all("games")) {
			if (g.optString("downsrc").toLowerCase(Locale.ROOT).equals("http://" + r.host + r.path)) {
				ByteArrayOutputStream bytes = new ByteArrayOutputStream();
				ZipOutputStream zip = new ZipOutputStream(bytes);
				zip.putNextEntry(new ZipEntry("game.properties"));
				zip.write(("package=" + g.optString("pagename") + "\nversionCode=" + g.optString("ver") + "\n")
						.getBytes(StandardCharsets.UTF_8));
				zip.close();
				return bytes.toByteArray();
			}
		}
		return null;
	}

	/** dajia api type=100 (book = the kind): the magazines not withdrawn, newest first */
	static Object books(Store s, Req r) {
		if (!"100".equals(r.get("type"))) {
			return null;
		}
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (JSONObject b : s.where("books", "Kind", r.get("book"))) {
			if (!b.optBoolean("IsDeleted")) {
				list.add(b);
			}
		}
		Collections.sort(list, (a, b) -> b.optInt("Id") - a.optInt("Id"));
		return Store.obj("succ", "true", "result", new JSONArray(list));
	}

	/**
	 * wxs action.aspx: the shop's photo printer. apiPic takes a photo (the printimage file part),
	 * apiMsg a text (msg, URL-encoded by the app); both are printed at once. Reply {succ: 0 = ok,
	 * msg: URL-encoded}.
	 */
	static Object print(Store s, Req r) throws Exception {
		String action = r.get("action");
		if (!"apiPic".equals(action) && !"apiMsg".equals(action)) {
			return null;
		}
		JSONObject c = s.channel(r.get("cid"));
		if (!c.optBoolean("printer")) {
			return printReply(1, "本店暂未开通照片打印");
		}
		JSONObject job = Store.obj("id", s.nextId("printJobs", "id"), "cid", c.optString("cid"),
				"fromcode", r.get("fromcode"), "time", Store.now());
		if ("apiMsg".equals(action)) {
			String text = URLDecoder.decode(r.get("msg"), "UTF-8");
			if (text.trim().isEmpty()) {
				return printReply(1, "留言内容为空");
			}
			s.arr("printJobs").put(Store.put(job, "kind", "text", "text", text));
			return printReply(0, "留言已收到，已送打印机打印");
		}
		if (r.files.isEmpty() || r.files.get(0).length == 0) {
			return printReply(1, "没有收到照片");
		}
		String path = "/print/" + job.optInt("id") + ".jpg";
		s.uploads.put(path, r.files.get(0));
		s.arr("printJobs").put(Store.put(job, "kind", "photo", "picture", "http://img.shop.example" + path));
		int today = 0;
		for (JSONObject j : s.where("printJobs", "fromcode", r.get("fromcode"))) {
			today += "photo".equals(j.optString("kind")) && j.optString("time").startsWith(Store.today()) ? 1 : 0;
		}
		return printReply(0, "恭喜您，今天的第" + today + "张照片已打印完成，请到前台领取");
	}

	private static Object printReply(int succ, String msg) throws Exception {
		return Store.obj("succ", succ, "msg", URLEncoder.encode(msg, "UTF-8"));
	}
}
