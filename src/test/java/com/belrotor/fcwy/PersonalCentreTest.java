/*
 * Robolectric tests that drive the personal-centre screens. Each test signs in by writing a user
 * id and openid through AppDataKeeper, starts a screen with buildActivity(...).setup(), waits for
 * its list adapter, then reads rows as text or taps them. A move to another screen is checked by
 * taking the Intent the shadow activity recorded and starting the expected class with that same
 * Intent, so each screen sees the extras its caller set. Web screens are driven by calling their
 * WebViewClient's shouldOverrideUrlLoading directly and reading the shadow's last loaded URL or
 * data.
 */
package com.belrotor.fcwy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.belrotor.fcwy.activity.CenterWebview;
import com.belrotor.fcwy.activity.MyCommission;
import com.belrotor.fcwy.activity.MyCommissionTiXian;
import com.belrotor.fcwy.activity.MyFanVisitInfo;
import com.belrotor.fcwy.activity.MyFans;
import com.belrotor.fcwy.activity.MyMenberOrderInfo;
import com.belrotor.fcwy.activity.MyOrder;
import com.belrotor.fcwy.activity.MySaleWebview;
import com.belrotor.fcwy.activity.MySpread;
import com.belrotor.fcwy.activity.MySubsidy;
import com.belrotor.fcwy.activity.MyTerminalShop;
import com.belrotor.fcwy.activity.MyTixianLog;
import com.belrotor.fcwy.activity.MyVMerchant;
import com.belrotor.fcwy.activity.PersonalCenter;
import com.belrotor.fcwy.activity.ShowWebActivity;
import com.belrotor.fcwy.data.AppDataKeeper;
import com.belrotor.fcwy.ui.widget.HListView;
import com.belrotor.fcwy.ui.widget.HListViewFooter;
import com.belrotor.fcwy.ui.widget.HListViewHeader;
import com.zendevio.fxshop.R;

import java.net.ServerSocket;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The personal centre, its web screen, commission, withdrawals, menus, orders, sales and paging (issue 10). */
@RunWith(RobolectricTestRunner.class)
public class PersonalCentreTest {

	@Before
	public void setUp() {
		TestSupport.startServer();
	}

	/** Signs in as a member of the stand-in store: the user id the pc-* calls send, the openid pc-index sends. */
	static void signIn(String userId, String openId) {
		// A null userId is written as given; the microsite test relies on this and then expects
		// the centre to have stored "3" on its own.
		AppDataKeeper.writeUserId(RuntimeEnvironment.getApplication(), userId);
		AppDataKeeper.writeOpenId(RuntimeEnvironment.getApplication(), openId);
	}

	static <T extends Activity> T start(Class<T> cls, Intent intent) {
		// setup() runs create, start, postCreate, resume and visible, so the returned activity has
		// its views laid out and its resume work started.
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	static <T extends Activity> T start(Class<T> cls) {
		// An explicit Intent with no extras, for screens that need nothing from a caller.
		return start(cls, new Intent(RuntimeEnvironment.getApplication(), cls));
	}

	/** Starts the screen the activity asked for, with the Intent it sent. */
	static Activity follow(Activity from, Class<? extends Activity> expected) {
		// getNextStartedActivity takes the Intent off the shadow's queue, so each call sees the
		// next start; null means nothing was started since the last read.
		Intent next = shadowOf(from).getNextStartedActivity();
		assertNotNull("nothing started from " + from.getClass().getSimpleName(), next);
		assertEquals(expected.getName(), next.getComponent().getClassName());
		// The captured Intent is used unchanged, not copied through a Parcel as
		// PhotosTest.delivered does.
		return start(expected, next);
	}

	static ListView list(Activity a, int id) {
		ListView lv = (ListView) a.findViewById(id);
		// The adapter can be set after setup() returns, so this polls with TestSupport.waitFor
		// instead of reading it at once.
		TestSupport.waitFor(() -> lv.getAdapter() != null);
		return lv;
	}

	/** Every row of a list, as text (HListView's header and footer included). */
	static String rows(ListView lv) {
		StringBuilder out = new StringBuilder();
		ListAdapter adapter = lv.getAdapter();
		// getView with a null convertView builds a fresh row each time, so the text does not
		// depend on what the ListView has laid out; the "|" after each row keeps one row's text
		// from running into the next.
		for (int i = 0; i < adapter.getCount(); i++) {
			out.append(TestSupport.texts(adapter.getView(i, null, lv))).append("|");
		}
		return out.toString();
	}

	/**
	 * Returns the first row whose text contains the given text as a substring, so an earlier row
	 * with a longer label that includes it wins.
	 */
	static View row(ListView lv, String text) {
		ListAdapter adapter = lv.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			View v = adapter.getView(i, null, lv);
			if (TestSupport.texts(v).contains(text)) {
				return v;
			}
		}
		fail("no row " + text + " in " + rows(lv));
		// fail throws, so this line is never reached; it is there only because the method must
		// return a value.
		return null;
	}

