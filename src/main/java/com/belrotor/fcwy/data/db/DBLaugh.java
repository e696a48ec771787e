/*
 * Caches entries in the laughInfo table, keyed by id. addLaughInfo skips ids already stored, and
 * getLaughInfoGroup reads the newest maxRecord rows by id, along with a date-group map. checkCount
 * reports when the table holds more than maxRecord rows. deleteLaughInfo with isMin removes every
 * row at or below a given id.
 */
package com.belrotor.fcwy.data.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.belrotor.fcwy.entity.LaughEntity;
import com.belrotor.fcwy.util.DateUtils;
import com.belrotor.fcwy.util.HLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DBLaugh {

	private static final String TAG="DBLaugh";
	private static String TABLE_NAME = "laughInfo";
	
	DBHelper dbHelper;
	/**
	 * Cap on rows read by getLaughInfoGroup; checkCount compares the row count against it too.
	 */
	public static final int maxRecord=105;
	
	public DBLaugh(Context context){
		dbHelper=DBHelper.getInstance(context);
	} 
	
	public List<LaughEntity> getLaughInfoGroup(){
		List<LaughEntity> listInfo=new ArrayList<LaughEntity>();
		Map<String, Integer> mapDate=new HashMap<String, Integer>();
		StringBuffer sb = new StringBuffer();
		sb.append("SELECT id,title,des,pic,cid,addTime FROM "+TABLE_NAME);
		sb.append(" ORDER BY id DESC LIMIT 0,?");
		String[] params = {String.valueOf(maxRecord)};
		// 执行SQL
		Cursor cursor = dbHelper.rawQuery(sb.toString(), params);
		while (cursor.moveToNext()) {
			LaughEntity info = new LaughEntity();
			info.setId(cursor.getInt(0));
			info.setTitle(cursor.getString(1));
			info.setArUrl(cursor.getString(2));
			info.setPic(cursor.getString(3));
			info.setCid(cursor.getInt(4));
			String date=cursor.getString(5);
			info.setAddTime(date);
			
			//设置该条数据为第几条 数据
			int pos=mapDate.size();
			String fomatDate=DateUtils.formatDateStr(date);
			if(!mapDate.containsKey(fomatDate)){
				mapDate.put(fomatDate, pos);
			}
			listInfo.add(info);
		}
		// The whole date map is attached to the first entity only; an empty result sets no map.
		if(listInfo.size()>0)listInfo.get(0).setMapDate(mapDate);
		cursor.close();
		return listInfo;
	}
	
	
	public void addLaughInfo(LaughEntity info) {
		// A duplicate id is skipped without error, so the same item is stored once.
		if(!isExists(info.getId())){
			ContentValues values = new ContentValues();
			values.put("id",info.getId());
			values.put("title",info.getTitle());
			values.put("des",info.getArUrl());
			values.put("pic",info.getPic());
			values.put("addTime",info.getAddTime());
			values.put("fenLeiID",info.getFenLeiID());
			values.put("rank",info.getRank());
			values.put("cid",info.getCid());
			HLog.i(TAG, "Add addLaughInfo Info :" + values.toString());
			dbHelper.insert(TABLE_NAME, values);
		}
		
	}
	
	
	public int getLastId(){
		int id = 0;
		StringBuffer sb = new StringBuffer();
		sb.append("SELECT id FROM "+TABLE_NAME);
		sb.append(" order by id desc limit 1");
		Cursor cursor = dbHelper.rawQuery(sb.toString(), null);
		// Highest stored id, or 0 when the table is empty.
		while (cursor.moveToNext()) {
			id=cursor.getInt(0);
		}
		cursor.close();
		return id;
	}
	
	public boolean isExists(int id){
		int count = 0;
		StringBuffer sb = new StringBuffer();
		sb.append("SELECT count(*) as record FROM "+TABLE_NAME+" where id=?");
		// 执行SQL
		Cursor cursor = dbHelper.rawQuery(sb.toString(), new String[]{String.valueOf(id)});
		while (cursor.moveToNext()) {
			count = cursor.getInt(0);
		}
		cursor.close();
		return count<=0?false:true;
	}
	
	public boolean checkCount(){
		int count = 0;
		StringBuffer sb = new StringBuffer();
		sb.append("SELECT count(*) as record FROM "+TABLE_NAME);
		// 执行SQL
		Cursor cursor = dbHelper.rawQuery(sb.toString(), null);
		while (cursor.moveToNext()) {
			count= cursor.getInt(0);
		}
		cursor.close();
		// True only when the row count exceeds 105; exactly 105 gives false.
		return count>maxRecord?true:false;
	}
	
	public void deleteLaughInfo(int id ,boolean isMin){
		String sql = "DELETE FROM " + TABLE_NAME+" WHERE id = ? ";
		if(isMin){
			// With isMin, every row whose id is at or below the given id is removed, so id 50
			// removes ids 1 through 50.
			sql = "DELETE FROM " + TABLE_NAME+" WHERE id <= ? ";
		}
		dbHelper.execSQL(sql,new String[]{String.valueOf(id)});
	}
	
	public void deleteAllInfo(){
		String sql = "DELETE FROM " + TABLE_NAME;
		dbHelper.execSQL(sql);
	}
	
}
