/*
 * Robolectric tests that drive the message features end to end. A notification bundle is handed to
 * JPushInterface.deliver as the push service would deliver it. The tests then open HomeActivity,
 * MessageCenter, NotifyInfo, SystemInfoActivity, SendMsgActivity and UserSettingActivity and check
 * what their lists, badges, toasts and dialogs show. Before each test, setUp starts the server
 * through TestSupport and deletes the locally stored system messages, so one test's pushes do not
 * change another's counts. Helpers unwrap list adapters, read row text and fake touches such as a
 * pull-down or a long press by dispatching MotionEvents, while TestSupport.waitFor and settle let
 * asynchronous loads finish before anything is asserted.
 */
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
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import cn.jpush.android.api.JPushInterface;

import com.belrotor.fcwy.activity.DisplayActivity;
import com.belrotor.fcwy.activity.HappyDayActivity;
import com.belrotor.fcwy.activity.HomeActivity;
import com.belrotor.fcwy.activity.MessageCenter;
import com.belrotor.fcwy.activity.NotifyInfo;
import com.belrotor.fcwy.activity.SendMsgActivity;
import com.belrotor.fcwy.activity.ShowWebActivity;
import com.belrotor.fcwy.activity.SystemInfoActivity;
import com.belrotor.fcwy.activity.SystemInfoDetailActivity;
import com.belrotor.fcwy.activity.UserSettingActivity;
import com.belrotor.fcwy.data.AppDataKeeper;
import com.belrotor.fcwy.data.db.DBPushMsg;
import com.belrotor.fcwy.data.sp.KeyValueSp;
import com.belrotor.fcwy.data.sp.UserSP;
import com.belrotor.fcwy.entity.SystemInfoEntity;
import com.belrotor.fcwy.net.FunctionOfUrl;
import com.belrotor.fcwy.net.HHttp;
import com.belrotor.fcwy.net.RequestParams;
import com.belrotor.fcwy.util.jpush.PushMsgUtil;
import com.zendevio.fxshop.R;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

/** Messages and push: the push receiver, the message centre, the notices list, system messages, sending, the switch. */
@RunWith(RobolectricTestRunner.class)
public class MessagesTest {

	/**
	 * The Robolectric application, fetched again in setUp; it is the context for pushes, the
	 * database and preferences, and the place where started activities and popups are read.
	 */
	private Application app;

	@Before
	public void setUp() {
		TestSupport.startServer();
		app = RuntimeEnvironment.getApplication();
		DBPushMsg stored = new DBPushMsg(app); // the app's database helper outlives a test
		// Fetches up to 1000 stored system messages and deletes each one by id, so tests that
		// count stored or unread messages start from none.
		for (SystemInfoEntity info : stored.getSystemInfoGroup(1000)) {
			stored.deleteSystemInfo(info.getId());
		}
	}

	/** Delivers a notification as the JPush service does; type > 0 names a 搞笑图文 article. */
	private void push(String action, String title, String alert, int type) {
		Bundle b = new Bundle();
		b.putString(JPushInterface.EXTRA_NOTIFICATION_TITLE, title);
		b.putString(JPushInterface.EXTRA_ALERT, alert);
		// The extra JSON carries a type field only for a positive type: type 7 gives {"type":7},
		// which routes the opened push to HappyDayActivity with id 7, while 0 sends an empty
		// object.
		b.putString(JPushInterface.EXTRA_EXTRA, type > 0 ? "{\"type\":" + type + "}" : "{}");
		JPushInterface.deliver(app, action, b);
		// Lets the delivered broadcast be handled before the caller reads the database or the
		// badge.
		TestSupport.settle(100);
	}

	/** The shop sends notices to its members the way SendMsgActivity does. */
	private static void sendNotices(String prefix, int count) throws Exception {
		// Notices are numbered from 1, so sendNotices("通知", 9) posts 通知1 to 通知9 with contents 内容1
		// to 内容9, all under the id "13" that sendNotice also uses as cid.
		for (int i = 1; i <= count; i++) {
			PushMsgUtil.pushMsg(prefix + i, "内容" + i, "13");
		}
	}

