/*
 * Caches WeChat follow records in the wechat table. addWechatInfo stores one record under the id
 * it already carries, the two getters read records back with the highest id first, and
 * deleteAllInfo empties the table so it can be refilled. getWechatInfoByDate filters in Java, not
 * SQL: it reads every row and keeps those whose createTime has the given date part.
 */
package com.belrotor.fcwy.data.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.belrotor.fcwy.entity.WeChatEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 微信关注DB助手
 */
public class DBWeChat {

    private static final String TAG = "DBWeChat";
    private static String TABLE_NAME = "wechat";
    private Context mContext;

    DBHelper dbHelper;

    public DBWeChat(Context context) {
        this.mContext = context;
        dbHelper = DBHelper.getInstance(mContext);
    }

    public List<WeChatEntity> getWechatInfo() {
        List<WeChatEntity> listInfo = new ArrayList<WeChatEntity>();
        StringBuffer sb = new StringBuffer();
        // ORDER BY id desc puts the largest ids first; an empty table yields an empty list.
        sb.append("SELECT id,nickname,headimgurl,openid,createTime FROM " + TABLE_NAME + " ORDER BY id desc");

        Cursor cursor = dbHelper.rawQuery(sb.toString(), null);
        while (cursor.moveToNext()) {
            WeChatEntity info = new WeChatEntity();
            info.setID(cursor.getInt(0));
            info.setNickname(cursor.getString(1));
            info.setHeadimgurl(cursor.getString(2));
            info.setOpenid(cursor.getString(3));
            info.setCreateTime(cursor.getString(4));
            listInfo.add(info);
        }
        cursor.close();
        return listInfo;
    }

    public List<WeChatEntity> getWechatInfoByDate(String date) {
        List<WeChatEntity> listInfo = new ArrayList<WeChatEntity>();
        StringBuffer sb = new StringBuffer();
        // The query reads the whole table, and the date match is then done row by row below.
        sb.append("SELECT id,nickname,headimgurl,openid,createTime FROM " + TABLE_NAME + " ORDER BY id desc");

        Cursor cursor = dbHelper.rawQuery(sb.toString(), null);
        while (cursor.moveToNext()) {
            // Each stored createTime is taken as a date, a space, then a time; only the text
            // before the first space is kept. It is compared with date by exact string equality,
            // so both must use the same date format.
            String cDate = cursor.getString(4);
            String time = cDate.substring(0, cDate.indexOf(" "));
            if (date.equals(time)) {
                WeChatEntity info = new WeChatEntity();
                info.setID(cursor.getInt(0));
                info.setNickname(cursor.getString(1));
                info.setHeadimgurl(cursor.getString(2));
                info.setOpenid(cursor.getString(3));
                info.setCreateTime(cDate);
                listInfo.add(info);
            }
        }
        cursor.close();
        return listInfo;
    }

    public void addWechatInfo(WeChatEntity info) {
        ContentValues values = new ContentValues();
        // The id is taken from the entity rather than generated here, so it decides where the
        // record falls in the getters' id order.
        values.put("id", info.getID());
        values.put("nickname", info.getNickname());
        values.put("headimgurl", info.getHeadimgurl());
        values.put("openid", info.getOpenid());
        values.put("createTime", info.getCreateTime());
        dbHelper.insert(TABLE_NAME, values);

    }

    /**
     * 删除所有微信关注记录
     */
    public void deleteAllInfo() {
        String sql = "DELETE FROM " + TABLE_NAME;
        dbHelper.execSQL(sql);
    }

}
