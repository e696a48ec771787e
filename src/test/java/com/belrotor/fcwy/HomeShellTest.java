/*
 * Exercises the home screen that the launcher opens. The checks cover startup with login, menu and
 * feed loading; the bottom tabs and their sub-menu popups; the title popup; the share sheet; the
 * QR screen; the home feed's refresh, search, contacts, floors and products; and the broadcasts
 * that update the unread badge and change the page. Each test begins from a fresh install: files
 * and the static database helper are cleared before the home screen starts. Most tests wait
 * through startHome until the server's data has been shown, then act on views and read back
 * started intents, popups, clipboard, toasts and logs.
 */
package com.belrotor.fcwy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.belrotor.fcwy.activity.AboutWeActivity;
import com.belrotor.fcwy.activity.BookMarketActivity;
import com.belrotor.fcwy.activity.CameraActivity;
import com.belrotor.fcwy.activity.DisplayActivity;
import com.belrotor.fcwy.activity.GameCenterActivity;
import com.belrotor.fcwy.activity.HappyDayActivity;
import com.belrotor.fcwy.activity.HomeActivity;
import com.belrotor.fcwy.activity.PrintPhotoActivity;
import com.belrotor.fcwy.activity.QRCodeActivity;
import com.belrotor.fcwy.activity.ReleaseActivity;
import com.belrotor.fcwy.activity.ShakeActivity;
import com.belrotor.fcwy.data.db.DBHelper;
import com.belrotor.fcwy.data.db.DBPushMsg;
import com.belrotor.fcwy.data.sp.CompanySP;
import com.belrotor.fcwy.data.sp.UserSP;
import com.belrotor.fcwy.entity.SystemInfoEntity;
import com.belrotor.fcwy.fragment.FeedsFragment;
import com.belrotor.fcwy.fragment.GoActionFragment;
import com.belrotor.fcwy.net.RequestParams;
import com.belrotor.fcwy.util.HProgress;
import com.belrotor.fcwy.util.MD5;
import com.belrotor.fcwy.util.PathUtil;
import com.zendevio.fxshop.R;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.net.ServerSocket;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** The home shell: start, tabs and sub-menus, the title popup, the share sheet, the home feed and the message receiver. */
@RunWith(RobolectricTestRunner.class)
public class HomeShellTest {

	private Application app;
	private ActivityController<HomeActivity> controller;

	@Before
	public void setUp() throws Exception {
		// The server is started before any screen so that the first requests find it.
		TestSupport.startServer();
		app = RuntimeEnvironment.getApplication();
		freshInstall();
	}

	/** The app's files live under a path fixed at first class load and its database helper is static: clear both. */
	static void freshInstall() throws Exception {
		// PathUtil.ROOT is fixed when the class first loads and stays the same between tests, so
		// its contents are removed rather than the path changed.
		deleteTree(new File(PathUtil.ROOT));
		// DBHelper keeps a static singleton; it is closed and set to null so the next screen opens
		// a new database on the cleared files.
		Field db = DBHelper.class.getDeclaredField("instance");
		db.setAccessible(true);
		if (db.get(null) != null) {
			((DBHelper) db.get(null)).close();
			db.set(null, null);
		}
	}

	/** HProgress keeps its dialog in a static: close it while its screen still exists. */
	@After
	public void tearDown() {
		// Dismissed while the activity still exists, because the dialog is tied to that screen;
		// settle(0) runs what the dismissal posts.
		HProgress.dismiss();
		TestSupport.settle(0);
	}

	/**
	 * Depth first: children go before their directory, because a directory can only be deleted
	 * once it is empty. On a plain file, listFiles returns null, so only the delete runs.
	 */
	private static void deleteTree(File f) {
		File[] children = f.listFiles();
		if (children != null) {
			for (File c : children) {
				deleteTree(c);
			}
		}
		f.delete();
	}

