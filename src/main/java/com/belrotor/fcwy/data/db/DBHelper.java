/*
 * Opens the app's single SQLite file and exposes thin wrappers over the writable database. Schema
 * work is delegated: a new file runs DBSQLVersion.v1, and an older one runs DBSQLVersion.vUpdate
 * from its stored version up to DB_VERSION.
 */
package com.belrotor.fcwy.data.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 本地数据库，全局共用一个实例；建表和升级由 DBSQLVersion 完成
 */
public class DBHelper extends SQLiteOpenHelper {

	private static final String DB_NAME = "fcwy.db";
	/** 与 DBSQLVersion.vUpdate 中的升级步骤数一致 */
	private static final int DB_VERSION = 18;

	private static DBHelper instance;

	private DBHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	public static synchronized DBHelper getInstance(Context context) {
		if (instance == null) {
			// Holds the application context, so the shared instance keeps no activity alive;
			// synchronized stops two threads from building two helpers.
			instance = new DBHelper(context.getApplicationContext());
		}
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// The new file is then recorded at DB_VERSION, so no vUpdate step runs for it.
		DBSQLVersion.v1(db);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		DBSQLVersion.vUpdate(db, oldVersion, newVersion);
	}

	public Cursor rawQuery(String sql, String[] selectionArgs) {
		// Each wrapper calls getWritableDatabase, which opens the file and runs onCreate or
		// onUpgrade on first use; the caller must close the returned cursor.
		return getWritableDatabase().rawQuery(sql, selectionArgs);
	}

	public long insert(String table, ContentValues values) {
		return getWritableDatabase().insert(table, null, values);
	}

	public int update(String table, ContentValues values, String whereClause, String[] whereArgs) {
		return getWritableDatabase().update(table, values, whereClause, whereArgs);
	}

	public int delete(String table, String whereClause, String[] whereArgs) {
		return getWritableDatabase().delete(table, whereClause, whereArgs);
	}

	public void execSQL(String sql) {
		getWritableDatabase().execSQL(sql);
	}

	public void execSQL(String sql, Object[] bindArgs) {
		getWritableDatabase().execSQL(sql, bindArgs);
	}
}
