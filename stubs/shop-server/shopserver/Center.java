package shopserver;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The personal centre (pc-* actions) of the distribution shop: a member's figures, menus, orders,
 * sales, commission and withdrawals, downline V-shops and terminal shops, popularity, addresses,
 * V-shop info and bank card. Figures are worked out from the orders: the seller of an order earns
 * its "yongjin", the seller's parent its "team_yongjin", once the order is paid (state 1) or
 * checked (state 2); only checked commission (plus subsidies, less withdrawals) can be withdrawn.
 */
final class Center {

	private static final String[] STATES = { "未支付", "已支付", "已审核", "取消订单" };
	private static final String USER_ACTIONS = " pc-index pc-my-yongjin pc-yongjin-tixian pc-extractmoney-apply"
			+ " pc-tixian-log pc-cash-subsidies pc-extension pc-myInformation pc-update-nickname pc-get-addresslist"
			+ " pc-add-address pc-update-address pc-get-vstoreinof pc-set-vstoreinfo pc-popular pc-popular-detail"
			+ " pc-vMerchant pc-getOrder pc-get-myorder pc-get-mysale-detail pc-get-mysale pc-my-terminalShop"
			+ " pc-getcardinfo pc-bindcard ";

	private Center() {
	}

	static Object api(Store s, Req r) {
		String action = r.get("action");
		if ("pc-delete-address".equals(action)) {
			JSONObject address = s.first("addresses", "address_id", r.get("address_id"));
			if (address == null) {
				return fail("地址不存在");
			}
			s.remove("addresses", address);
			return Store.obj("succ", true, "msg", "删除成功");
		}
		if (!USER_ACTIONS.contains(" " + action + " ")) {
			return null;
		}
		JSONObject u = "pc-index".equals(action) ? s.first("users", "openid", r.get("openid")) : s.user(r.get("user_id"));
		if (u == null || "pc-index".equals(action) && r.get("openid").isEmpty()) {
			return fail("用户不存在");
		}
		Account a = new Account(s, u);
		switch (action) {
		case "pc-index":
			return Store.put(menuReply(s, action, u),
					"user_data", Store.obj("user_id", u.optInt("id"), "nick_name", u.optString("nick_name"),
							"register_time", u.optString("register_time"), "role", role(s, u),
							"head_image", u.optString("head_image"), "identity", u.optInt("identity"),
							"yongjin_sum", a.earned, "sale_sum", a.saleSum, "store_identity", u.has("v_store") ? 1 : 0),
					"data", Store.obj("my_yongjin", a.earned, "popularity", s.where("visits", "shop_id", a.id).size(),
							"v_merchant", downline(s, u, 1).size()));
		case "pc-my-yongjin":
			return Store.put(menuReply(s, action, u), "yongjin_summary", a.summaryHtml(), "table_height", 32 * 5 + 8,
					"data", Store.obj("had_tixian", a.withdrawn, "non_tixian", a.pending, "can_tixian", a.canWithdraw(),
							"cash_subsidy", a.subsidy));
		case "pc-yongjin-tixian":
			return Store.put(menuReply(s, action, u), "data", Store.obj("can_tixian", a.canWithdraw()));
		case "pc-cash-subsidies":
			return Store.put(menuReply(s, action, u), "data", Store.obj("cash_subsidy", a.subsidy));
		case "pc-extension":
			return Store.put(menuReply(s, action, u), "data", Store.obj("v_merchant", downline(s, u, 1).size()));
		case "pc-myInformation":
			return menuReply(s, action, u);
		case "pc-extractmoney-apply":
			return withdraw(s, r, a);
		case "pc-tixian-log": {
			List<JSONObject> logs = s.where("withdrawals", "user_id", a.id);
			Collections.sort(logs, (x, y) -> y.optString("date").compareTo(x.optString("date")));
			JSONArray data = new JSONArray();
			for (JSONObject w : Store.page(logs, r.num("page", 1), r.num("rows", 10))) {
				data.put(Store.obj("bank", w.optString("bank"), "account", w.optString("account"),
						"extract_money_amount", fmt(w.optDouble("amount")), "extract_money_date", w.optString("date"),
						"state", w.optString("state")));
			}
			return paged(data, logs.size(), r);
		}
		case "pc-update-nickname":
			if (r.get("nick_name").isEmpty()) {
				return fail("昵称不能为空");
			}
			Store.put(u, "nick_name", r.get("nick_name"));
			return Store.obj("succ", true, "msg", "修改成功");
		case "pc-get-addresslist": {
			JSONArray data = new JSONArray();
			for (JSONObject ad : s.where("addresses", "user_id", a.id)) {
				data.put(Store.obj("address_id", ad.optString("address_id"), "full_name", ad.optString("full_name"),
						"mobil", ad.optString("mobil"), "prov", ad.optString("prov"), "city", ad.optString("city"),
						"area", ad.optString("area"), "address", ad.optString("address")));
			}
			return Store.obj("succ", true, "data", data);
		}
		case "pc-add-address":
		case "pc-update-address":
			return saveAddress(s, r, a.id, "pc-add-address".equals(action));
		case "pc-get-vstoreinof": {
			JSONObject v = u.optJSONObject("v_store");
			return Store.obj("succ", v != null, "data", Store.obj("store_name", v == null ? "" : v.optString("store_name"),
					"weixin_num", v == null ? "" : v.optString("weixin_num"), "mobile", v == null ? "" : v.optString("mobile")));
		}
		case "pc-set-vstoreinfo":
			if (u.optInt("identity") < 1) {
				return fail("您还不是V店主");
			}
			if (r.get("store_name").isEmpty()) {
				return fail("店铺名称不能为空");
			}
			Store.put(u, "v_store", Store.obj("store_name", r.get("store_name"), "weixin_num", r.get("weixin_num"),
					"mobile", r.get("mobile")));
			return Store.obj("succ", true, "msg", "提交成功");
		case "pc-popular":
			return popular(s, r, u);
		case "pc-popular-detail": {
			List<JSONObject> visits = new ArrayList<JSONObject>();
			for (JSONObject v : s.where("visits", "shop_id", a.id)) {
				if (v.optString("time").startsWith(r.get("date"))) {
					visits.add(v);
				}
			}
			Collections.sort(visits, (x, y) -> y.optString("time").compareTo(x.optString("time")));
			JSONArray data = new JSONArray();
			for (JSONObject v : Store.page(visits, r.num("page", 1), r.num("rows", 10))) {
				data.put(Store.obj("visit_date", v.optString("time"), "nick_name", v.optString("nick_name")));
			}
			return Store.put(paged(data, visits.size(), r), "top_menu", topMenu(u));
		}
		case "pc-vMerchant": {
			List<JSONObject> shops = new ArrayList<JSONObject>();
			for (JSONObject v : downline(s, u, "vdz".equals(r.get("type")) ? 1 : -1)) {
				if (storeName(v).contains(r.get("keyword")) || v.optString("nick_name").contains(r.get("keyword"))) {
					shops.add(v);
				}
			}
			JSONArray data = new JSONArray();
			for (JSONObject v : Store.page(shops, r.num("page", 1), r.num("rows", 10))) {
				Account va = new Account(s, v);
				data.put(Store.obj("user_id", va.id, "head_image_url", v.optString("head_image"),
						"v_store_name", storeName(v), "begin_date", v.optString("register_time").substring(0, 10),
						"order_count", String.valueOf(va.paidSales), "sale_sum", fmt(va.saleSum),
						"yongjin_sum", fmt(va.earned), "yongjin_month", fmt(va.earnedThisMonth)));
			}
			return Store.put(paged(data, shops.size(), r), "top_menu", topMenu(u));
		}
		case "pc-my-terminalShop": {
			JSONArray data = new JSONArray();
			for (JSONObject t : downline(s, u, 2)) {
				Account ta = new Account(s, t);
				data.put(Store.obj("terminal_merchant", t.optString("nick_name"), "head_image_url", t.optString("head_image"),
						"store_name", storeName(t), "begin_date", t.optString("register_time").substring(0, 10),
						"member_count", String.valueOf(downline(s, t, -1).size()),
						"v_merchant", String.valueOf(downline(s, t, 1).size()), "order_sum", String.valueOf(ta.paidSales),
						"sale_sum", fmt(ta.saleSum), "yongjin_sum", fmt(ta.earned), "yongjin_month", fmt(ta.earnedThisMonth)));
			}
			return Store.obj("succ", true, "data", data);
		}
		case "pc-getOrder":
			return memberOrders(s, r, u);
		case "pc-get-myorder":
		case "pc-get-mysale-detail":
			return orders(s, r, a, "pc-get-myorder".equals(action));
		case "pc-get-mysale":
			return Store.obj("succ", true, "data", a.salesHtml());
		case "pc-getcardinfo": {
			JSONObject card = s.first("cards", "UserID", a.id);
			return card == null ? Store.obj("succ", true, "bind_card", false)
					: Store.obj("succ", true, "bind_card", true, "data", card);
		}
		default: // pc-bindcard
			return bindCard(s, r, a.id);
		}
	}