	static void tapRow(ListView lv, String text) {
		ListAdapter adapter = lv.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			View v = adapter.getView(i, null, lv);
			if (TestSupport.texts(v).contains(text)) {
				// Position i counts every adapter entry, header included, which is the position
				// the list's OnItemClickListener receives for a real tap.
				lv.performItemClick(v, i, adapter.getItemId(i));
				return;
			}
		}
		fail("no row " + text + " in " + rows(lv));
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static String dialogText() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// An empty string when no AlertDialog has been shown yet, so waitFor predicates such as
		// startsWith can poll it without a null check.
		return dialog == null ? "" : String.valueOf(shadowOf(dialog).getMessage());
	}

	@Test
	public void micrositeLinkOpensPersonalCentreWithHeaderAndMenu() {
		signIn(null, "oWX0003");
		ShowWebActivity site = start(ShowWebActivity.class);
		WebView web = findWebView(site.getWindow().getDecorView());
		// The app must take over the my_info link (return true) and start its own screen instead
		// of loading the page in the WebView.
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web,
				"http://13800000001.shop.example/m/my_info.aspx?wx=x&cid=13"));
		Activity centre = follow(site, PersonalCenter.class);
		ListView menu = list(centre, R.id.lv_personalcenter);
		String header = TestSupport.texts(centre.getWindow().getDecorView());
		assertTrue(header, header.contains("昵称 ：小美") && header.contains("身份: V店主"));
		// the server says top_menu, so the sales and commission totals show on the first visit too
		assertEquals(View.VISIBLE, centre.findViewById(R.id.ll_data_info).getVisibility());
		// The commission total in the header must equal the second line of the 我的佣金 row, so both
		// show the same value.
		assertEquals(text(centre, R.id.tv_yongjin_sum), TestSupport.texts(row(menu, "我的佣金")).split("\n")[1]);
		// signIn wrote a null user id, so "3" here was stored by the centre itself.
		assertEquals("3", AppDataKeeper.readUserId(centre));
		assertTrue(rows(menu).contains("我的人气\n17\n人次"));

		tapRow(menu, "我的佣金");
		// Read without following, which takes the MyCommission Intent off the queue before the
		// next tap is checked.
		assertEquals(MyCommission.class.getName(), shadowOf(centre).getNextStartedActivity().getComponent().getClassName());
		tapRow(menu, "开通V店主");
		Activity web2 = follow(centre, CenterWebview.class);
		assertEquals("开通V店主", text(web2, R.id.titlebar_txt));
		assertEquals("http://mall.example/m/open_vstore.aspx", shadowOf(findWebView(web2.getWindow().getDecorView())).getLastLoadedUrl());
	}

	@Test
	public void personalCentreWithoutNetworkStaysOpen() throws Exception {
		signIn(null, "oWX0003");
		int dead;
		// ServerSocket(0) binds a free port and the try block closes it again, leaving a port
		// number with nothing listening on it.
		try (ServerSocket socket = new ServerSocket(0)) {
			dead = socket.getLocalPort();
		}
		// Pointing http.proxyPort at that port makes HTTP requests that go through the proxy fail
		// to connect.
		System.setProperty("http.proxyPort", String.valueOf(dead));
		try {
			PersonalCenter centre = start(PersonalCenter.class);
			// Gives the failed request time to come back before the screen is inspected.
			TestSupport.settle(1500);
			// No adapter means the menu was never filled; the screen must still not finish on the
			// failure.
			assertNull(((ListView) centre.findViewById(R.id.lv_personalcenter)).getAdapter());
			assertFalse(centre.isFinishing());
		} finally {
			// Runs whether or not the assertions pass, so later tests start from
			// TestSupport.startServer again.
			TestSupport.startServer();
		}
	}

	@Test
	public void centreWebviewAddsUserOnceAndChecksThePayOrder() {
		signIn("3", "oWX0003");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CenterWebview.class)
				.putExtra("url", "http://mall.example/m/my_qrcode.aspx").putExtra("title", "我的推广二维码");
		CenterWebview web = start(CenterWebview.class, intent);
		WebView view = findWebView(web.getWindow().getDecorView());
		// The order link already has a query, so userid=3, tp=1 and from=android are joined with
		// "&".
		shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "http://mall.example/m/order_detail.aspx?ordernum=7");
		assertEquals("http://mall.example/m/order_detail.aspx?ordernum=7&userid=3&tp=1&from=android",
				shadowOf(view).getLastLoadedUrl());
		shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "http://help.example/faq");
		// A link with no query gets "?" before tp=1, and no userid is added for this other host.
		assertEquals("http://help.example/faq?tp=1&from=android", shadowOf(view).getLastLoadedUrl());

		// A wxpayaction link with an empty prepayid shows a toast instead of paying.
		shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "wxpayaction:prepayid=");
		assertEquals("订单号(prepay_id)错误！", ShadowToast.getTextOfLatestToast());
		// the pay link is not loaded as a page
		assertEquals("http://help.example/faq?tp=1&from=android", shadowOf(view).getLastLoadedUrl());
	}

	@Test
	public void commissionTableLinksToOrdersOfAState() {
		signIn("3", "oWX0003");
		MyCommission commission = start(MyCommission.class);
		ListView menu = list(commission, R.id.lv_mycommission);
		assertTrue(rows(menu), rows(menu).contains("佣金提现\n可提现\n"));
		WebView table = findWebView(commission.getWindow().getDecorView());
		// The table's HTML is loaded as data and carries getorder: links; passing one to the
		// client opens MyOrder for that state.
		assertTrue(shadowOf(table).getLastLoadData().data.contains("getorder:state=2"));
		shadowOf(table).getWebViewClient().shouldOverrideUrlLoading(table, "getorder:state=2");
		MyOrder orders = (MyOrder) follow(commission, MyOrder.class);
		assertEquals("2", orders.getIntent().getStringExtra("state"));
		String shown = rows(list(orders, R.id.listview));
		// Only orders in state 2 are listed, so an order from another state is absent.
		assertTrue(shown, shown.contains("ZB2024030100011") && shown.contains("已审核"));
		assertFalse(shown, shown.contains("ZB2024031000031"));
	}

	@Test
	public void withdrawalRefusesBadAmountsThenAppliesAndIsLogged() {
		signIn("3", "oWX0003");
		MyCommissionTiXian tixian = start(MyCommissionTiXian.class);
		list(tixian, R.id.lv_mycommission_tixian);
		// The amounts refused below are built from this value: for example, with 57.5 on screen,
		// 58.5 is sent and refused.
		double can = Double.parseDouble(text(tixian, R.id.tv_cantixian));
		assertTrue(can > 10);
		EditText amount = (EditText) tixian.findViewById(R.id.et_tixian_input);
		View apply = tixian.findViewById(R.id.btn_tixian);
		apply.performClick();
		assertEquals("提现佣金不能为空", ShadowToast.getTextOfLatestToast());
		amount.setText(String.valueOf(can + 1));
		apply.performClick();
		assertEquals("提现佣金有误", ShadowToast.getTextOfLatestToast());
		// Zero and a lone "." are refused with the same message as an amount above the limit.
		amount.setText("0");
		apply.performClick();
		assertEquals("提现佣金有误", ShadowToast.getTextOfLatestToast());
		amount.setText(".");
		apply.performClick();
		assertEquals("提现佣金有误", ShadowToast.getTextOfLatestToast());

		// can > 10 was asserted, so 10 is within range and is sent; after success the shown amount
		// drops by exactly 10, e.g. 57.5 becomes 47.5.
		amount.setText("10");
		((EditText) tixian.findViewById(R.id.et_beizhu_info)).setText("四月");
		apply.performClick();
		TestSupport.waitFor(() -> dialogText().startsWith("佣金提现提交成功"));
		assertEquals(can - 10, Double.parseDouble(text(tixian, R.id.tv_cantixian)), 0.001);

		MyTixianLog log = start(MyTixianLog.class);
		String shown = rows(list(log, R.id.listview));
		// The new 10.00 withdrawal is listed before an earlier 50.00 one, so the log is newest
		// first.
		assertTrue(shown, shown.contains("10.00") && shown.indexOf("10.00") < shown.indexOf("50.00"));
	}

	@Test
	public void withdrawalWithoutABankCardShowsTheRefusal() {
		// User 4's withdrawal is refused, and the refusal message is shown in a dialog instead of
		// a toast.
		signIn("4", "oWX0004");
		MyCommissionTiXian tixian = start(MyCommissionTiXian.class);
		list(tixian, R.id.lv_mycommission_tixian);
		((EditText) tixian.findViewById(R.id.et_tixian_input)).setText("1");
		tixian.findViewById(R.id.btn_tixian).performClick();
		TestSupport.waitFor(() -> dialogText().startsWith("申请失败"));
	}

	@Test
	public void subsidyAndPromotionMenusOpenTheirScreens() {
		signIn("3", "oWX0003");
		MySubsidy subsidy = start(MySubsidy.class);
		ListView menu = list(subsidy, R.id.lv_mysubsidy);
		tapRow(menu, "提现记录");
		follow(subsidy, MyTixianLog.class);
		// Only the url extra of the started screen is checked, not which class it is.
		tapRow(menu, "补贴规则");
		assertEquals("http://mall.example/m/subsidy_rule.aspx",
				shadowOf(subsidy).getNextStartedActivity().getStringExtra("url"));

		MySpread spread = start(MySpread.class);
		ListView spreadMenu = list(spread, R.id.lv_myspread);
		// For user 3 the spread menu leaves out the terminal-shop row.
		assertFalse(rows(spreadMenu).contains("我的终端店"));
		tapRow(spreadMenu, "我的V店主");
		follow(spread, MyVMerchant.class);
	}

	@Test
	public void menuPlaceholdersShowTheServersValues() {
		signIn("3", "oWX0003");
		MySubsidy subsidy = start(MySubsidy.class);
		assertTrue(rows(list(subsidy, R.id.lv_mysubsidy)).contains("现金补贴\n20\n元"));
		MyCommissionTiXian tixian = start(MyCommissionTiXian.class);
		String shown = rows(list(tixian, R.id.lv_mycommission_tixian));
		assertTrue(shown, shown.contains("可提现佣金\n" + text(tixian, R.id.tv_cantixian) + "\n元"));
		// Switching user before starting MySpread changes the count the menu shows; for user 2 it
		// is 2.
		signIn("2", "oWX0002");
		MySpread spread = start(MySpread.class);
		assertTrue(rows(list(spread, R.id.lv_myspread)).contains("我的V店主\n2\n人"));
	}

	@Test
	public void salesTableOpensOrdersOfADayAndTheHistoryWithSearch() {
		signIn("3", "oWX0003");
		MySaleWebview sales = start(MySaleWebview.class);
		WebView table = findWebView(sales.getWindow().getDecorView());
		// The sales table is loaded as data after its request returns, so the test waits for it.
		TestSupport.waitFor(() -> shadowOf(table).getLastLoadData() != null);
		assertTrue(shadowOf(table).getLastLoadData().data.contains("getorder:date=2024-04-03"));
		shadowOf(table).getWebViewClient().shouldOverrideUrlLoading(table, "getorder:date=2024-04-03");
		MyOrder day = (MyOrder) follow(sales, MyOrder.class);
		// Opened for a single day, MyOrder shows its ll_canxun bar and only that day's orders.
		assertEquals(View.VISIBLE, day.findViewById(R.id.ll_canxun).getVisibility());
		String shown = rows(list(day, R.id.listview));
		assertTrue(shown, shown.contains("ZB2024040300091") && !shown.contains("ZB2024030100011"));

		// btn_canxun_all on the sales screen opens MyOrder again, this time with orders from other
		// days as well.
		sales.findViewById(R.id.btn_canxun_all).performClick();
		MyOrder history = (MyOrder) follow(sales, MyOrder.class);
		HListView lv = (HListView) list(history, R.id.listview);
		assertTrue(rows(lv).contains("ZB2024030100011"));
		((EditText) history.findViewById(R.id.et_nicheng)).setText("李先生");
		history.findViewById(R.id.btu_canxun).performClick();
		// The search replaces the list rather than adding to it; waitFor polls because the answer
		// arrives later.
		TestSupport.waitFor(() -> rows(lv).contains("ZB2024030500021") && !rows(lv).contains("ZB2024030100011"));
	}

	@Test
	public void terminalShopsShowNameAndMemberCountApart() {
		signIn("1", "oWX0001");
		MyTerminalShop shops = start(MyTerminalShop.class);
		View row = row(list(shops, R.id.listview), "金辉珠宝城南体验店");
		// The shop's name, its terminal-merchant label and its member count are each in their own
		// TextView of the same row.
		assertEquals("城南终端店", ((TextView) row.findViewById(R.id.tv_terminal_merchant)).getText().toString());
		assertEquals("2", ((TextView) row.findViewById(R.id.tv_member_count)).getText().toString());
	}

	@Test
	public void loadMoreAndPullToRefreshStopTheirSpinners() {
		signIn("2", "oWX0002");
		// Five screens that all use HListView under R.id.listview; the date and userid extras are
		// the ones those screens need to load.
		Intent[] screens = {
				new Intent(RuntimeEnvironment.getApplication(), MyFans.class),
				new Intent(RuntimeEnvironment.getApplication(), MyFanVisitInfo.class).putExtra("date", "2024-04-01"),
				new Intent(RuntimeEnvironment.getApplication(), MyVMerchant.class),
				new Intent(RuntimeEnvironment.getApplication(), MyMenberOrderInfo.class).putExtra("userid", "3"),
				new Intent(RuntimeEnvironment.getApplication(), MyOrder.class) };
		for (Intent intent : screens) {
			@SuppressWarnings("unchecked")
			Class<? extends Activity> cls = (Class<? extends Activity>) classOf(intent);
			Activity a = start(cls, intent);
			HListView lv = (HListView) list(a, R.id.listview);
			// The last adapter entry is the footer view itself, which is why it can be cast and
			// clicked directly.
			HListViewFooter footer = (HListViewFooter) lv.getAdapter().getView(lv.getAdapter().getCount() - 1, null, lv);
			footer.performClick();
			// Right after the click, before any answer arrives, the footer must already be in its
			// loading state.
			assertEquals(cls.getSimpleName(), HListViewFooter.STATE_LOADING, footer.getState());
			TestSupport.waitFor(() -> footer.getState() == HListViewFooter.STATE_NORMAL
					&& a.findViewById(R.id.list_footer).getVisibility() == View.GONE);
			// Loading more must not set off the pull-to-refresh header.
			assertEquals(HListViewHeader.STATE_NORMAL, lv.mHeaderView.getState());
		}

		signIn("1", "oWX0001");
		MyTerminalShop shops = start(MyTerminalShop.class);
		HListView lv = (HListView) list(shops, R.id.listview);
		// Lets the first load finish so the drag below is not mixed up with it.
		TestSupport.settle(500);
		long t = SystemClock.uptimeMillis();
		lv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
		// Moves run from y 10 to 760 in steps of 50 (810 would pass 800), a 750 px drag downward,
		// with event times rising alongside y.
		for (int y = 10; y <= 800; y += 50) {
			lv.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, y, 0));
		}
		// A drag this long puts the header in its ready state before release.
		assertEquals(HListViewHeader.STATE_READY, lv.mHeaderView.getState());
		lv.dispatchTouchEvent(MotionEvent.obtain(t, t + 900, MotionEvent.ACTION_UP, 100, 800, 0));
		assertEquals(HListViewHeader.STATE_NORMAL, lv.mHeaderView.getState());
	}

	private static Class<?> classOf(Intent intent) {
		try {
			// A missing class becomes an AssertionError, so the test fails without the caller
			// having to declare a checked exception.
			return Class.forName(intent.getComponent().getClassName());
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/**
	 * Searches depth-first in child order and returns the first WebView found, or null when the
	 * tree has none.
	 */
	static WebView findWebView(View root) {
		if (root instanceof WebView) {
			return (WebView) root;
		}
		if (root instanceof android.view.ViewGroup) {
			android.view.ViewGroup group = (android.view.ViewGroup) root;
			for (int i = 0; i < group.getChildCount(); i++) {
				WebView found = findWebView(group.getChildAt(i));
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