	/** Starts the launcher screen and waits until the login, the menu and the home feed have come in. */
	private HomeActivity startHome(String lastFloor) {
		// A new controller per start, kept in the field so that tests can destroy the screen
		// before starting another.
		controller = Robolectric.buildActivity(HomeActivity.class, new Intent(app, HomeActivity.class)).setup();
		HomeActivity home = controller.get();
		TextView tab3 = (TextView) home.findViewById(R.id.button3);
		// Ready when the third tab carries its server name, the login has stored a user id above
		// 0, and the feed shows lastFloor, the floor expected to load last.
		TestSupport.waitFor(() -> "更多".equals(tab3.getText().toString()) && UserSP.getUserInfo(app).getuId() > 0
				&& shows(home, lastFloor));
		// Gives the final rows and pictures time to be drawn before the test acts.
		TestSupport.settle(300);
		return home;
	}

	private HomeActivity startHome() {
		// The floor name that ends the default shop's home feed.
		return startHome("婚嫁系列");
	}

	private static boolean shows(Activity a, String text) {
		return TestSupport.texts(a.getWindow().getDecorView()).contains(text);
	}

	static void clickItem(AdapterView<?> list, int position) {
		// Builds the row view from the adapter and clicks it with the position as its id, so the
		// app's OnItemClickListener runs without the list being laid out.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
	}

	private PopupWindow latestPopup() {
		// The last PopupWindow the application showed, or null if there is none.
		return shadowOf(app).getLatestPopupWindow();
	}

	/** Taps a bottom tab and returns the list of its sub-menu popup. */
	private ListView openTab(HomeActivity home, int tabId) {
		// A popup left open from an earlier tab is dismissed first, so the click opens a new one
		// that becomes the latest.
		if (latestPopup() != null) {
			latestPopup().dismiss();
		}
		home.findViewById(tabId).performClick();
		PopupWindow popup = latestPopup();
		assertTrue(popup.isShowing());
		// The sub-menu's list inside the popup's content view.
		return (ListView) popup.getContentView().findViewById(R.id.menu_pop_list);
	}

	private ListView openTitlePopup(HomeActivity home) {
		// The right side of the title bar opens the title popup.
		home.findViewById(R.id.layoutRight).performClick();
		return (ListView) latestPopup().getContentView().findViewById(R.id.title_list);
	}