	private static JSONObject fail(String msg) {
		return Store.obj("succ", false, "msg", msg);
	}

	private static boolean topMenu(JSONObject u) {
		return u.optInt("identity") > 0;
	}

	private static String role(Store s, JSONObject u) {
		return s.root.optJSONArray("roles").optString(u.optInt("identity"));
	}

	private static String storeName(JSONObject u) {
		JSONObject v = u.optJSONObject("v_store");
		return v != null ? v.optString("store_name") : u.optString("nick_name");
	}

	static String fmt(double v) {
		return String.format("%.2f", v);
	}

	/** {succ, top_menu, menus} with the menu items of the action the member's identity reaches */
	private static JSONObject menuReply(Store s, String action, JSONObject u) {
		JSONArray menus = new JSONArray();
		for (JSONObject m : Store.rows(s.root.optJSONObject("centerMenus").optJSONArray(action))) {
			if (m.optInt("minIdentity") <= u.optInt("identity")) {
				menus.put(Store.obj("Field", m.optString("Field"), "Text", m.optString("Text"),
						"EventType", m.optInt("EventType"), "Action", m.optString("Action"),
						"Desc", m.optString("Desc"), "Icon", m.optString("Icon")));
			}
		}
		return Store.obj("succ", true, "top_menu", topMenu(u), "menus", menus);
	}

