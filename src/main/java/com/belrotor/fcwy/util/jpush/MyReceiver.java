/*
 * Handles two push actions. When a notification arrives, it is saved as an unread system message
 * and a broadcast asks the home screen to raise its unread count. When a notification is opened,
 * the extra "type" picks the screen: a value above zero opens that article by id, and anything
 * else opens the message centre. Other actions are ignored.
 */
package com.belrotor.fcwy.util.jpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.jpush.android.api.JPushInterface;

import com.belrotor.fcwy.activity.HappyDayActivity;
import com.belrotor.fcwy.activity.HomeActivity;
import com.belrotor.fcwy.activity.MessageCenter;
import com.belrotor.fcwy.data.db.DBPushMsg;
import com.belrotor.fcwy.entity.SystemInfoEntity;
import com.belrotor.fcwy.util.HLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @ClassName: MyReceiver
 * @Description: 极光推送接收器。收到通知时存入系统消息（未读）并通知首页未读数加一；
 *               点开通知时打开对应界面：附加字段 type>0 为搞笑图文资讯id，打开消息中心的资讯，否则打开消息中心
 */
public class MyReceiver extends BroadcastReceiver {
	private static final String TAG = "MyReceiver";

	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();
		if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
			SystemInfoEntity info = new SystemInfoEntity();
			// Status 0 marks the stored message as unread.
			info.setStatue(0);
			info.setType(getType(bundle));
			info.setTitle(bundle.getString(JPushInterface.EXTRA_NOTIFICATION_TITLE));
			info.setCenterInfo(bundle.getString(JPushInterface.EXTRA_ALERT));
			new DBPushMsg(context).addSystemInfo(info);

			// The message is saved before the broadcast, so the count update follows the stored
			// row.
			Intent msgIntent = new Intent(HomeActivity.MESSAGE_RECEIVED_ACTION);
			msgIntent.putExtra("type", HomeActivity.MESSAGE_ADD);
			context.sendBroadcast(msgIntent);
		} else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
			int type = getType(bundle);
			Intent i;
			// The type value doubles as the article id passed on to the screen.
			if (type > 0) {
				i = new Intent(context, HappyDayActivity.class);
				i.putExtra("id", type);
			} else {
				i = new Intent(context, MessageCenter.class);
			}
			i.putExtra("isPush", true);
			// NEW_TASK is required to start an activity from a receiver's context. CLEAR_TOP
			// reuses an instance already in the task.
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			context.startActivity(i);
		}
	}

	/** 附加字段（JSON）中的 type，没有时为0 */
	private int getType(Bundle bundle) {
		try {
			// Missing extras parse as "{}", and optInt gives 0 for an absent or non-numeric type.
			// Malformed JSON is caught and also gives 0.
			return new JSONObject(bundle.getString(JPushInterface.EXTRA_EXTRA, "{}")).optInt("type");
		} catch (JSONException e) {
			HLog.e(TAG, "extras: " + e.getMessage());
			return 0;
		}
	}
}
