/*
 * Builds the home screen data from one reply: a column list, a gold price line, recommended
 * products, a daily item and a CompanyEntity. Nothing is read unless "succ" is "true". Each
 * section is optional and fills its field only when present, but success depends on the column
 * list alone, so a reply without columns can still carry products or company data while success is
 * never set. Object sections are fetched as text and reparsed with new JSONObject, so malformed
 * text throws out of parse, except in "SetDic".
 */
package com.belrotor.fcwy.json;

import android.text.TextUtils;

import com.belrotor.fcwy.entity.CompanyEntity;
import com.belrotor.fcwy.entity.HomeDataEntity;
import com.belrotor.fcwy.entity.HomeProduct;
import com.belrotor.fcwy.util.HJson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeParser extends BaseParser implements JsonHandler {

	@Override
	public JsonResult parse(JSONObject jsonObject) throws JSONException {
		HomeResult data = new HomeResult();
		if ("true".equalsIgnoreCase(HJson.optString(jsonObject, "succ", null))) {
			JSONArray jArray = jsonObject.optJSONArray("columsDic");
			JSONArray jGold = jsonObject.optJSONArray("gpDic");
			JSONArray jProdcut = jsonObject.optJSONArray("tjDic");
			List<HomeDataEntity> listInfo = new ArrayList<HomeDataEntity>();
			List<HomeProduct> listProduct = new ArrayList<HomeProduct>();

			// Only this section sets success. Both lists are created up front, but listInfo and
			// listProduct are stored only when their arrays have elements; otherwise the fields
			// stay null.
			if (jArray != null && jArray.length() > 0) {
				data.setSuccess(true);
				for (int i = 0; i < jArray.length(); i++) {
					JSONObject jobj = jArray.getJSONObject(i);
					HomeDataEntity entity = new HomeDataEntity();
					entity.setId(jobj.optInt("Id"));
					entity.setAsName(jobj.optString("AsName"));
					entity.setPicUrl(jobj.optString("PicUrl"));
					entity.setOrderId(jobj.optInt("OrderId"));
					entity.setActionUrl(jobj.optString("url"));

					listInfo.add(entity);
				}
				data.setListInfo(listInfo);
			}

			if (jGold != null && jGold.length() > 0) {
				// Joins each entry as its name, "：￥", its price, "元 /克" and two spaces. For
				// example, entries A/300 and B/20 give "A：￥300元 /克  B：￥20元 /克  ", trailing spaces
				// included.
				String goldPrice = "";
				for (int i = 0; i < jGold.length(); i++) {
					JSONObject jobj = jGold.getJSONObject(i);
					goldPrice = goldPrice + jobj.optString("AsName") + "：￥"
							+ jobj.optString("Price") + "元 /克  ";

				}
				data.setGoldPrice(goldPrice);
			}

			if (jProdcut != null && jProdcut.length() > 0) {
				for (int i = 0; i < jProdcut.length(); i++) {
					JSONObject jobj = jProdcut.getJSONObject(i);
					HomeProduct product = new HomeProduct();
					product.setId(jobj.optInt("Id"));
					product.setPName(jobj.optString("PName"));
					// optDouble gives NaN when the price is missing or is not a number.
					product.setPPrice(jobj.optDouble("PPrice"));
					product.setProductName(jobj.optString("ProductName"));
					product.setProductTitle(jobj.optString("ProductTitle"));
					product.setSmallPic(jobj.optString("smallPic"));
					product.setActionUrl(jobj.optString("url"));
					product.setDiscountPrice(jobj.optDouble("DiscountPrice"));
					product.setIsDel(jobj.optBoolean("IsDel"));
					product.setIsShow(jobj.optBoolean("IsShow"));
					product.setIsSold(jobj.optBoolean("IsSold"));
					product.setIsTm(jobj.optBoolean("IsTm"));
					product.setPBarCode(jobj.optString("PBarCode"));
					product.setPID(jobj.optInt("PID"));
					product.setPriceType(jobj.optInt("PriceType"));
					product.setVendorCode(jobj.optString("VendorCode"));

					listProduct.add(product);
				}
				data.setListProduct(listProduct);
			}

			// Only "img" and "url" are taken from this section; without it, both fields stay null.
			String json = HJson.optString(jsonObject, "robNow", null);
			if (!TextUtils.isEmpty(json)) {
				JSONObject jobj = new JSONObject(json);
				data.setDayHotImg(jobj.optString("img"));
				data.setDayHotUrl(jobj.optString("url"));
			}

			// 加载公司信息
			CompanyEntity com = new CompanyEntity();
			json = HJson.optString(jsonObject, "FunBtnsDic", null);
			// islogin is read from the top level whether or not FunBtnsDic exists, and a missing
			// value gives false.
			com.setLogin(jsonObject.optBoolean("islogin"));
			if (!TextUtils.isEmpty(json)) {
				JSONObject jobj = new JSONObject(json);

				// login, functions and personalInfo must each hold an object. A missing one yields
				// empty text, which the JSONObject constructor rejects with a JSONException that
				// leaves parse.
				String loginJson = jobj.optString("login");
				String settingJson = jobj.optString("functions");
				String personJson = jobj.optString("personalInfo");

				JSONObject jobj1 = new JSONObject(loginJson);
				com.setLoginUrl(jobj1.optString("url"));
				jobj1 = new JSONObject(settingJson);
				com.setSettingUrl(jobj1.optString("url"));

				jobj1 = new JSONObject(personJson);
				com.setPersonUrl(jobj1.optString("url"));

			}

			// 加载公司联系
			json = HJson.optString(jsonObject, "RelationUser", null);
			if (!TextUtils.isEmpty(json)) {
				JSONObject jobj = new JSONObject(json);
				com.setCompanyPhone(jobj.optString("mobile"));
				com.setWexin(jobj.optString("wxid"));
			}
			// 加载公司信息
			json = HJson.optString(jsonObject, "companyDic", null);
			if (!TextUtils.isEmpty(json)) {
				JSONObject jobj = new JSONObject(json);
				com.setAddDetai(jobj.optString("AddDetai"));
				com.setAID(jobj.optInt("AID"));
				com.setCity(jobj.optString("City"));
				com.setCompanyLogo(jobj.optString("CompanyLogo"));
				com.setCompanyName(jobj.optString("CompanyName"));
				com.setCompanyUrl(jobj.optString("CompanyUrl"));
				com.setID(jobj.optInt("ID"));
				com.setProv(jobj.optString("Prov"));
				com.setwTopTitle(jobj.optString("wTopTitle"));

			}
			// 设置每日抢购功能，默认开启
			com.setMrqg(true);
			try {
				json = HJson.optString(jsonObject, "SetDic", null);
				if (!TextUtils.isEmpty(json)) {
					JSONObject jobj = new JSONObject(json);
					com.setMrqg(jobj.optBoolean("mrqg", true));
				}
			} catch (Exception e) {
			}

			// The company object is attached whenever "succ" is true, even when all of its
			// sections are absent.
			data.setCompany(com);

		}

		return data;
	}

	public class HomeResult extends JsonResult {
		private List<HomeDataEntity> listInfo; // 列表信息

		private CompanyEntity company; // 公司信息

		private String goldPrice; // 黄金当前价格

		private String dayHotImg; // 每日一热 推荐图片

		private String dayHotUrl; // 每日一热 链接

		private List<HomeProduct> listProduct;

		public CompanyEntity getCompany() {
			return company;
		}

		public void setCompany(CompanyEntity company) {
			this.company = company;
		}

		public String getDayHotImg() {
			return dayHotImg;
		}

		public void setDayHotImg(String dayHotImg) {
			this.dayHotImg = dayHotImg;
		}

		public String getDayHotUrl() {
			return dayHotUrl;
		}

		public void setDayHotUrl(String dayHotUrl) {
			this.dayHotUrl = dayHotUrl;
		}

		public List<HomeProduct> getListProduct() {
			return listProduct;
		}

		public void setListProduct(List<HomeProduct> listProduct) {
			this.listProduct = listProduct;
		}

		public String getGoldPrice() {
			return goldPrice;
		}

		public void setGoldPrice(String goldPrice) {
			this.goldPrice = goldPrice;
		}

		public List<HomeDataEntity> getListInfo() {
			return listInfo;
		}

		public void setListInfo(List<HomeDataEntity> listInfo) {
			this.listInfo = listInfo;
		}

	}

}