	private static JSONObject paged(JSONArray data, int total, Req r) {
		return Store.obj("succ", true, "page_count", Store.pageCount(total, r.num("rows", 10)), "data", data);
	}

	/** members whose parent is u, of one identity (-1: any) */
	private static List<JSONObject> downline(Store s, JSONObject u, int identity) {
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (JSONObject m : s.where("users", "parent_id", u.optInt("id"))) {
			if (identity < 0 || m.optInt("identity") == identity) {
				list.add(m);
			}
		}
		return list;
	}

	private static Object withdraw(Store s, Req r, Account a) {
		double money = r.dbl("Money", 0);
		if (money <= 0 || money > a.canWithdraw()) {
			return fail("提现金额有误");
		}
		JSONObject card = s.first("cards", "UserID", a.id);
		if (card == null) {
			return fail("请先绑定银行卡");
		}
		String no = card.optString("CardNo");
		s.arr("withdrawals").put(Store.obj("id", s.nextId("withdrawals", "id"), "user_id", a.id,
				"bank", card.optString("OpenBank"), "account", "**** " + no.substring(Math.max(no.length() - 4, 0)),
				"amount", money, "date", Store.now(), "state", "审核中", "note", r.get("Note")));
		return Store.obj("succ", true, "msg", "提交成功", "data", Store.obj("balance", new Account(s, a.user).canWithdraw()));
	}

	private static Object saveAddress(Store s, Req r, int userId, boolean add) {
		if (r.get("full_name").isEmpty() || r.get("mobil").isEmpty() || r.get("address").isEmpty()) {
			return fail("收货人、电话和地址不能为空");
		}
		JSONObject address;
		if (add) {
			address = Store.obj("address_id", s.nextId("addresses", "address_id"), "user_id", userId);
			s.arr("addresses").put(address);
		} else {
			address = s.first("addresses", "address_id", r.get("address_id"));
			if (address == null || address.optInt("user_id") != userId) {
				return fail("地址不存在");
			}
		}
		for (String key : new String[] { "full_name", "mobil", "prov", "city", "area", "address" }) {
			Store.put(address, key, r.get(key));
		}
		return Store.obj("succ", true, "msg", "保存成功", "address_id", address.optInt("address_id"));
	}

	private static Object bindCard(Store s, Req r, int userId) {
		if (r.get("Name").isEmpty() || !r.get("CardNo").matches("\\d{12,19}") || r.get("OpenBank").startsWith("请选择")) {
			return fail("请填写开户人、开户行和正确的卡号");
		}
		JSONObject card = s.first("cards", "UserID", userId);
		if (card == null) {
			card = Store.obj("ID", s.nextId("cards", "ID"), "UserID", userId, "Area", "", "AddTime", Store.now());
			s.arr("cards").put(card);
		}
		for (String key : new String[] { "Name", "OpenBank", "Branch", "Prov", "City", "CardNo" }) {
			Store.put(card, key, r.get(key));
		}
		Store.put(card, "EditTime", Store.now());
		return Store.obj("succ", true, "msg", "保存成功");
	}

