/*
 * Stores image records in the dress table, grouped by an integer type, and reads them back a page
 * at a time. Rows are written by addDressInfo, paged by getDressInfoGroup and counted in pages by
 * checkCount. They are removed either per type or all at once.
 */
package com.belrotor.fcwy.data.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.belrotor.fcwy.entity.DressEntity;
import com.belrotor.fcwy.util.HLog;

import java.util.ArrayList;
import java.util.List;

public class DBDress {
	DBHelper dbHelper;
	private static final String TAG="DBDress";
	private static String TABLE_NAME = "dress";
	
	
	public DBDress(Context context){
		dbHelper=DBHelper.getInstance(context);
	} 
	
	public List<DressEntity> getDressInfoGroup(int type,int page,int pageCount){
		List<DressEntity> listInfo=new ArrayList<DressEntity>();
		
		StringBuffer sb = new StringBuffer();
		sb.append("SELECT dbId,url,type,detaoff FROM "+TABLE_NAME);
		sb.append(" WHERE type=? limit ?,?");
		// Pages are 1-based: page 3 with pageCount 6 gives offset 12 and reads rows 13 to 18.
		String[] params = {String.valueOf(type),String.valueOf((page-1)*pageCount),String.valueOf(pageCount)};
		// 执行SQL
		Cursor cursor = dbHelper.rawQuery(sb.toString(), params);
		while (cursor.moveToNext()) {
			DressEntity info = new DressEntity();
			info.setDbId(cursor.getInt(0));
			String url= cursor.getString(1);
			info.setUrl(url);
			info.setType(cursor.getInt(2));
			info.setDetaoff(cursor.getInt(3));
			
			//从url的文件名中取id
			try{
				if(!TextUtils.isEmpty(url)){
					// Takes the text between the last slash and the last four characters, so
					// ".../1024.jpg" gives "1024". A null or empty url skips this step. A
					// non-numeric or too-short name throws into the empty catch and leaves the id
					// unset.
					String strId=url.substring(url.lastIndexOf("/")+1, url.length()-4);
					HLog.d("strId", strId);
					info.setId(Integer.valueOf(strId));
				}
			}catch (Exception e) {
			}
			listInfo.add(info);
		}
		cursor.close();
		return listInfo;
	}
	//查询当前 数据量
	public int checkCount(int type){
		int sumPage = 0;
		StringBuffer sb = new StringBuffer();
		sb.append("SELECT count(*) as sumCount FROM "+TABLE_NAME+" WHERE type=?");
		// 执行SQL
		Cursor cursor = dbHelper.rawQuery(sb.toString(), new String []{String.valueOf(type)});
		while (cursor.moveToNext()) {
			int sumCount= cursor.getInt(0);
			// Rounds up to whole pages of six: 12 rows give 2 pages, 13 give 3, and 0 gives 0.
			// This size is fixed here and does not follow the pageCount passed to
			// getDressInfoGroup.
			if(sumCount%6==0){
				sumPage = sumCount/6;
			}else {
				sumPage = sumCount/6+1;
			}
			 
		}
		return sumPage;
	}
	public void addDressInfo(DressEntity info) {
		
		ContentValues values = new ContentValues();
		
		// Writes the parsed id to its own column; the reader selects dbId instead and recomputes
		// id from the url.
		values.put("id",info.getId());
		values.put("url",info.getUrl());
		values.put("actUrl",info.getActUrl());
		// Stores the detaoff value; the reader maps the same column back through getInt.
		values.put("detaoff",info.getDetaoff());
		values.put("type",info.getType());
		
		HLog.i(TAG, "Add addDressInfo Info :" + values.toString());
		dbHelper.insert(TABLE_NAME, values);
	}
	
	public void deleteAllInfo(){
		String sql = "DELETE FROM " + TABLE_NAME;
		dbHelper.execSQL(sql);
	}
	
	public void deleteByType(int type){
		String sql = "DELETE FROM " + TABLE_NAME+" WHERE type=?";
		dbHelper.execSQL(sql,new String[]{String.valueOf(type)});
	}
}
