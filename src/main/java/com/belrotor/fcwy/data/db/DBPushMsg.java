/*
 * Stores system push messages in the pushMsg table and serves the message list, the unread count,
 * and read and delete actions. Read state lives in the statue column: addSystemInfo stores what
 * the entity carries, getUnreadCount counts rows with statue 0, and updateSystemInfo sets it to 1.
 * No query here filters by uid, so the rows are not split per account.
 */
package com.belrotor.fcwy.data.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.belrotor.fcwy.data.sp.UserSP;
import com.belrotor.fcwy.entity.SystemInfoEntity;
import com.belrotor.fcwy.entity.UserEntity;
import com.belrotor.fcwy.util.HLog;

import java.util.ArrayList;
import java.util.List;

/**
 * 系统消息DBHelper
 */
public class DBPushMsg {

    private static final String TAG = "DBPushMsg";
    private static String TABLE_NAME = "pushMsg";

    private int uid = 0;

    DBHelper dbHelper;

    private UserEntity user;

    /**
     * @param context
     */
    public DBPushMsg(Context context) {
        dbHelper = DBHelper.getInstance(context);
        user = UserSP.getUserInfo(context);
        this.uid = user.getuId();
    }

    /**
     * 加载系统消息
     * @param count
     * @return
     */
    public List<SystemInfoEntity> getSystemInfoGroup(int count) {
        // Newest first by addTime, at most count rows, so count 0 gives an empty list. Status is
        // read as a string and Statue as an int; they are separate columns. Every entity read here
        // gets isdb set to 1.
        List<SystemInfoEntity> listInfo = new ArrayList<SystemInfoEntity>();
        StringBuffer sb = new StringBuffer();
        sb.append("SELECT Id,Status,Statue,Type,Title,centerInfo,addTime FROM " + TABLE_NAME);
        sb.append(" ORDER BY addTime DESC LIMIT 0,?");

        String[] param = {String.valueOf(count)};
        Cursor cursor = dbHelper.rawQuery(sb.toString(), param);
        while (cursor.moveToNext()) {
            SystemInfoEntity info = new SystemInfoEntity();
            info.setId(cursor.getInt(0));
            info.setStatus(cursor.getString(1));
            info.setStatue(cursor.getInt(2));
            info.setType(cursor.getInt(3));
            info.setTitle(cursor.getString(4));
            info.setCenterInfo(cursor.getString(5));
            info.setAddtime(cursor.getString(6));
            info.setIsdb(1);
            listInfo.add(info);
        }
        cursor.close();
        return listInfo;
    }

    /**
     * 获取未读数
     * @return
     */
    public int getUnreadCount() {
        int unread = 0;
        StringBuffer sb = new StringBuffer();
        sb.append("SELECT count(*) as unread FROM " + TABLE_NAME);
        sb.append(" WHERE statue=0");

        Cursor cursor = dbHelper.rawQuery(sb.toString(), null);
        if (cursor.moveToNext()) {
            unread = cursor.getInt(0);
        }
        cursor.close();
        return unread;
    }

    /**
     * 获取最新一条消息的Type值
     * @return
     */
    public int getLastId() {
        // Returns the Type column, not Id, of the highest-Id row whose Type is positive, or 0 when
        // no such row exists.
        int id = 0;
        StringBuffer sb = new StringBuffer();
        sb.append("SELECT Type FROM " + TABLE_NAME);
        sb.append(" WHERE Type>0 order by Id desc limit 1");

        Cursor cursor = dbHelper.rawQuery(sb.toString(), null);
        if (cursor.moveToNext()) {
            id = cursor.getInt(0);
        }
        cursor.close();
        return id;
    }

    /**
     * 新加系统消息
     * @param infoEntity
     */
    public void addSystemInfo(SystemInfoEntity infoEntity) {
        // The lowercase names here are the same columns as Status, Statue and Type in the queries,
        // because SQLite matches column names without regard to case. Id and addTime are not
        // supplied.
        ContentValues values = new ContentValues();
        values.put("status", infoEntity.getStatus());
        values.put("statue", infoEntity.getStatue());
        values.put("type", infoEntity.getType());
        values.put("title", infoEntity.getTitle());
        values.put("centerInfo", infoEntity.getCenterInfo());

        HLog.i(TAG, "Add addSystemInfo Info :" + values.toString());
        dbHelper.insert(TABLE_NAME, values);
    }

    /**
     * 将系统消息标记为已读
     * @param id
     */
    public void updateSystemInfo(int id) {
        // Marks one message read so it drops out of getUnreadCount; an unknown id changes nothing.
        String sql = "UPDATE " + TABLE_NAME + " set statue=1 WHERE id = ? ";
        String[] arg = {String.valueOf(id)};
        dbHelper.execSQL(sql, arg);
    }

    /**
     * 删除信息
     * @param id
     */
    public void deleteSystemInfo(int id) {
        String sql = "DELETE FROM " + TABLE_NAME + " WHERE id = ? ";
        String[] arg = {String.valueOf(id)};
        dbHelper.execSQL(sql, arg);
    }

}