	/** visits to the member's shop, counted by day, newest day first */
	private static Object popular(Store s, Req r, JSONObject u) {
		Map<String, Integer> days = new LinkedHashMap<String, Integer>();
		List<JSONObject> visits = s.where("visits", "shop_id", u.optInt("id"));
		Collections.sort(visits, (x, y) -> y.optString("time").compareTo(x.optString("time")));
		for (JSONObject v : visits) {
			String day = v.optString("time").substring(0, 10);
			days.put(day, days.containsKey(day) ? days.get(day) + 1 : 1);
		}
		List<String> dayList = new ArrayList<String>(days.keySet());
		JSONArray data = new JSONArray();
		for (String day : Store.page(dayList, r.num("page", 1), r.num("rows", 10))) {
			data.put(Store.obj("date", day, "popular", String.valueOf(days.get(day))));
		}
		return Store.put(paged(data, dayList.size(), r), "top_menu", topMenu(u));
	}

	/** pc-getOrder: what a member bought, with the member's header */
	private static Object memberOrders(Store s, Req r, JSONObject u) {
		List<JSONObject> bought = s.where("orders", "buyer_id", u.optInt("id"));
		Collections.sort(bought, (x, y) -> y.optString("addtime").compareTo(x.optString("addtime")));
		double sum = 0;
		for (JSONObject o : bought) {
			sum += paid(o) ? o.optDouble("price") : 0;
		}
		JSONArray data = new JSONArray();
		for (JSONObject o : Store.page(bought, r.num("page", 1), r.num("rows", 10))) {
			JSONArray details = new JSONArray();
			for (JSONObject item : Store.rows(o.optJSONArray("items"))) {
				details.put(Store.obj("product_image", item.optString("image"), "product_name", item.optString("name"),
						"deal_price", fmt(item.optDouble("price"))));
			}
			data.put(Store.obj("order_add_time", o.optString("addtime"), "order_pay", fmt(o.optDouble("price")),
					"order_details", details));
		}
		return Store.put(paged(data, bought.size(), r), "top_menu", true,
				"order_user_data", Store.obj("head_imgage_url", u.optString("head_image"), "nick_name", u.optString("nick_name"),
						"subscribe_time", u.optString("register_time"), "identity", role(s, u), "sum_buy", Store.money(sum)));
	}

	/**
	 * pc-get-myorder: the orders the member bought or earns on; pc-get-mysale-detail: those it earns
	 * on, by state or day. Both filter by the buyer's nickname (keyword).
	 */
	private static Object orders(Store s, Req r, Account a, boolean mine) {
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (JSONObject o : s.all("orders")) {
			boolean match = a.earnsOn(o) || mine && o.optInt("buyer_id") == a.id;
			match &= r.get("state").isEmpty() || r.get("state").equals(o.optString("state"));
			match &= o.optString("addtime").startsWith(r.get("date"));
			JSONObject buyer = s.user(o.optString("buyer_id"));
			match &= buyer != null && buyer.optString("nick_name").contains(r.get("keyword"));
			if (match) {
				list.add(o);
			}
		}
		Collections.sort(list, (x, y) -> y.optString("addtime").compareTo(x.optString("addtime")));
		JSONArray data = new JSONArray();
		for (JSONObject o : Store.page(list, r.num("page", 1), r.num("rows", 10))) {
			JSONObject buyer = s.user(o.optString("buyer_id"));
			List<String> names = new ArrayList<String>();
			for (JSONObject item : Store.rows(o.optJSONArray("items"))) {
				names.add(item.optString("name"));
			}
			String product = String.join("、", names);
			JSONArray profits = Store.array(Store.obj("product_name", product, "yongjin", fmt(o.optDouble("yongjin"))));
			if (o.optDouble("team_yongjin") > 0) {
				profits.put(Store.obj("product_name", product, "yongjin", fmt(o.optDouble("team_yongjin"))));
			}
			JSONObject row = Store.obj("detail_url", "http://mall.example/m/order_detail.aspx?ordernum=" + o.optString("ordernum"),
					"head_image_url", buyer.optString("head_image"), "ordernum", o.optString("ordernum"),
					"addtime", o.optString("addtime"), "status", STATES[o.optInt("state")], "price", fmt(o.optDouble("price")),
					"nick_name", buyer.optString("nick_name"), "addressee", o.optString("addressee"), "profits", profits);
			if (!o.optString("express_num").isEmpty()) {
				Store.put(row, "express_num", o.optString("express_num"),
						"query_express_url", "http://mall.example/m/express.aspx?no=" + o.optString("express_num"));
			}
			data.put(row);
		}
		return paged(data, list.size(), r);
	}

	static boolean paid(JSONObject order) {
		return order.optInt("state") == 1 || order.optInt("state") == 2;
	}

