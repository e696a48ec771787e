package shopserver;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/** qgqx: WeChat app-login, the WeChat pay sign, product categories and upload; custom bracelets; barcode check. */
final class Mall {

	private static final SecureRandom RANDOM = new SecureRandom();

	private Mall() {
	}

	/** qgqx/Default.aspx, by action */
	static Object qgqx(Store s, Req r) throws Exception {
		switch (r.get("action")) {
		case "app-login":
			return Accounts.appLogin(s, r);
		case "wxpay-encryption":
			return paySign(s, r);
		case "get-product-category":
			return Store.obj("succ", "true", "data", s.arr("categories"));
		case "upload-product":
			return uploadProduct(s, r);
		default:
			return null;
		}
	}

	/**
	 * wxpay-encryption (appid, partnerid, prepayid, package, timestamp): signs the payment request
	 * the WeChat way, MD5 of the sorted parameters with a fresh noncestr and the merchant key.
	 */
	private static Object paySign(Store s, Req r) {
		if (r.get("prepayid").isEmpty()) {
			return Store.obj("succ", "false", "msg", "订单号(prepay_id)错误！");
		}
		if (!r.get("timestamp").matches("\\d+")) {
			return Store.obj("succ", "false", "msg", "时间戳错误！");
		}
		String noncestr = String.format("%032x", new java.math.BigInteger(128, RANDOM));
		String text = "appid=" + r.get("appid") + "&noncestr=" + noncestr + "&package=" + r.get("package")
				+ "&partnerid=" + r.get("partnerid") + "&prepayid=" + r.get("prepayid") + "&timestamp="
				+ r.get("timestamp") + "&key=" + s.root.optString("payKey");
		return Store.obj("succ", "true", "sign", ShopServer.md5(text).toUpperCase(Locale.ROOT), "noncestr", noncestr,
				"msg", "签名成功");
	}

	/**
	 * upload-product (RequestParams.releaseProduct as multipart, pictures as file parts): a shop owner
	 * (uId) publishes (cid 0) or edits (cid = product id) a product. jadeinfo is {"value":[title,
	 * description, big category, category, barcode, certificate no., price, publisher]}, delImg the
	 * picture urls to drop (a JSON array, or {"value":[...]}).
	 */
	private static Object uploadProduct(Store s, Req r) throws Exception {
		JSONObject owner = s.user(r.get("uId"));
		if (owner == null || owner.optInt("userType") != 1) {
			return Store.obj("succ", false, "msg", "没有发布商品的权限");
		}
		JSONArray info = r.get("jadeinfo").isEmpty() ? null : new JSONObject(r.get("jadeinfo")).optJSONArray("value");
		if (info == null || info.length() < 8 || info.optString(0).trim().isEmpty()) {
			return Store.obj("succ", false, "msg", "商品信息不完整");
		}
		JSONObject product = r.num("cid", 0) > 0 ? s.first("products", "Id", r.get("cid")) : null;
		if (r.num("cid", 0) > 0 && (product == null || !product.optString("cid").equals(owner.optString("cid")))) {
			return Store.obj("succ", false, "msg", "商品不存在");
		}
		JSONObject sameCode = barcodeOwner(s, info.optString(4));
		if (!info.optString(4).isEmpty() && sameCode != null && sameCode != product) {
			return Store.obj("succ", false, "msg", "商品编号已存在");
		}
		if (product == null) {
			int id = s.nextId("products", "Id");
			product = Store.obj("Id", id, "cid", owner.optString("cid"), "uid", owner.optInt("id"), "IsDel", false,
					"IsShow", true, "IsSold", false, "IsTm", false, "tj", false, "PriceType", 0, "images", new JSONArray());
			s.arr("products").put(product);
		}
		double price = info.optDouble(6, 0);
		Store.put(product, "PName", info.optString(0), "ProductName", info.optString(0), "ProductTitle",
				info.optString(0), "content", info.optString(1), "bigCategory", info.optInt(2), "PID", info.optInt(3),
				"PBarCode", info.optString(4), "certificate", info.optString(5), "PPrice", price, "DiscountPrice", price,
				"publisher", info.optString(7));
		List<String> dropped = new ArrayList<String>();
		String delImg = r.get("delImg");
		JSONArray del = delImg.startsWith("[") ? new JSONArray(delImg)
				: delImg.isEmpty() ? null : new JSONObject(delImg).optJSONArray("value");
		for (int i = 0; del != null && i < del.length(); i++) {
			dropped.add(del.optString(i));
		}
		JSONArray images = new JSONArray();
		JSONArray old = product.optJSONArray("images");
		for (int i = 0; old != null && i < old.length(); i++) {
			if (!dropped.contains(old.optString(i))) {
				images.put(old.optString(i));
			}
		}
		for (byte[] picture : r.files) {
			String path = "/product/" + product.optInt("Id") + "_" + (s.uploads.size() + 1) + ".jpg";
			s.uploads.put(path, picture);
			images.put("http://img.shop.example" + path);
		}
		Store.put(product, "images", images, "smallPic", images.length() > 0 ? images.optString(0)
				: "http://img.shop.example/product/" + product.optInt("Id") + ".png");
		return Store.obj("succ", true, "msg", "发布成功", "id", product.optInt("Id"));
	}

	private static JSONObject barcodeOwner(Store s, String barcode) {
		for (JSONObject p : s.where("products", "PBarCode", barcode)) {
			if (!p.optBoolean("IsDel")) {
				return p;
			}
		}
		return null;
	}

	/** type 113 (tiaoma): "true" while no product of the store has the barcode */
	static Object barcodeFree(Store s, Req r) {
		String barcode = r.get("tiaoma");
		if (barcode.isEmpty()) {
			return Store.obj("status", "false", "result", Store.array("条码为空"));
		}
		return Store.obj("status", "true", "result", Store.array(String.valueOf(barcodeOwner(s, barcode) == null)));
	}

	/**
	 * zzpro/index.aspx: action=get-pro-category gives the style labels (t=2: the gold labels, t=0: the
	 * wrist sizes); action=aorder takes a custom bracelet order; no action lists the bracelets, of one
	 * label when lablel is given.
	 */
	static Object bracelet(Store s, Req r) {
		JSONObject b = s.root.optJSONObject("bracelets");
		switch (r.get("action")) {
		case "get-pro-category":
			if ("0".equals(r.get("t"))) {
				return Store.obj("succ", "true", "sc_array", b.optJSONArray("sizes"));
			}
			return Store.obj("succ", "true", "lablel", b.optJSONArray("2".equals(r.get("t")) ? "goldLabels" : "labels"));
		case "aorder": {
			JSONObject order = Store.obj("ordernum", "DZ" + System.currentTimeMillis(), "addtime", Store.now());
			for (String key : r.params.keySet()) {
				if (!"action".equalsIgnoreCase(key)) {
					Store.put(order, key, r.params.get(key));
				}
			}
			s.arr("braceletOrders").put(order);
			return Store.obj("succ", "true", "msg", "下单成功", "ordernum", order.optString("ordernum"));
		}
		case "": {
			List<JSONObject> items = new ArrayList<JSONObject>();
			for (JSONObject item : Store.rows(b.optJSONArray("items"))) {
				if (r.get("lablel").isEmpty() || r.get("lablel").equals(item.optString("lablel"))) {
					items.add(item);
				}
			}
			return Store.obj("succ", "true", "plist", new JSONArray(items));
		}
		default:
			return null;
		}
	}
}
