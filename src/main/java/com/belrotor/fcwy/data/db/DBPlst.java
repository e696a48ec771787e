/*
 * Reads and writes the local plst table, which holds per-user records with a name, mobile, ERMUrl,
 * ticket and related fields. Rows go in one at a time through addPlstinfo and come back either as
 * full entities or as single columns looked up by uid. deleteAllInfo empties the table and
 * updateEmUrl overwrites one column across all of it, so the table is replaced as a whole rather
 * than edited row by row. Every statement goes through the DBHelper obtained in the constructor.
 */
package com.belrotor.fcwy.data.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.belrotor.fcwy.entity.PlstEntity;

import java.util.ArrayList;
import java.util.List;

public class DBPlst {

    private static final String TAG = "DBPlst";
    private static String TABLE_NAME = "plst";
    private Context mContext;

    DBHelper dbHelper;

    public DBPlst(Context context) {
        this.mContext = context;
        dbHelper = DBHelper.getInstance(mContext);
    }

    /**
     * Returns every row as a PlstEntity in whatever order the query yields, since there is no
     * ORDER BY; an empty table gives an empty list, not null. Indexes 0 to 7 follow the SELECT
     * list, so adding or reordering a column there means shifting the getters below.
     */
    public List<PlstEntity> getPlstInfo() {
        List<PlstEntity> listInfo = new ArrayList<PlstEntity>();
        StringBuffer sb = new StringBuffer();
        sb.append("SELECT id,uid,tJCount,uName,uMobile,ERMUrl,ticket,wEwMContext FROM " + TABLE_NAME);

        Cursor cursor = dbHelper.rawQuery(sb.toString(), null);
        while (cursor.moveToNext()) {
            PlstEntity info = new PlstEntity();
            info.setId(cursor.getInt(0));
            info.setuId(cursor.getInt(1));
            info.settJCount(cursor.getInt(2));
            info.setuName(cursor.getString(3));
            info.setuMobile(cursor.getString(4));
            info.setERMUrl(cursor.getString(5));
            info.setTicket(cursor.getString(6));
            info.setwEwMContext(cursor.getString(7));
            listInfo.add(info);
        }
        cursor.close();
        return listInfo;
    }

    /**
     * 根据用户id获取ERMUrl
     * @param uId
     * @return
     */
    public String getERMUrlByUId(int uId) {
        // Stays null when no row has this uid; when several rows match, only the first the cursor
        // returns is used.
        String ERMUrl = null;
        StringBuffer sb = new StringBuffer();
        sb.append("SELECT ERMUrl FROM " + TABLE_NAME + " WHERE uid=?");

        String[] param = {String.valueOf(uId)};
        Cursor cursor = dbHelper.rawQuery(sb.toString(), param);
        if (cursor.moveToNext()) {
            ERMUrl = cursor.getString(0);
        }
        cursor.close();
        return ERMUrl;
    }

    /**
     * 根据用户id获取名称
     * @param uid
     * @return
     */
    public String getNameByusId(int uid) {
        // Same lookup rule as getERMUrlByUId: null when the uid is absent, and the first row when
        // it repeats.
        String name = null;
        StringBuffer sb = new StringBuffer();
        sb.append("SELECT uName FROM " + TABLE_NAME + " WHERE uid=?");

        String[] param = {String.valueOf(uid)};
        Cursor cursor = dbHelper.rawQuery(sb.toString(), param);
        if (cursor.moveToNext()) {
            name = cursor.getString(0);
        }
        cursor.close();
        return name;
    }

    /**
     * 添加一条记录到DB
     * @param info
     */
    public void addPlstinfo(PlstEntity info) {
        // All eight fields are copied, id included, so the stored row matches what getPlstInfo
        // reads back.
        ContentValues values = new ContentValues();
        values.put("id", info.getId());
        values.put("uid", info.getuId());
        values.put("tJCount", info.gettJCount());
        values.put("uName", info.getuName());
        values.put("uMobile", info.getuMobile());
        values.put("ERMUrl", info.getERMUrl());
        values.put("ticket", info.getTicket());
        values.put("wEwMContext", info.getwEwMContext());
        dbHelper.insert(TABLE_NAME, values);

    }

    /**
     * 删除所有记录
     */
    public void deleteAllInfo() {
        String sql = "DELETE FROM " + TABLE_NAME;
        dbHelper.execSQL(sql);
    }

    /**
     * 更新ERMUrl
     * @param ERMUrl
     */
    public void updateEmUrl(String ERMUrl) {
        // There is no WHERE clause, so every row in the table receives the same ERMUrl.
        String sql = "UPDATE " + TABLE_NAME + " SET ERMUrl=?";
        dbHelper.execSQL(sql, new String[] {ERMUrl});
    }

}
