/*
 * Keeps a local log of feedback messages in the feedBack table. insertFeedBack adds one row, and
 * getAllFeedBack reads all rows back with no ORDER BY. checkCount empties the whole table once it
 * holds 100 or more rows. Rows are deleted either one at a time by id or all together.
 */
package com.belrotor.fcwy.data.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.belrotor.fcwy.entity.FeedBack;

import java.util.ArrayList;
import java.util.List;

public class DBFeedBack {
	private static final String TAG="DBFeedBack";
	public static final String TABLE_NAME = "feedBack";
	private DBHelper dbHelper;
	
	public DBFeedBack(Context ctx){
		dbHelper=DBHelper.getInstance(ctx);
	} 
	
	/**
	 * 查询全部反馈记录
	 * @return List<FeedBack>
	 */
	public List<FeedBack> getAllFeedBack(){

		List<FeedBack> feedsBack=new ArrayList<FeedBack>();
		StringBuffer sb = new StringBuffer();
		
		sb.append("SELECT id,name,content,imgUrl,status,time,isMyReply FROM feedBack");
		// 执行SQL
		Cursor cursor = dbHelper.rawQuery(sb.toString(), null);
		while (cursor.moveToNext()) {
			FeedBack fd=new FeedBack();
			fd.setId(cursor.getInt(0));
			fd.setName(cursor.getString(cursor.getColumnIndex("name")));
			fd.setContent(cursor.getString(cursor.getColumnIndex("content")));
			// An empty stored imgUrl comes back as null, so empty and missing look the same to
			// callers.
			String imgUrl=cursor.getString(cursor.getColumnIndex("imgUrl"));
			fd.setImgUrl(imgUrl);
			if(TextUtils.isEmpty(imgUrl)){
				fd.setImgUrl(null);
			}
			fd.setStatus(cursor.getInt(cursor.getColumnIndex("status")));
			fd.setTime(cursor.getString(cursor.getColumnIndex("time")));
			int isMyself=cursor.getInt(cursor.getColumnIndex("isMyReply"));
			// Only 0 sets false; any other value leaves FeedBack's own default for myReply.
			if(isMyself==0){
				fd.setMyReply(false);
			}
			feedsBack.add(fd);
		}
		cursor.close();
		return feedsBack;
	}
	
	/**
	 * 插入反馈记录
	 * @param fd 反馈记录
	 * @return 新插入记录的行号
	 */
	public long insertFeedBack(FeedBack fd) {
		ContentValues cv = new ContentValues();
		cv.put("name", fd.getName());
		cv.put("content", fd.getContent());
		cv.put("imgUrl", fd.getImgUrl());
		cv.put("time", fd.getTime());
		// The flag is stored as 1 or 0. Status and id are not written, so their values come from
		// the table itself.
		int isMyself=1;
		if(!fd.isMyReply())isMyself=0;
		cv.put("isMyReply", isMyself);
		return dbHelper.insert(TABLE_NAME, cv);
	}
	
	/**
	 * 查询反馈的个数
	 */
	public void checkCount(){
		StringBuffer sb = new StringBuffer();
		int sumCount = 0;
		sb.append("SELECT count(*) as sumCount FROM "+TABLE_NAME);
		// 执行SQL
		Cursor cursor = dbHelper.rawQuery(sb.toString(), null);
		// count(*) yields exactly one row, so this loop body runs once.
		while (cursor.moveToNext()) {
			sumCount= cursor.getInt(0);
		}
		//如果反馈记录>=100条，那么删除所有的反馈记录
		if(sumCount>=100)deleteAll();
	}
	/**
	 * 删除全部消息记录
	 */
	public void deleteAll() {
		String sql = "DELETE FROM " + TABLE_NAME;
		dbHelper.execSQL(sql);
	}
	/**
	 * 根据id删除数据
	 */
	public void deleteById(FeedBack fd) {
		// A null record is ignored rather than causing a NullPointerException.
		if(fd!=null){
			String sql = "DELETE FROM " + TABLE_NAME+" WHERE id = ? ";
			dbHelper.execSQL(sql,new String[]{String.valueOf(fd.getId())});
		}
	}
	
}
