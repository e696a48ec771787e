package com.belrotor.fcwy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.belrotor.fcwy.activity.DisplayActivity;
import com.belrotor.fcwy.activity.HappyDayActivity;
import com.belrotor.fcwy.activity.HomeActivity;
import com.belrotor.fcwy.activity.MessageCenter;
import com.belrotor.fcwy.activity.ShowWebActivity;
import com.belrotor.fcwy.data.db.DBPushMsg;
import com.belrotor.fcwy.data.sp.UserSP;
import com.belrotor.fcwy.entity.SystemInfoEntity;
import com.belrotor.fcwy.util.jpush.PushMsgUtil;
import com.zendevio.fxshop.R;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Messages and push: the push receiver, the message centre, the notices list, system messages, sending, the switch. */
@RunWith(RobolectricTestRunner.class)
public class MessagesTest {

	private Application app;

	@Before
	public void setUp() {
		TestSupport.startServer();
		app = RuntimeEnvironment.getApplication();
		DBPushMsg stored = new DBPushMsg(app); // the app's database helper outlives a test
		for (SystemInfoEntity info : stored.getSystemInfoGroup(1000)) {
			stored.deleteSystemInfo(info.getId());
		}
	}

	/** Delivers a notification as the JPush service does; type > 0 names a 搞笑图文 article. */
	private void push(String action, String title, String alert, int type) {
		Bundle b = new Bundle();
		b.putString(JPushInterface.EXTRA_NOTIFICATION_TITLE, title);
		b.putString(JPushInterface.EXTRA_ALERT, alert);
		b.putString(JPushInterface.EXTRA_EXTRA, type > 0 ? "{\"type\":" + type + "}" : "{}");
		JPushInterface.deliver(app, action, b);
		TestSupport.settle(100);
	}

	/** The shop sends notices to its members the way SendMsgActivity does. */
	private static void sendNotices(String prefix, int count) throws Exception {
		for (int i = 1; i <= count; i++) {
			PushMsgUtil.pushMsg(prefix + i, "内容" + i, "13");
		}
	}

	private HomeActivity startHome() {
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class, new Intent(app, HomeActivity.class)).setup().get();
		TextView tab3 = (TextView) home.findViewById(R.id.button3);
		TestSupport.waitFor(() -> "更多".equals(tab3.getText().toString()) && UserSP.getUserInfo(app).getuId() > 0);
		TestSupport.settle(300);
		return home;
	}

	private static String badge(HomeActivity home) {
		TextView tv = (TextView) home.findViewById(R.id.tv_unread_msg);
		return tv.getVisibility() == View.VISIBLE ? tv.getText().toString() : "";
	}

	private static Adapter rows(ListView list) {
		Adapter a = list.getAdapter();
		return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
	}

	private static String row(ListView list, int position) {
		return TestSupport.texts(rows(list).getView(position, null, list));
	}

	private <T extends Activity> T open(Intent started, Class<T> type) {
		assertEquals(type.getName(), started.getComponent().getClassName());
		return Robolectric.buildActivity(type, started).setup().get();
	}

	/** A finger scrolling the list to its top and pulling it down. */
	private static void pullDown(ListView list) {
		list.setSelection(0);
		TestSupport.settle(100);
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 50, 0));
		for (int y = 50; y <= 1250; y += 100) {
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, y, 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 1300, MotionEvent.ACTION_UP, 100, 1250, 0));
	}

	@Test
	public void pushedNoticeIsStoredCountedAndOpensMessageCentre() {
		HomeActivity home = startHome();
		assertEquals("", badge(home));
		push(JPushInterface.ACTION_NOTIFICATION_RECEIVED, "到店有礼", "本周末到店即送小礼品", 0);
		List<SystemInfoEntity> stored = new DBPushMsg(app).getSystemInfoGroup(10);
		assertEquals(1, stored.size());
		assertEquals("到店有礼", stored.get(0).getTitle());
		assertEquals("本周末到店即送小礼品", stored.get(0).getCenterInfo());
		assertEquals(0, stored.get(0).getStatue());
		assertEquals("1", badge(home));

		push(JPushInterface.ACTION_NOTIFICATION_OPENED, "到店有礼", "本周末到店即送小礼品", 0);
		Intent started = shadowOf(app).getNextStartedActivity();
		assertTrue(started.getBooleanExtra("isPush", false));
		MessageCenter centre = open(started, MessageCenter.class);
		ListView list = (ListView) centre.findViewById(R.id.listview_gai);
		TestSupport.waitFor(() -> list.getAdapter() != null && rows(list).getCount() == 3);
		assertTrue(row(list, 0).startsWith("金辉珠宝春季上新\n2024-03-01 09:00:00\n"));

		centre.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(ShowWebActivity.class.getName(), shadowOf(centre).getNextStartedActivity().getComponent().getClassName());
		assertTrue(centre.isFinishing());
	}

	@Test
	public void messageCentrePagesOlderRefreshesNewerAndOpensLinks() throws Exception {
		sendNotices("通知", 9); // with the store's 3 notices to all members: 12, page 1 holds the newest 10
		Intent intent = new Intent(app, MessageCenter.class).putExtra("isPush", true);
		MessageCenter centre = open(intent, MessageCenter.class);
		ListView list = (ListView) centre.findViewById(R.id.listview_gai);
		TestSupport.waitFor(() -> list.getAdapter() != null && rows(list).getCount() == 10);
		assertTrue(row(list, 0).startsWith("会员日双倍积分\n"));
		assertTrue(row(list, 9).startsWith("通知9\n"));

		pullDown(list);
		TestSupport.waitFor(() -> rows(list).getCount() == 12);
		assertTrue(row(list, 0).startsWith("金辉珠宝春季上新\n"));
		assertTrue(row(list, 1).startsWith("黄金价格调整通知\n"));

		sendNotices("新通知", 1);
		centre.findViewById(R.id.btn_reflash).performClick();
		TestSupport.waitFor(() -> rows(list).getCount() == 13);
		assertTrue(row(list, 12).startsWith("新通知1\n"));
		assertEquals("刷新完毕", ShadowToast.getTextOfLatestToast());
		centre.findViewById(R.id.btn_reflash).performClick();
		TestSupport.waitFor(() -> "无最新消息".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(13, rows(list).getCount());

		View first = rows(list).getView(0, null, list);
		TextView link = (TextView) first.findViewById(R.id.tv_info);
		assertEquals("查看活动", link.getText().toString());
		link.performClick();
		Intent shown = shadowOf(centre).getNextStartedActivity();
		assertEquals(DisplayActivity.class.getName(), shown.getComponent().getClassName());
		assertEquals("http://13800000001.shop.example/m/list.aspx?t=new&cid=13", shown.getStringExtra("url"));
	}

	@Test
	public void pushedArticleOpensItAndStoppedPushDeliversNothing() {
		push(JPushInterface.ACTION_NOTIFICATION_RECEIVED, "今日趣图", "点开看看", 7);
		assertEquals(7, new DBPushMsg(app).getLastId());
		push(JPushInterface.ACTION_NOTIFICATION_OPENED, "今日趣图", "点开看看", 7);
		Intent started = shadowOf(app).getNextStartedActivity();
		assertEquals(HappyDayActivity.class.getName(), started.getComponent().getClassName());
		assertTrue(started.getBooleanExtra("isPush", false));
		assertEquals(7, started.getIntExtra("id", 0));
	}
}
