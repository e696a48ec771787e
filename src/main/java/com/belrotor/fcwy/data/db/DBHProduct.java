/*
 * Caches product entries in the hProduct table: name, action url, small picture, barcode, discount
 * price and a flag. addHProductInfo writes one row per product, getHProductInfoGroup reads all
 * rows back, and deleteAllInfo empties the table.
 */
package com.belrotor.fcwy.data.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.belrotor.fcwy.entity.HomeProduct;
import com.belrotor.fcwy.util.HLog;

import java.util.ArrayList;
import java.util.List;

public class DBHProduct {
	private static final String TAG="DBHProduct";
	private static String TABLE_NAME = "hProduct";
	
	private DBHelper dbHelper;
	
	public DBHProduct(Context context){
		dbHelper=DBHelper.getInstance(context);
	} 
	
	public List<HomeProduct> getHProductInfoGroup(){
		List<HomeProduct> listInfo=new ArrayList<HomeProduct>();
		
		StringBuffer sb = new StringBuffer();
		sb.append("SELECT Id,ProductName,actUrl,smallPic,PBarCode,DiscountPrice,IsTm FROM "+TABLE_NAME);
		// 执行SQL
		Cursor cursor = dbHelper.rawQuery(sb.toString(), null);
		while (cursor.moveToNext()) {
			HomeProduct info = new HomeProduct();
			info.setId(cursor.getInt(0));
			info.setProductName(cursor.getString(1));
			info.setActionUrl(cursor.getString(2));
			info.setSmallPic(cursor.getString(3));
			info.setPBarCode(cursor.getString(4));
			// Price is read as a double, matching the value written by addHProductInfo.
			info.setDiscountPrice(cursor.getDouble(5));
			int isTm = cursor.getInt(6);
			// Only a stored 1 sets the flag; any other value leaves HomeProduct's default.
			if(isTm == 1)info.setIsTm(true);
			
			listInfo.add(info);
		}
		cursor.close();
		return listInfo;
	}
	
	public void addHProductInfo(HomeProduct info){
		ContentValues values = new ContentValues();
		values.put("Id", info.getId());
		values.put("ProductName", info.getProductName());
		values.put("actUrl", info.getActionUrl());
		values.put("smallPic", info.getSmallPic());
		values.put("PBarCode", info.getPBarCode());
		values.put("DiscountPrice", info.getDiscountPrice());
		// The boolean is stored as 1 or 0, which getHProductInfoGroup maps back with its == 1
		// test.
		int isTm = 0;
		if(info.isIsTm())isTm =1;
		values.put("IsTm", isTm);
		
		HLog.i(TAG, "Add addHProductInfo Info :" + values.toString());
		// No duplicate check is made here, so adding the same product twice stores two rows unless
		// the table's own constraints reject it.
		dbHelper.insert(TABLE_NAME, values);
	}
	
	public void deleteAllInfo(){
		String sql = "DELETE FROM " + TABLE_NAME;
		dbHelper.execSQL(sql);
	}
}
