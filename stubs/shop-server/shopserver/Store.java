package shopserver;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The stand-in's data: store.json as loaded at start (or reset), plus everything the app writes
 * while it runs. Kept in memory only; every handler works on it under the server's lock.
 */
final class Store {

	static final String FILE = "stubs/shop-server/store.json";

	final JSONObject root;
	/** last SMS code sent to each mobile */
	final Map<String, String> sms = new HashMap<String, String>();
	/** mobiles whose code was checked right (may register) */
	final List<String> verified = new ArrayList<String>();
	/** uploaded pictures, by the path they are served under on img.shop.example */
	final Map<String, byte[]> uploads = new HashMap<String, byte[]>();
	/** the WeChat API's access tokens and refresh tokens, each to the openid it was granted to */
	final Map<String, String> wxTokens = new HashMap<String, String>();
	final Map<String, String> wxRefreshTokens = new HashMap<String, String>();

	private Store(JSONObject root) {
		this.root = root;
	}

	static Store load() throws IOException, JSONException {
		byte[] data = Files.readAllBytes(Paths.get(FILE));
		return new Store(new JSONObject(new String(data, StandardCharsets.UTF_8)));
	}

	JSONArray arr(String name) {
		JSONArray a = root.optJSONArray(name);
		if (a == null) {
			a = new JSONArray();
			put(root, name, a);
		}
		return a;
	}

	List<JSONObject> all(String name) {
		return rows(arr(name));
	}

	/** the objects of a JSON array (none for null) */
	static List<JSONObject> rows(JSONArray array) {
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (int i = 0; array != null && i < array.length(); i++) {
			list.add(array.optJSONObject(i));
		}
		return list;
	}

	/** rows of a table whose key has the given value (compared as text) */
	List<JSONObject> where(String name, String key, Object value) {
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (JSONObject o : all(name)) {
			if (String.valueOf(value).equals(o.optString(key))) {
				list.add(o);
			}
		}
		return list;
	}

	JSONObject first(String name, String key, Object value) {
		List<JSONObject> list = where(name, key, value);
		return list.isEmpty() ? null : list.get(0);
	}

	void remove(String name, JSONObject row) {
		JSONArray a = arr(name);
		for (int i = 0; i < a.length(); i++) {
			if (a.opt(i) == row) {
				a.remove(i);
				return;
			}
		}
	}

	int nextId(String name, String key) {
		int max = 0;
		for (JSONObject o : all(name)) {
			max = Math.max(max, o.optInt(key));
		}
		return max + 1;
	}

	JSONObject user(String id) {
		return id.isEmpty() ? null : first("users", "id", id);
	}

	/** the shop of a channel; a channel the store does not know is served by its default shop */
	JSONObject channel(String cid) {
		JSONObject c = first("channels", "cid", cid);
		return c != null ? c : first("channels", "cid", root.optString("defaultChannel"));
	}

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	static String today() {
		return now().substring(0, 10);
	}

	/** epoch seconds of a "yyyy-MM-dd HH:mm:ss" time (0 when unreadable) */
	static long seconds(String time) {
		try {
			return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(time).getTime() / 1000;
		} catch (ParseException e) {
			return 0;
		}
	}

	/** one page (1-based) of a list */
	static <T> List<T> page(List<T> list, int page, int rows) {
		int from = Math.max(page - 1, 0) * rows;
		if (rows <= 0 || from >= list.size()) {
			return new ArrayList<T>();
		}
		return new ArrayList<T>(list.subList(from, Math.min(from + rows, list.size())));
	}

	static int pageCount(int total, int rows) {
		return rows <= 0 ? 0 : (total + rows - 1) / rows;
	}

	/** JSONObject.put without the checked exception (keys are never null here) */
	static JSONObject put(JSONObject o, Object... keysAndValues) {
		try {
			for (int i = 0; i < keysAndValues.length; i += 2) {
				o.put((String) keysAndValues[i], keysAndValues[i + 1]);
			}
		} catch (JSONException e) {
			throw new IllegalArgumentException(e);
		}
		return o;
	}

	static JSONObject obj(Object... keysAndValues) {
		return put(new JSONObject(), keysAndValues);
	}

	static JSONArray array(Object... values) {
		JSONArray a = new JSONArray();
		for (Object v : values) {
			a.put(v);
		}
		return a;
	}

	static double money(double v) {
		return Math.round(v * 100) / 100.0;
	}
}