	private static String names(AdapterView<?> list) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Each row's texts, trimmed and followed by a comma, so a list reads as "a,b,c,".
			sb.append(TestSupport.texts(list.getAdapter().getView(i, null, list)).trim()).append(',');
		}
		return sb.toString();
	}

	private static Class<?> started(Activity from) {
		Intent next = shadowOf(from).getNextStartedActivity();
		// Takes the next started intent off the shadow's queue; returns null when no activity was
		// started since the last read.
		return next == null ? null : shadowOf(next).getIntentClass();
	}

	static Fragment content(HomeActivity home) {
		// Fragment changes are committed asynchronously; executing them first makes the lookup see
		// the latest one.
		home.getSupportFragmentManager().executePendingTransactions();
		return home.getSupportFragmentManager().findFragmentById(R.id.content_frame);
	}

	/** The url the page now in the content frame loaded. */
	private static String pageUrl(HomeActivity home) {
		Fragment page = content(home);
		assertTrue(page instanceof GoActionFragment);
		// Reads the url that the page's WebView last loaded, as recorded by the WebView shadow; it
		// fails if the content is not a GoActionFragment.
		return shadowOf(((GoActionFragment) page).webview).getLastLoadedUrl();
	}

	private String clipboard() {
		ClipboardManager cm = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
		// The first item of the primary clip; it throws if nothing has been copied yet.
		return cm.getPrimaryClip().getItemAt(0).getText().toString();
	}

	private String wxLog() {
		// The first message logged under WXAPI since the last ShadowLog.clear().
		return ShadowLog.getLogsForTag("WXAPI").get(0).msg;
	}

	/**
	 * The same broadcast the message receiver handles; url is only put when given, type selects
	 * the action and unreadCount carries the count.
	 */
	private void broadcast(String url, int type, int unread) {
		Intent intent = new Intent(HomeActivity.MESSAGE_RECEIVED_ACTION);
		if (url != null) {
			intent.putExtra("url", url);
		}
		intent.putExtra("type", type);
		intent.putExtra("unreadCount", unread);
		app.sendBroadcast(intent);
		// Lets the receiver's work and what it posts run before the test checks.
		TestSupport.settle(50);
	}

	@Test
	public void startFillsUserTabsFeedAndUnreadBadge() {
		// Two stored notices with statue 0 before start; they are what makes the badge read 2.
		DBPushMsg push = new DBPushMsg(app);
		for (int i = 0; i < 2; i++) {
			SystemInfoEntity msg = new SystemInfoEntity();
			msg.setTitle("通知" + i);
			msg.setStatue(0);
			push.addSystemInfo(msg);
		}
		HomeActivity home = startHome();
		String shown = TestSupport.texts(home.getWindow().getDecorView());
		// Texts from the user's shop, the gold price line, a floor, a product with its price, and
		// the shop's weixin id, all from the server's data.
		for (String text : new String[] { "首页", "分类", "更多", "金辉珠宝", "罗湖区人民南路88号", "黄金：￥386元 /克", "黄金馆",
				"足金转运珠手链", "￥1180.0", "jinhui_zb" }) {
			assertTrue(text, shown.contains(text));
		}
		assertEquals("2", ((TextView) home.findViewById(R.id.tv_unread_msg)).getText().toString());
		assertEquals("13800000001", UserSP.getUserInfo(app).getUserMobile());
		assertEquals("金辉珠宝", UserSP.getUserInfo(app).getProvince());
		assertTrue(UserSP.getMainUrl(app).contains("/m/Default.aspx"));
		// the company kept on the phone reads back whole
		assertEquals(13, CompanySP.getCompanyInfo(app).getID());
		assertEquals(1, CompanySP.getCompanyInfo(app).getAID());
	}

	/** The request for a user's products on the home page asks for a page; the page size is no search term. */
	@Test
	public void userProductsRequestSearchesNothing() {
		// Each parameter is a name/value pair; only a pair named Search is checked, and its value
		// must be empty.
		for (String[] param : new RequestParams(app).getProductByUser(13, "2", "20")) {
			if ("Search".equals(param[0])) {
				assertEquals("", param[1]);
			}
		}
	}

	@Test
	public void withoutNetworkTheCachedFeedShows() throws Exception {
		// A first start fills the cache from the server; that screen is then destroyed before the
		// offline start.
		startHome();
		controller.pause().stop().destroy();
		String port = System.getProperty("http.proxyPort");
		// ServerSocket(0) takes a free port and closes it when the block ends, so requests sent
		// through http.proxyPort reach a port where nothing listens.
		try (ServerSocket closed = new ServerSocket(0)) {
			System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
		}
		try {
			HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
			// The cached feed is shown right after setup, before any request can have failed.
			assertTrue(shows(home, "金辉珠宝") && shows(home, "婚嫁系列") && shows(home, "足金转运珠手链")
					&& shows(home, "黄金：￥386元 /克"));
			TestSupport.waitFor(() -> ShadowToast.showedToast("刷新数据失败,请检查网络是否可用"));
			assertTrue(shows(home, "婚嫁系列"));
		} finally {
			// Restored in finally, so later tests reach the server again even if an assert here
			// fails.
			System.setProperty("http.proxyPort", port);
		}
	}

	@Test
	public void newShopWithoutProductsOnChannel10191() throws Exception {
		// The installed package's meta-data is mutable in the shadow; setting JPUSH_CHANNEL before
		// the screen starts makes the app load channel 10191.
		PackageInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
		if (info.applicationInfo.metaData == null) {
			info.applicationInfo.metaData = new Bundle();
		}
		info.applicationInfo.metaData.putString("JPUSH_CHANNEL", "10191");
		// This shop's feed ends with a different floor, so startHome waits for that one instead.
		HomeActivity home = startHome("银饰馆");
		assertTrue(shows(home, "银悦首饰"));
		// No products: the grid is empty, the phone row is gone and the weixin icon is invisible
		// but still takes its space.
		assertEquals(0, ((AdapterView<?>) home.findViewById(R.id.gridView)).getAdapter().getCount());
		assertEquals(View.GONE, home.findViewById(R.id.layout_phone).getVisibility());
		assertEquals(View.INVISIBLE, home.findViewById(R.id.iv_wx).getVisibility());
		assertFalse(shows(home, "13900010191"));
		// this shop's pages are on https
		home.findViewById(R.id.tv_title).performLongClick();
		// A long click on the title copies the current page url; for this shop it is https, with
		// the IMEI and channel in the query.
		assertEquals("https://13900010191.shop.example/m/Default.aspx?wx=" + UserSP.getIMEI(app) + "&cid=10191", clipboard());
	}

	@Test
	public void aMenuWithItsHomeEntryAloneStartsAlsoForStaff() {
		PackageInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
		if (info.applicationInfo.metaData == null) {
			info.applicationInfo.metaData = new Bundle();
		}
		info.applicationInfo.metaData.putString("JPUSH_CHANNEL", "10192");
		// Marks the user as staff before start, so the staff path is taken with a menu of only its
		// home entry.
		UserSP.updateInfoBool(app, "isCYe", true);
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class, new Intent(app, HomeActivity.class)).setup().get();
		// startHome is not used here: this menu has no third tab, so the screen is ready once
		// button3 is GONE.
		TestSupport.waitFor(() -> home.findViewById(R.id.button3).getVisibility() == View.GONE);
		home.findViewById(R.id.button2).performClick();
		assertTrue(content(home) instanceof FeedsFragment);
	}

	@Test
	public void tabSubMenusOpenPagesAndNativeScreens() {
		HomeActivity home = startHome();
		// The first tab's popup is opened from layout_button1, the layout around the tab.
		assertEquals("新品上市,限时特卖,", names(openTab(home, R.id.layout_button1)));
		ListView more = openTab(home, R.id.button3);
		assertTrue(names(more).startsWith("珠宝杂志,照片打印,搞笑图文,首饰试戴,游戏中心,免费摇奖,"));
		Class<?>[] screens = { BookMarketActivity.class, PrintPhotoActivity.class, HappyDayActivity.class,
				CameraActivity.class, GameCenterActivity.class, ShakeActivity.class };
		for (int i = 0; i < screens.length; i++) {
			// The first pass reuses the popup already open; later passes reopen the third tab, and
			// row i must start screens[i].
			clickItem(i == 0 ? more : openTab(home, R.id.button3), i);
			assertEquals(screens[i], started(home));
		}
		ListView types = openTab(home, R.id.button2);
		assertEquals("黄金,钻石,翡翠玉石,", names(types));
		clickItem(types, 0);
		// Category 0 loads its list page with the member mobile as host and the IMEI and channel
		// in the query.
		assertEquals("http://13800000001.shop.example/m/list.aspx?c=10&wx=" + UserSP.getIMEI(app) + "&cid=10000",
				pageUrl(home));
		// A page in the content frame shows the back button.
		assertEquals(View.VISIBLE, home.findViewById(R.id.btn_back).getVisibility());
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void titlePopupOfAMember() throws Exception {
		HomeActivity home = startHome();
		ListView items = openTitlePopup(home);
		assertEquals("分享给好友,分享朋友圈,推广店面APP,首饰试戴,打印照片,免费摇奖,搞笑图文,游戏中心,关于我们,", names(items));
		Class<?>[] screens = { CameraActivity.class, PrintPhotoActivity.class, ShakeActivity.class,
				HappyDayActivity.class, GameCenterActivity.class, AboutWeActivity.class };
		for (int i = 0; i < screens.length; i++) {
			// Rows 3 to 8 follow the three share rows; row 3+i must start screens[i].
			clickItem(items, 3 + i);
			assertEquals(screens[i], started(home));
		}
		for (int scene = 0; scene < 2; scene++) {
			ShadowLog.clear();
			clickItem(items, scene);
			TestSupport.waitFor(() -> !ShadowLog.getLogsForTag("WXAPI").isEmpty());
			// Scene 0 and scene 1 for the first two rows; the log must name the title, the home
			// url and a thumbnail size above 0.
			assertTrue(wxLog(), wxLog().matches("not sent, no WeChat: share scene=" + scene
					+ " title=珠宝商城 url=http://13800000001.shop.example/m/Default.aspx\\?wx=\\w+&cid=10000 thumb=[1-9]\\d*"));
		}
		// a cached logo that can't be decoded: the share goes out with the app's logo as its thumb
		File logo = new File(PathUtil.CACHE_IMG + MD5.md5(UserSP.getUserInfo(app).getLogoUrl()));
		// Garbage bytes at the cached logo's MD5 path make the decode fail, so the thumbnail has
		// to come from elsewhere.
		Files.write(logo.toPath(), "not a picture".getBytes());
		ShadowLog.clear();
		clickItem(items, 0);
		TestSupport.waitFor(() -> !ShadowLog.getLogsForTag("WXAPI").isEmpty());
		// A positive thumbnail size even after the failed decode.
		assertTrue(wxLog(), wxLog().matches(".* thumb=[1-9]\\d*"));
	}

	@Test
	public void ownerReleasesProductsAndStaffManageMembers() {
		// With this device id the server treats the user as the shop's owner, which adds the
		// release row and the staff rows.
		UserSP.updateIMEI(app, "owner-device-0001");
		HomeActivity home = startHome();
		// Owner status arrives after the feed, so it is waited for before the popup is opened.
		TestSupport.waitFor(() -> UserSP.isCYe(app));
		ListView items = openTitlePopup(home);
		assertTrue(names(items).startsWith("分享给好友,分享朋友圈,推广店面APP,发布产品,首饰试戴,打印照片,免费摇奖,搞笑图文,游戏中心,关于我们,"));
		// Row 3 is now 发布产品, which shifts 关于我们 from row 8 to row 9.
		clickItem(items, 3);
		Intent release = shadowOf(home).getNextStartedActivity();
		assertEquals(ReleaseActivity.class, shadowOf(release).getIntentClass());
		// The release screen receives the owner's user id, 1.
		assertEquals(1, release.getIntExtra("uid", 0));
		clickItem(items, 9);
		assertEquals(AboutWeActivity.class, started(home));

		// A restarted screen reads the staff state from startup, so the third tab now ends with
		// the two staff rows.
		controller.pause().stop().destroy();
		home = startHome();
		ListView more = openTab(home, R.id.button3);
		assertTrue(names(more).endsWith("会员管理,微信拉粉,"));
		// count-2 is the second-to-last row, the first of the two staff rows.
		clickItem(more, more.getAdapter().getCount() - 2);
		Intent vip = shadowOf(home).getNextStartedActivity();
		assertEquals(DisplayActivity.class, shadowOf(vip).getIntentClass());
		assertEquals("http://vip.shop.example/hylist.aspx?cid=10000&wxid=owner-device-0001&uid=1&s=1",
				vip.getStringExtra("url"));
	}

	@Test
	public void shareSheetItems() {
		HomeActivity home = startHome();
		ListView items = openTitlePopup(home);
		// Row 2 of the title popup opens the share sheet.
		clickItem(items, 2);
		PopupWindow sheet = latestPopup();
		assertTrue(sheet.isShowing());
		AdapterView<?> grid = (AdapterView<?>) sheet.getContentView().findViewById(R.id.gridview);
		// Eight targets; the loop and clicks below reach rows 0 to 4 and 7.
		assertEquals("复制内容,微信好友,朋友圈,二维码,短信,QQ好友,QQ空间,新浪微博,", names(grid));

		clickItem(grid, 0);
		// Copying closes the sheet.
		assertFalse(sheet.isShowing());
		String text = clipboard();
		// The copied text starts with the shop name, a slogan and the download url; the same text
		// is reused for SMS and the chooser below.
		assertTrue(text, text.startsWith("金辉珠宝\n手机珠宝店，买珠宝更方便！\n1、安装地址：http://dl.shop.example/download/?oauth=1&cid=10000"));
		assertEquals("已成功复制内容到粘贴板", ShadowToast.getTextOfLatestToast());
		for (int scene = 0; scene < 2; scene++) {
			ShadowLog.clear();
			clickItem(grid, 1 + scene);
			// Rows 1 and 2 share to scenes 0 and 1, with the shop name and download url.
			assertTrue(wxLog(), wxLog().startsWith("not sent, no WeChat: share scene=" + scene
					+ " title=金辉珠宝 url=http://dl.shop.example/download/?oauth=1&cid=10000 thumb="));
		}
		clickItem(grid, 3);
		assertEquals(QRCodeActivity.class, started(home));
		clickItem(grid, 4);
		Intent sms = shadowOf(home).getNextStartedActivity();
		// SMS opens smsto: with no number and the copied text as its body.
		assertEquals("smsto:", sms.getDataString());
		assertEquals(text, sms.getStringExtra("sms_body"));
		clickItem(grid, 7);
		Intent sina = shadowOf(home).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, sina.getAction());
		// Row 7 wraps its send intent in a chooser; the text is read from the intent inside it.
		assertEquals(text, sina.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void qrCodeScreenShowsTheShopAndItsCode() {
		// The owner's device id, so the QR screen has the shop's referrer mobile to show.
		UserSP.updateIMEI(app, "owner-device-0001");
		startHome();
		QRCodeActivity qr = Robolectric.buildActivity(QRCodeActivity.class).setup().get();
		assertTrue(shows(qr, "金辉珠宝"));
		assertTrue(shows(qr, "推荐人手机号填:13800000001"));
		File code = new File(PathUtil.CACHE_IMG + com.belrotor.fcwy.util.MD5.md5("http://img.shop.example/qr/shop_13.png"));
		// The QR image is cached under the MD5 of its url once it has loaded.
		TestSupport.waitFor(code::exists);
		qr.findViewById(R.id.btn_back).performClick();
		assertTrue(qr.isFinishing());
	}

	@Test
	public void homeFeedRefreshSearchContactsFloorsAndProducts() {
		HomeActivity home = startHome();
		FeedsFragment feeds = (FeedsFragment) content(home);
		SwipeRefreshLayout swipe = (SwipeRefreshLayout) home.findViewById(R.id.swipe_container);
		// Refresh is driven directly, as the swipe would do it; the wait ends when the fragment
		// turns the spinner off.
		swipe.setRefreshing(true);
		feeds.onRefresh();
		TestSupport.waitFor(() -> !swipe.isRefreshing());
		assertTrue(shows(home, "婚嫁系列"));

		home.findViewById(R.id.iv_search).performClick();
		// An empty search only shows a toast and loads no page.
		assertEquals("请输入要搜索的商品名称", ShadowToast.getTextOfLatestToast());
		((EditText) home.findViewById(R.id.edit_search)).setText("18K ring");
		home.findViewById(R.id.iv_search).performClick();
		TestSupport.settle(50);
		// The query is form-encoded, so the space in "18K ring" becomes +, and the host is the
		// mall domain, not the shop's.
		assertEquals("http://13800000001.mall.example/m/search.aspx?wx=" + UserSP.getIMEI(app)
				+ "&cid=10000&w=18K+ring", pageUrl(home));

		home.findViewById(R.id.btn_back).performClick();
		assertTrue(content(home) instanceof FeedsFragment);
		home.findViewById(R.id.iv_phone).performClick();
		Intent call = shadowOf(home).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, call.getAction());
		// The phone icon dials the shop's number through ACTION_VIEW with a tel: uri.
		assertEquals("tel:13800000001", call.getDataString());
		home.findViewById(R.id.tv_wx).performClick();
		assertEquals("jinhui_zb", clipboard());
		assertEquals("已复制当前微信号：jinhui_zb", ShadowToast.getTextOfLatestToast());

		// Floor row 1 opens its list page for category 12 of company 13.
		clickItem((AdapterView<?>) home.findViewById(R.id.listView), 1);
		TestSupport.settle(50);
		assertEquals("http://13800000001.shop.example/m/list.aspx?c=12&cid=13", pageUrl(home));
		home.findViewById(R.id.btn_back).performClick();
		assertTrue(content(home) instanceof FeedsFragment);
		clickItem((AdapterView<?>) home.findViewById(R.id.gridView), 0);
		TestSupport.settle(50);
		// The first grid product opens its detail page; wx and id vary and are matched by pattern.
		assertTrue(pageUrl(home), pageUrl(home).matches("http://13800000001\\.shop\\.example/m/detail\\.aspx\\?cid=13&wx=\\w+&id=\\d+"));
	}

	@Test
	public void recycledFloorRowKeepsItsCachedPicture() {
		HomeActivity home = startHome();
		ListView floors = (ListView) home.findViewById(R.id.listView);
		String gold = PathUtil.CACHE_IMG + MD5.md5("http://img.shop.example/floor/gold.png");
		String jade = PathUtil.CACHE_IMG + MD5.md5("http://img.shop.example/floor/jade.png");
		TestSupport.waitFor(() -> new File(gold).exists() && new File(jade).exists());
		// Deleting the jade picture forces row 2 to start a new download.
		new File(jade).delete();
		// the row of 翡翠馆 (its picture loading again) is reused for 黄金馆, whose picture is cached
		View row = floors.getAdapter().getView(2, null, floors);
		// The same row view is passed back as convertView for row 0, whose gold picture is cached,
		// while the jade download is still running.
		floors.getAdapter().getView(0, row, floors);
		// Once the jade file is back the download has ended; settle lets its result reach the
		// views.
		TestSupport.waitFor(() -> new File(jade).exists());
		TestSupport.settle(300);
		ImageView picture = (ImageView) row.findViewById(R.id.iv_right);
		// The row must still show the bitmap decoded from the gold file, not from the jade file.
		assertEquals(gold, shadowOf(((BitmapDrawable) picture.getDrawable()).getBitmap()).getCreatedFromPath());
	}

	@Test
	public void messageReceiverTypes() {
		HomeActivity home = startHome();
		TextView badge = (TextView) home.findViewById(R.id.tv_unread_msg);
		// No unread messages at the start, so the badge is hidden.
		assertEquals(View.INVISIBLE, badge.getVisibility());
		broadcast(null, HomeActivity.MESSAGE_ADD, 0);
		broadcast(null, HomeActivity.MESSAGE_ADD, 0);
		assertEquals("2", badge.getText().toString());
		broadcast(null, HomeActivity.MESSAGE_SUBTRACT, 0);
		assertEquals("1", badge.getText().toString());
		// Assigning 5 and then 3 leaves the badge at 5.
		broadcast(null, HomeActivity.MESSAGE_ASSAGNMENT, 5);
		broadcast(null, HomeActivity.MESSAGE_ASSAGNMENT, 3);
		assertEquals("5", badge.getText().toString());
		// Six subtractions from 5 go past zero, and the badge is hidden again.
		for (int i = 0; i < 6; i++) {
			broadcast(null, HomeActivity.MESSAGE_SUBTRACT, 0);
		}
		assertEquals(View.INVISIBLE, badge.getVisibility());

		broadcast(null, HomeActivity.BROAD_CAST_GROUP_RELEASE_PRODUCT_FAIL, 0);
		assertEquals("发布产品失败", ShadowToast.getTextOfLatestToast());

		// Type 3 with a url loads that url in the content frame.
		broadcast("http://13800000001.shop.example/m/login.aspx?cid=13", 3, 0);
		assertEquals("http://13800000001.shop.example/m/login.aspx?cid=13", pageUrl(home));
		// Type 0 with a url changes what a long click on the title copies.
		broadcast("http://13800000001.shop.example/m/my_info.aspx?cid=13", 0, 0);
		home.findViewById(R.id.tv_title).performLongClick();
		assertEquals("http://13800000001.shop.example/m/my_info.aspx?cid=13", clipboard());
		// Returns the content frame to the home feed with the left button shown.
		broadcast(null, HomeActivity.MESSAGE_CATEGROY, 0);
		assertTrue(content(home) instanceof FeedsFragment);
		assertEquals(View.VISIBLE, home.findViewById(R.id.layoutLeft).getVisibility());

		// With the stored user removed, the refresh broadcast has to log in again, which stores a
		// new user id above 0.
		UserSP.removeUserInfo(app);
		broadcast(null, HomeActivity.MESSAGE_CATEGROY_REFRESH, 0);
		TestSupport.waitFor(() -> UserSP.getUserInfo(app).getuId() > 0);
		assertTrue(content(home) instanceof FeedsFragment);
		assertNotNull(UserSP.getUserInfo(app).getUserMobile());
	}
}
