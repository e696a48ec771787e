/*
 * Keeps a shake record per uid in the shake table, holding a count, a state and a time string.
 * updateShakeProject only changes an existing row, so insertShakeProject must have run for that
 * uid first, and insertShakeProject itself checks nothing. getShakeProject reads the row back as
 * an entity.
 */
package com.belrotor.fcwy.data.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.belrotor.fcwy.entity.ShakeProjectEntity;

/**
 * 摇一摇记录DB助手
 */
public class DBShakeProject {

    private static final String TAG = "DBShake";
    private static String TABLE_NAME = "shake";
    private DBHelper dbHelper;

    public DBShakeProject(Context context) {
        dbHelper = DBHelper.getInstance(context);
    }

    public void insertShakeProject(int uid, ShakeProjectEntity project) {
        ContentValues value = new ContentValues();
        value.put("uid", uid);
        value.put("num", project.getNum());
        value.put("state", project.getState());
        value.put("datetime", project.getTime());
        dbHelper.insert(TABLE_NAME, value);
    }

    public ShakeProjectEntity getShakeProject(int uid) {
        ShakeProjectEntity project = null;
        // Returns null when the uid has no row, and the first row when it has several.
        String sql = "SELECT num, state, datetime FROM " + TABLE_NAME + " WHERE uid = " + uid;
        Cursor cursor = dbHelper.rawQuery(sql, null);
        if (cursor.moveToNext()) {
            project = new ShakeProjectEntity();
            project.setNum(cursor.getInt(0));
            project.setState(cursor.getInt(1));
            project.setTime(cursor.getString(2));
        }
        cursor.close();
        return project;
    }

    /**
     * Returns 1 whenever execSQL finishes, even if no row matched the uid, and 0 only when it
     * throws; the exception is dropped without a log.
     */
    public int updateShakeProject(int uid, ShakeProjectEntity project) {
        int result = 0;
        try {
            String sql = "update " + TABLE_NAME + " set num = ? , state = ? , datetime = ? where uid = ?";
            dbHelper.execSQL(sql, new String[] {String.valueOf(project.getNum()), String.valueOf(project.getState()),
                    project.getTime(), String.valueOf(uid)});
            result = 1;
        } catch (Exception e) {
        }
        return result;
    }
}
