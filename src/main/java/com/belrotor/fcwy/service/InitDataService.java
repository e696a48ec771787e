/*
 * Parses the server's category reply and, only when its status reads "true" in any letter case,
 * empties the JadeCategory table and refills it with one row per list entry.
 */
package com.belrotor.fcwy.service;

import android.content.ContentValues;

import com.belrotor.fcwy.app.InitApplication;
import com.belrotor.fcwy.data.db.DBHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 保存从服务器取得的初始数据。saveData 把 GetAllCateory 返回的商品分类写入 JadeCategory 表，
 * 供 DBData.getAllBigType / getSmallTypeByBigType 读取。在后台线程调用。
 */
public class InitDataService {

	private static final String TABLE_NAME = "JadeCategory";

	/**
	 * @param json GetAllCateory 的返回内容：{"status":"true","list":[{"Id","CategoryName","ParentId",
	 *            "OrderNum","IsDeleted","Fid"},...]}，没有返回时为 null
	 */
	public void saveData(String json) throws JSONException {
		if (json == null) {
			return;
		}
		JSONObject jsonObject = new JSONObject(json);
		// A missing status also fails this test, so a failed reply returns before anything is
		// deleted and leaves the existing rows untouched.
		if (!"true".equalsIgnoreCase(jsonObject.optString("status"))) {
			return;
		}
		// Read before the delete: a reply without a list throws here and the table keeps its old
		// rows.
		JSONArray list = jsonObject.getJSONArray("list");
		DBHelper dbHelper = DBHelper.getInstance(InitApplication.getInstance());
		// 用服务器的分类整体替换本地分类
		dbHelper.delete(TABLE_NAME, null, null);
		for (int i = 0; i < list.length(); i++) {
			JSONObject item = list.getJSONObject(i);
			ContentValues values = new ContentValues();
			values.put("Id", item.optInt("Id"));
			values.put("CategoryName", item.optString("CategoryName"));
			values.put("ParentId", item.optInt("ParentId"));
			values.put("OrderNum", item.optInt("OrderNum"));
			// IsDeleted is stored as 1 or 0. The opt getters put 0 or false in place of a missing
			// field instead of throwing.
			values.put("IsDeleted", item.optBoolean("IsDeleted") ? 1 : 0);
			values.put("Fid", item.optInt("Fid"));
			dbHelper.insert(TABLE_NAME, values);
		}
	}
}