	private HomeActivity startHome() {
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class, new Intent(app, HomeActivity.class)).setup().get();
		TextView tab3 = (TextView) home.findViewById(R.id.button3);
		// The test takes the third tab reading 更多 and a stored user id above zero as the sign that
		// the home screen's startup loading is done.
		TestSupport.waitFor(() -> "更多".equals(tab3.getText().toString()) && UserSP.getUserInfo(app).getuId() > 0);
		TestSupport.settle(300);
		return home;
	}

	private static String badge(HomeActivity home) {
		TextView tv = (TextView) home.findViewById(R.id.tv_unread_msg);
		// An invisible badge reads as "", so tests compare "" for no unread messages and "1" for
		// one.
		return tv.getVisibility() == View.VISIBLE ? tv.getText().toString() : "";
	}

	private static Adapter rows(ListView list) {
		Adapter a = list.getAdapter();
		// Lists with header or footer views wrap their adapter, and unwrapping it makes positions
		// count data rows only, so row 0 is the first message rather than the header.
		return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
	}

	private static String row(ListView list, int position) {
		// Builds a fresh view for the position, with no recycled view, and joins its texts; since
		// each text ends in a newline, tests use startsWith and endsWith.
		return TestSupport.texts(rows(list).getView(position, null, list));
	}

	private <T extends Activity> T open(Intent started, Class<T> type) {
		// A wrong navigation fails here with both class names shown, before any activity is built.
		assertEquals(type.getName(), started.getComponent().getClassName());
		return Robolectric.buildActivity(type, started).setup().get();
	}

	/** A finger scrolling the list to its top and pulling it down. */
	private static void pullDown(ListView list) {
		// Scrolls to the first row so that the drag starts with the list at its top.
		list.setSelection(0);
		TestSupport.settle(100);
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 50, 0));
		// Thirteen MOVE events at y = 50, 150, …, 1250, each timed t+y, make one continuous
		// 1200-pixel downward drag before the finger lifts.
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
		// A freshly received message is stored with status 0 and is counted in the badge.
		assertEquals(0, stored.get(0).getStatue());
		assertEquals("1", badge(home));

		push(JPushInterface.ACTION_NOTIFICATION_OPENED, "到店有礼", "本周末到店即送小礼品", 0);
		// Opening the notification starts an activity from the application context, with isPush
		// marking it as started from a push.
		Intent started = shadowOf(app).getNextStartedActivity();
		assertTrue(started.getBooleanExtra("isPush", false));
		MessageCenter centre = open(started, MessageCenter.class);
		ListView list = (ListView) centre.findViewById(R.id.listview_gai);
		TestSupport.waitFor(() -> list.getAdapter() != null && rows(list).getCount() == 3);
		assertTrue(row(list, 0).startsWith("金辉珠宝春季上新\n2024-03-01 09:00:00\n"));

		// Back on a centre started from a push does more than close it: it starts ShowWebActivity
		// and finishes the centre.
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
		// Rows run from oldest at the top to newest at the bottom, so page 1 ends with 通知9 at row
		// 9.
		TestSupport.waitFor(() -> list.getAdapter() != null && rows(list).getCount() == 10);
		assertTrue(row(list, 0).startsWith("会员日双倍积分\n"));
		assertTrue(row(list, 9).startsWith("通知9\n"));

		// The pull-down puts the two older notices in front as rows 0 and 1, bringing the count to
		// 12.
		pullDown(list);
		TestSupport.waitFor(() -> rows(list).getCount() == 12);
		assertTrue(row(list, 0).startsWith("金辉珠宝春季上新\n"));
		assertTrue(row(list, 1).startsWith("黄金价格调整通知\n"));

		sendNotices("新通知", 1);
		// Refresh appends only notices newer than those shown: one new notice makes 13 with 新通知1
		// last, and a second refresh with nothing new keeps 13 and shows the other toast.
		centre.findViewById(R.id.btn_reflash).performClick();
		TestSupport.waitFor(() -> rows(list).getCount() == 13);
		assertTrue(row(list, 12).startsWith("新通知1\n"));
		assertEquals("刷新完毕", ShadowToast.getTextOfLatestToast());
		centre.findViewById(R.id.btn_reflash).performClick();
		TestSupport.waitFor(() -> "无最新消息".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(13, rows(list).getCount());

		View first = rows(list).getView(0, null, list);
		// Row 0's tv_info holds the link label, and clicking it opens DisplayActivity with the
		// notice's url extra.
		TextView link = (TextView) first.findViewById(R.id.tv_info);
		assertEquals("查看活动", link.getText().toString());
		link.performClick();
		Intent shown = shadowOf(centre).getNextStartedActivity();
		assertEquals(DisplayActivity.class.getName(), shown.getComponent().getClassName());
		assertEquals("http://13800000001.shop.example/m/list.aspx?t=new&cid=13", shown.getStringExtra("url"));
	}

	/** A notice with its own key rows and link, as JSON ("null" for none). */
	private static void sendNotice(String title, String keyList, String url) throws Exception {
		// Posts the AddMsg form with HHttp.doPost straight to the PUSH_MSG URL instead of going
		// through PushMsgUtil, so that keyList and url can be chosen per notice.
		Map<String, String> params = new HashMap<String, String>();
		params.put("action", "AddMsg");
		params.put("cid", "13");
		params.put("title", title);
		params.put("msg", "内容");
		params.put("keyList", keyList);
		params.put("url", url);
		new HHttp().doPost(FunctionOfUrl.getURL(FunctionOfUrl.Function.PUSH_MSG), params);
	}

	@Test
	public void noticesWithFewKeysOrNoLinkDrawCleanlyInRecycledRows() throws Exception {
		MessageCenter centre = open(new Intent(app, MessageCenter.class), MessageCenter.class);
		ListView list = (ListView) centre.findViewById(R.id.listview_gai);
		TestSupport.waitFor(() -> list.getAdapter() != null && rows(list).getCount() == 3);
		// The first notice has neither key rows nor a link; the second has one key row and a link
		// object whose url is empty and whose uconte text becomes the label.
		sendNotice("到店有礼", "null", "null");
		sendNotice("门店搬迁", "[{\"key\":\"地址\",\"value\":\"中山路8号\"}]", "{\"uconte\":\"详情请到店咨询\",\"url\":\"\"}");
		centre.findViewById(R.id.btn_reflash).performClick();
		TestSupport.waitFor(() -> rows(list).getCount() == 5);

		// drawn into the view of the first notice, which has key rows and a link
		View plain = rows(list).getView(3, rows(list).getView(0, null, list), list);
		// Row 0's view, with its key rows and link, is passed in as the recycled view; the text
		// ending right after the content line shows that none of row 0's extra rows were left in
		// it.
		assertTrue(TestSupport.texts(plain).startsWith("到店有礼\n"));
		assertTrue(TestSupport.texts(plain).endsWith("\n内容\n"));
		TextView label = (TextView) rows(list).getView(4, rows(list).getView(0, null, list), list).findViewById(R.id.tv_info);
		assertEquals("详情请到店咨询", label.getText().toString());
		// A label whose url is empty is drawn in grey 0xFF555555, and clicking it starts no
		// activity.
		assertEquals(0xFF555555, label.getCurrentTextColor());
		label.performClick();
		assertNull(shadowOf(centre).getNextStartedActivity());

		// the notices list draws them too
		NotifyInfo notify = open(new Intent(app, NotifyInfo.class), NotifyInfo.class);
		ListView notices = (ListView) notify.findViewById(R.id.listview);
		// NotifyInfo must clear a recycled row the same way, checked here by rendering the fourth
		// notice into row 0's view.
		TestSupport.waitFor(() -> notices.getAdapter() != null && rows(notices).getCount() == 5);
		plain = rows(notices).getView(3, rows(notices).getView(0, null, notices), notices);
		assertTrue(TestSupport.texts(plain).endsWith("\n内容\n"));
	}

	@Test
	public void noticesHeaderIsPulledOutOnlyFromTheTop() throws Exception {
		sendNotices("通知", 9);
		NotifyInfo notify = open(new Intent(app, NotifyInfo.class), NotifyInfo.class);
		ListView list = (ListView) notify.findViewById(R.id.listview);
		// Waits for the first page; position 0 of the raw adapter is the header view whose top
		// padding the test watches.
		TestSupport.waitFor(() -> list.getCount() == 11);
		View header = list.getAdapter().getView(0, null, list);
		// The hidden header's top padding is the baseline; any pull that shows the header changes
		// it, so equality afterwards means nothing was pulled out.
		int hidden = header.getPaddingTop();
		// a short pull at the top, let go before the header shows
		list.setSelection(0);
		TestSupport.settle(100);
		long t = SystemClock.uptimeMillis();
		// A 10-pixel move between DOWN and UP is the short pull that must not reveal the header.
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 110, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100, 110, 0));
		assertEquals(hidden, header.getPaddingTop());
		// further down the list a finger dragging downward scrolls it and pulls out no header
		list.setSelection(10);
		TestSupport.settle(100);
		t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
		for (int y = 110; y <= 200; y += 10) {
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, y, 0));
		}
		assertEquals(hidden, header.getPaddingTop());
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_UP, 100, 200, 0));
	}

	@Test
	public void pushedArticleOpensHappyDayInPushMode() {
		push(JPushInterface.ACTION_NOTIFICATION_RECEIVED, "今日趣图", "点开看看", 7);
		// A received article push records its type, 7 here, as the last id.
		assertEquals(7, new DBPushMsg(app).getLastId());
		push(JPushInterface.ACTION_NOTIFICATION_OPENED, "今日趣图", "点开看看", 7);
		// Opening it starts HappyDayActivity instead of the message centre, carrying isPush and
		// the id 7 taken from the extra.
		Intent started = shadowOf(app).getNextStartedActivity();
		assertEquals(HappyDayActivity.class.getName(), started.getComponent().getClassName());
		assertTrue(started.getBooleanExtra("isPush", false));
		assertEquals(7, started.getIntExtra("id", 0));
	}

	private ListView popupList(int id) {
		// Looks up a view in the content of the latest popup window shown in the app, such as the
		// home title menu.
		return (ListView) shadowOf(app).getLatestPopupWindow().getContentView().findViewById(id);
	}

	private static void clickRow(ListView list, int position) {
		// Builds a fresh row view and passes the position as the id too, so the click works
		// whether or not the row is laid out.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
	}

	/** A finger holding a row until the long press fires, then lifting. */
	private static void longPress(ListView list, int position) {
		// getChildAt takes an index among the visible children, so the adapter position is offset
		// by the first visible one, and the row must be on screen.
		View item = list.getChildAt(position - list.getFirstVisiblePosition());
		float x = item.getWidth() / 2f;
		float y = item.getTop() + item.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		// Advancing the main looper by 1000 ms while the finger is down lets the long-press
		// timeout pass before UP is sent.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
		list.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
		// Runs what is now pending on the main looper, such as showing the confirm dialog.
		TestSupport.settle(0);
	}

	private static void confirm(String message) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(message, shadowOf(dialog).getMessage().toString());
		// Pressing the positive button and then settling makes sure the confirmed action has
		// started before the caller asserts.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		TestSupport.settle(0);
	}

	@Test
	public void systemMessagesShowPushedAndServerOnesPageAndOpen() throws Exception {
		sendNotices("系统", 41); // with the store's 3 to all members: 44, pages of 40
		HomeActivity home = startHome();
		push(JPushInterface.ACTION_NOTIFICATION_RECEIVED, "到店有礼", "本周末到店即送小礼品", 0);
		assertEquals("1", badge(home));
		home.findViewById(R.id.layoutLeft).performClick();
		SystemInfoActivity sys = open(shadowOf(home).getNextStartedActivity(), SystemInfoActivity.class);
		ListView list = (ListView) sys.findViewById(R.id.listview);
		// 41 rows, newest first: the one locally pushed message, then the first server page of 40.
		TestSupport.waitFor(() -> list.getCount() == 41);
		TestSupport.settle(300);
		assertTrue(row(list, 0).startsWith("到店有礼\n"));
		// A local message still at status 0 ends its row with 未查看.
		assertTrue(row(list, 0).endsWith("未查看\n"));
		assertTrue(row(list, 1).startsWith("系统41\n"));

		// Selecting row 40, the last of the first page, loads the next page, and the remaining 4
		// server messages bring the count to 45.
		list.setSelection(40);
		TestSupport.waitFor(() -> list.getCount() == 45);
		assertTrue(row(list, 41).startsWith("系统1\n"));
		assertTrue(row(list, 44).startsWith("金辉珠宝春季上新\n"));

		// Clicking the local message marks it read at once, so the unread count drops to 0 and the
		// badge clears; its detail intent carries the entity as the serializable extra "info".
		clickRow(list, 0);
		TestSupport.settle(200);
		Intent detail = shadowOf(sys).getNextStartedActivity();
		assertEquals("本周末到店即送小礼品", ((SystemInfoEntity) detail.getSerializableExtra("info")).getCenterInfo());
		assertEquals(0, new DBPushMsg(app).getUnreadCount());
		assertEquals("", badge(home));

		clickRow(list, 1);
		// The detail for a server message starts only after asynchronous work, so the test waits
		// for it.
		TestSupport.waitFor(() -> shadowOf(sys).peekNextStartedActivity() != null);
		detail = shadowOf(sys).getNextStartedActivity();
		SystemInfoDetailActivity shown = open(detail, SystemInfoDetailActivity.class);
		assertEquals("系统41\n", TestSupport.texts(shown.findViewById(R.id.tv_title)));
		assertEquals("内容41\n", TestSupport.texts(shown.findViewById(R.id.tv_centerInfo)));
		assertEquals("", badge(home));
		shown.findViewById(R.id.btn_back).performClick();
		// The detail's result code and intent are handed back by hand with receiveResult, after
		// which row 1 ends with 已查看.
		shadowOf(sys).receiveResult(detail, shadowOf(shown).getResultCode(), shadowOf(shown).getResultIntent());
		assertTrue(row(list, 1).endsWith("已查看\n"));
	}

	@Test
	public void systemMessagesAreDeletedLocallyAndOnTheServer() {
		UserSP.updateInfoInt(app, "uId", 5); // 王女士 in the store: sees its shop's 3 notices and her own
		push(JPushInterface.ACTION_NOTIFICATION_RECEIVED, "到店有礼", "本周末到店即送小礼品", 0);
		Intent intent = new Intent(app, SystemInfoActivity.class).putExtra("isBack", true);
		SystemInfoActivity sys = open(intent, SystemInfoActivity.class);
		ListView list = (ListView) sys.findViewById(R.id.listview);
		// 5 rows: the pushed local message plus the member's 4 server messages.
		TestSupport.waitFor(() -> list.getCount() == 5);

		// Deleting the local message empties the database and drops the list to 4 without waiting.
		longPress(list, 0);
		assertNull(shadowOf(sys).getNextStartedActivity()); // the press does not open the message too
		confirm("确定要删除该消息吗？");
		assertEquals(0, new DBPushMsg(app).getSystemInfoGroup(10).size());
		assertEquals(4, list.getCount());
		assertTrue(row(list, 0).startsWith("会员日双倍积分\n"));

		longPress(list, 0);
		confirm("确定要删除该消息吗？");
		// Deleting a server message finishes asynchronously, so the test waits for 3 rows; a fresh
		// screen built from the same intent also shows 3, so the server no longer returns it.
		TestSupport.waitFor(() -> list.getCount() == 3);
		assertTrue(row(list, 0).startsWith("黄金价格调整通知\n"));
		SystemInfoActivity again = open(intent, SystemInfoActivity.class);
		ListView relisted = (ListView) again.findViewById(R.id.listview);
		TestSupport.waitFor(() -> relisted.getCount() == 3);
	}

	@Test
	public void localMessageDeletedWhileTheListReloadsStaysDeleted() {
		UserSP.updateInfoInt(app, "uId", 5);
		push(JPushInterface.ACTION_NOTIFICATION_RECEIVED, "到店有礼", "本周末到店即送小礼品", 0);
		Intent intent = new Intent(app, SystemInfoActivity.class).putExtra("isBack", true);
		ActivityController<SystemInfoActivity> controller = Robolectric.buildActivity(SystemInfoActivity.class, intent).setup();
		ListView list = (ListView) controller.get().findViewById(R.id.listview);
		TestSupport.waitFor(() -> list.getCount() == 5);

		// back on the screen, the pushed message is deleted before the reload's answer comes
		List<Runnable> requests = new ArrayList<Runnable>();
		// AsyncTasks are queued in requests instead of run, so the reload started by coming back
		// holds its answer until after the deletion has been confirmed.
		ShadowPausedAsyncTask.overrideExecutor(requests::add);
		// Taking the activity through pause, stop, restart, start and resume makes it come back to
		// the screen and reload its list.
		controller.pause().stop().restart().start().resume();
		// Calls the long-click listener directly with a null view for position 0, the local
		// message.
		list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
		confirm("确定要删除该消息吗？");
		requests.forEach(Runnable::run);
		TestSupport.settle(0);
		// 4 rows with a server message on top: the reload's late answer did not bring the deleted
		// message back.
		assertEquals(4, list.getCount());
		assertTrue(row(list, 0).startsWith("会员日双倍积分\n"));
	}

	@Test
	public void ownerSendsOneNoticeADay() {
		// The IMEI is set before the home screen starts; with it the title menu has 11 entries,
		// and the last, at position 10, opens SendMsgActivity.
		UserSP.updateIMEI(app, "owner-device-0001");
		HomeActivity home = startHome();
		home.findViewById(R.id.layoutRight).performClick();
		ListView items = popupList(R.id.title_list);
		assertEquals(11, items.getAdapter().getCount());
		clickRow(items, 10);
		SendMsgActivity send = open(shadowOf(home).getNextStartedActivity(), SendMsgActivity.class);
		((EditText) send.findViewById(R.id.et_title)).setText("周末活动");
		((EditText) send.findViewById(R.id.et_content)).setText("本周六全场九折");
		// tv_length counts the content's characters against a limit of 200: 本周六全场九折 has 7
		// characters, giving 7/200.
		assertEquals("7/200", ((TextView) send.findViewById(R.id.tv_length)).getText().toString());
		send.findViewById(R.id.bt_release).performClick();
		// The confirm dialog, which warns of the one-a-day limit, comes first; the success dialog
		// follows asynchronously.
		confirm("每天只能推送一条消息哦！确定要推送该消息吗？");
		TestSupport.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog().isShowing()
				&& shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().startsWith("发送成功!"));
		// A successful send raises the daily count kept in KeyValueSp under PUSH_MSG_COUNT to 1.
		assertEquals(1, KeyValueSp.getIntValueByKey(app, "PUSH_MSG_COUNT"));
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		TestSupport.settle(0);
		assertTrue(send.isFinishing());

		MessageCenter centre = open(new Intent(app, MessageCenter.class), MessageCenter.class);
		ListView list = (ListView) centre.findViewById(R.id.listview_gai);
		// The sent notice shows up as the fourth row, after the store's 3.
		TestSupport.waitFor(() -> list.getAdapter() != null && rows(list).getCount() == 4);
		assertTrue(row(list, 3).startsWith("周末活动\n"));

		SendMsgActivity second = open(new Intent(app, SendMsgActivity.class), SendMsgActivity.class);
		((EditText) second.findViewById(R.id.et_title)).setText("再来一条");
		((EditText) second.findViewById(R.id.et_content)).setText("内容");
		// Clearing the dialog record lets assertNull prove that the second attempt, with the count
		// already at 1, showed only the limit toast and no dialog.
		ShadowAlertDialog.reset();
		second.findViewById(R.id.bt_release).performClick();
		assertEquals("您今天推送消息次数已达到最高限制，请明天再来，谢谢！", ShadowToast.getTextOfLatestToast());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void sendMsgRefusesEmptyOrLongTitleAndEmptyContentAndCapsLength() {
		SendMsgActivity send = open(new Intent(app, SendMsgActivity.class), SendMsgActivity.class);
		EditText title = (EditText) send.findViewById(R.id.et_title);
		EditText content = (EditText) send.findViewById(R.id.et_content);
		View release = send.findViewById(R.id.bt_release);
		// Checks run in this order: empty title, then a 31-character title over the limit of 30,
		// then whitespace-only content; each stops the send with a toast and no dialog.
		content.setText("内容");
		release.performClick();
		assertEquals("请输入标题！", ShadowToast.getTextOfLatestToast());
		title.setText("一二三四五六七八九十一二三四五六七八九十一二三四五六七八九十一");
		release.performClick();
		assertEquals("标题不能超过30个汉字！", ShadowToast.getTextOfLatestToast());
		title.setText("周末活动");
		content.setText("   ");
		release.performClick();
		assertEquals("请输入推送消息内容！", ShadowToast.getTextOfLatestToast());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		StringBuilder longText = new StringBuilder();
		for (int i = 0; i < 250; i++) {
			longText.append('字');
		}
		// Of the 250 characters typed only 200 stay in the field, and the counter reads 200/200.
		content.setText(longText);
		assertEquals(200, content.length());
		assertEquals("200/200", ((TextView) send.findViewById(R.id.tv_length)).getText().toString());
	}

	@Test
	public void pushSwitchStopsAndResumesDelivery() {
		UserSettingActivity setting = open(new Intent(app, UserSettingActivity.class), UserSettingActivity.class);
		ToggleButton toggle = (ToggleButton) setting.findViewById(R.id.tb_check);
		// Push starts enabled; clicking the toggle stops JPush and stores the off setting through
		// AppDataKeeper.
		assertTrue(toggle.isChecked());
		toggle.performClick();
		assertTrue(JPushInterface.isPushStopped(app));
		assertFalse(AppDataKeeper.readIsReceiveMessage(app));
		// While push is stopped a delivered notification is not stored, so the unread count stays
		// 0; once it is switched on again, the same push is stored as one unread message.
		push(JPushInterface.ACTION_NOTIFICATION_RECEIVED, "到店有礼", "本周末到店即送小礼品", 0);
		assertEquals(0, new DBPushMsg(app).getUnreadCount());

		toggle.performClick();
		assertFalse(JPushInterface.isPushStopped(app));
		push(JPushInterface.ACTION_NOTIFICATION_RECEIVED, "到店有礼", "本周末到店即送小礼品", 0);
		assertEquals(1, new DBPushMsg(app).getUnreadCount());
	}

	@Test
	public void emptyListsShowNoResultAndAnUnknownMemberFails() throws Exception {
		// After a DEL_MSG post with the empty id from getDelMsgParams(""), the test expects all
		// three lists to show ll_no_result.
		new HHttp().doPost(FunctionOfUrl.getURL(FunctionOfUrl.Function.DEL_MSG), new RequestParams(app).getDelMsgParams(""));
		MessageCenter centre = open(new Intent(app, MessageCenter.class), MessageCenter.class);
		TestSupport.waitFor(() -> centre.findViewById(R.id.ll_no_result).getVisibility() == View.VISIBLE);
		NotifyInfo notify = open(new Intent(app, NotifyInfo.class), NotifyInfo.class);
		TestSupport.waitFor(() -> notify.findViewById(R.id.ll_no_result).getVisibility() == View.VISIBLE);
		SystemInfoActivity sys = open(new Intent(app, SystemInfoActivity.class), SystemInfoActivity.class);
		TestSupport.waitFor(() -> sys.findViewById(R.id.ll_no_result).getVisibility() == View.VISIBLE);

		// For the unknown member id 999, loading system messages fails with the toast 获取失败; the
		// extra second of settling and a toast count of 1 show the request is made only at launch.
		UserSP.updateInfoInt(app, "uId", 999);
		ShadowToast.reset();
		open(new Intent(app, SystemInfoActivity.class), SystemInfoActivity.class);
		TestSupport.waitFor(() -> "获取失败".equals(ShadowToast.getTextOfLatestToast()));
		TestSupport.settle(1000);
		assertEquals(1, ShadowToast.shownToastCount()); // one request at launch
	}
}