	/** a member's money, worked out from the orders, subsidies and withdrawals */
	private static final class Account {
		final Store s;
		final JSONObject user;
		final int id;
		double earned, pending, settled, earnedThisMonth, saleSum, subsidy, withdrawn, requested;
		int paidSales;

		Account(Store s, JSONObject user) {
			this.s = s;
			this.user = user;
			id = user.optInt("id");
			String month = Store.today().substring(0, 7);
			for (JSONObject o : s.all("orders")) {
				double c = commission(o);
				if (!paid(o)) {
					continue;
				}
				earned += c;
				earnedThisMonth += o.optString("addtime").startsWith(month) ? c : 0;
				if (o.optInt("state") == 2) {
					settled += c;
				} else {
					pending += c;
				}
				if (o.optInt("seller_id") == id) {
					saleSum += o.optDouble("price");
					paidSales++;
				}
			}
			for (JSONObject sub : s.where("subsidies", "user_id", id)) {
				subsidy += sub.optDouble("amount");
			}
			for (JSONObject w : s.where("withdrawals", "user_id", id)) {
				withdrawn += "已到账".equals(w.optString("state")) ? w.optDouble("amount") : 0;
				requested += "已拒绝".equals(w.optString("state")) ? 0 : w.optDouble("amount");
			}
		}

		double canWithdraw() {
			return Store.money(settled + subsidy - requested);
		}

		boolean earnsOn(JSONObject o) {
			return o.optInt("seller_id") == id || parentOfSeller(o) == id;
		}

		double commission(JSONObject o) {
			return (o.optInt("seller_id") == id ? o.optDouble("yongjin") : 0)
					+ (parentOfSeller(o) == id ? o.optDouble("team_yongjin") : 0);
		}

		private int parentOfSeller(JSONObject o) {
			JSONObject seller = s.user(o.optString("seller_id"));
			return seller == null ? 0 : seller.optInt("parent_id");
		}

		/** the commission table of pc-my-yongjin: orders and commission by state, linked to the list */
		String summaryHtml() {
			StringBuilder rows = new StringBuilder();
			for (int state = 0; state < STATES.length; state++) {
				int count = 0;
				double sum = 0;
				for (JSONObject o : s.where("orders", "state", state)) {
					if (earnsOn(o)) {
						count++;
						sum += commission(o);
					}
				}
				rows.append("<tr><td><a href=\"getorder:state=").append(state).append("\">").append(STATES[state])
						.append("</a></td><td>").append(count).append("</td><td>").append(fmt(sum)).append("</td></tr>");
			}
			return table("<th>订单状态</th><th>订单数</th><th>佣金(元)</th>", rows);
		}

		/** the sales table of pc-get-mysale: the member's paid orders by day, linked to the list */
		String salesHtml() {
			Map<String, double[]> days = new LinkedHashMap<String, double[]>();
			List<JSONObject> list = new ArrayList<JSONObject>();
			for (JSONObject o : s.all("orders")) {
				if (paid(o) && earnsOn(o)) {
					list.add(o);
				}
			}
			Collections.sort(list, (x, y) -> y.optString("addtime").compareTo(x.optString("addtime")));
			for (JSONObject o : list) {
				String day = o.optString("addtime").substring(0, 10);
				double[] d = days.containsKey(day) ? days.get(day) : new double[3];
				d[0]++;
				d[1] += o.optDouble("price");
				d[2] += commission(o);
				days.put(day, d);
			}
			StringBuilder rows = new StringBuilder();
			for (Map.Entry<String, double[]> e : days.entrySet()) {
				rows.append("<tr><td><a href=\"getorder:date=").append(e.getKey()).append("\">").append(e.getKey())
						.append("</a></td><td>").append((int) e.getValue()[0]).append("</td><td>").append(fmt(e.getValue()[1]))
						.append("</td><td>").append(fmt(e.getValue()[2])).append("</td></tr>");
			}
			if (days.isEmpty()) {
				rows.append("<tr><td colspan=\"4\">暂无销售记录</td></tr>");
			}
			return table("<th>日期</th><th>订单数</th><th>销售额(元)</th><th>佣金(元)</th>", rows);
		}

		private String table(String head, StringBuilder rows) {
			return "<html><head><meta charset=\"utf-8\"></head><body style=\"margin:0\">"
					+ "<table border=\"1\" cellspacing=\"0\" cellpadding=\"6\" width=\"100%\" style=\"text-align:center\">"
					+ "<tr>" + head + "</tr>" + rows + "</table></body></html>";
		}
	}
}
