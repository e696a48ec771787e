/*
 * Robolectric tests for the app's in-app web pages, the update check and download, the About and
 * settings screens, and the WeChat share answer. Each test starts with the ShopServer reset and a
 * fresh install, builds real activities, then plays the WebView's callbacks by hand through
 * ShadowWebView, because Robolectric loads no pages. Results are read from queues the shadows
 * keep: started activities and services, shown dialogs, the latest toast and popup window, and the
 * clipboard. Those queues are static or per application, so tearDown dismisses HProgress and
 * drains the main looper before the next test runs.
 */
package com.belrotor.fcwy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.ToggleButton;

import cn.jpush.android.api.JPushInterface;

import com.belrotor.fcwy.activity.AboutWeActivity;
import com.belrotor.fcwy.activity.AppLoginActivity;
import com.belrotor.fcwy.activity.BuyWebViewactivity;
import com.belrotor.fcwy.activity.CenterWebview;
import com.belrotor.fcwy.activity.DisplayActivity;
import com.belrotor.fcwy.activity.HomeActivity;
import com.belrotor.fcwy.activity.ShowWebActivity;
import com.belrotor.fcwy.activity.UserSettingActivity;
import com.belrotor.fcwy.activity.ViewPagerActivity;
import com.belrotor.fcwy.data.AppDataKeeper;
import com.belrotor.fcwy.data.sp.UserSP;
import com.belrotor.fcwy.fragment.FeedsFragment;
import com.belrotor.fcwy.fragment.GoActionFragment;
import com.belrotor.fcwy.net.WebAppInterface;
import com.belrotor.fcwy.service.UpdateService;
import com.belrotor.fcwy.util.HProgress;
import com.belrotor.fcwy.util.MD5;
import com.belrotor.fcwy.util.PathUtil;
import com.zendevio.fxshop.R;
import com.zendevio.fxshop.wxapi.WXEntryActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.security.Permission;
import java.util.zip.ZipFile;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

/** The in-app web pages (GoActionFragment, DisplayActivity), the update check and download, about and settings. */
@RunWith(RobolectricTestRunner.class)
public class WebScreensTest {

	/**
	 * The download address the update dialog offers for version 1.1; the update test expects the
	 * service intent to carry it and the saved file to be named after its last path segment.
	 */
	private static final String APK_URL = "http://u.portal-a.example/download/fxshop-1.1.apk";
	private Application app;

	@Before
	public void setUp() throws Exception {
		// The server is started and reset before the install is wiped, so every test sees the same
		// store and a first-run app.
		TestSupport.startServer();
		app = RuntimeEnvironment.getApplication();
		HomeShellTest.freshInstall();
	}

	@After
	public void tearDown() {
		// HProgress is static, so a progress dialog left from one test would outlive its activity;
		// settle(0) then runs whatever the dismissal posted.
		HProgress.dismiss();
		TestSupport.settle(0);
	}

	private HomeActivity startHome() {
		// setup() runs create, start and resume; the wait covers four asynchronous results: the
		// second tab's label, a user id above zero (the device signed in), the feed text, and the
		// update dialog, so callers can dismiss that dialog at once.
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class, new Intent(app, HomeActivity.class)).setup().get();
		TextView tab2 = (TextView) home.findViewById(R.id.button2);
		TestSupport.waitFor(() -> "分类".equals(tab2.getText().toString()) && UserSP.getUserInfo(app).getuId() > 0
				&& TestSupport.texts(home.getWindow().getDecorView()).contains("婚嫁系列")
				&& dialog("更新提示！") != null);
		return home;
	}

	private String clipboard() {
		// Reads the first item of the primary clip; if nothing was copied, getPrimaryClip()
		// returns null and the test ends with an exception rather than an assertion.
		ClipboardManager cm = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
		return cm.getPrimaryClip().getItemAt(0).getText().toString();
	}

	private static Intent nextStarted(Context from) {
		// Application and Activity shadows keep separate queues of started intents, so the queue
		// is picked by the context's type; each call takes one intent off, so intents are read in
		// the order they were started.
		return from instanceof Application ? shadowOf((Application) from).getNextStartedActivity()
				: shadowOf((android.app.Activity) from).getNextStartedActivity();
	}

	/** the callbacks WebView makes while it loads the page it was last asked for */
	private static void loaded(WebView web) {
		// The URL is read before the callbacks because onPageFinished may load a javascript: URL,
		// which would then become the last loaded one.
		String url = shadowOf(web).getLastLoadedUrl();
		shadowOf(web).getWebViewClient().onPageStarted(web, url, null);
		shadowOf(web).getWebViewClient().onPageFinished(web, url);
		TestSupport.settle(0);
	}

	/** the shown dialog with that title */
	private static AlertDialog dialog(String title) {
		// getShownDialogs keeps dismissed dialogs too, so isShowing is checked; null when none
		// matches, which lets startHome poll until the update dialog appears.
		for (android.app.Dialog d : ShadowDialog.getShownDialogs()) {
			if (d instanceof AlertDialog && d.isShowing() && title.equals(String.valueOf(shadowOf((AlertDialog) d).getTitle()))) {
				return (AlertDialog) d;
			}
		}
		return null;
	}

	private static void back(android.app.Activity a) {
		// Sends only the key-down; the CenterWebview test adds the key-up itself.
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
	}

	@Test
	public void webPageLoadsRefreshesBridgesLinksDownloadsAndGoesBack() {
		HomeActivity home = startHome();
		dialog("更新提示！").dismiss();
		home.findViewById(R.id.button2).performClick();
		// The second tab opens a popup list of categories; item 1 replaces the home content with a
		// GoActionFragment.
		ListView types = (ListView) shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.menu_pop_list);
		HomeShellTest.clickItem(types, 1);
		GoActionFragment page = (GoActionFragment) HomeShellTest.content(home);
		WebView web = page.webview;
		ShadowWebView sw = shadowOf(web);
		// The list URL carries the device IMEI as wx and cid=10000.
		String list = "http://13800000001.shop.example/m/list.aspx?c=12&wx=" + UserSP.getIMEI(app) + "&cid=10000";
		assertEquals(list, sw.getLastLoadedUrl());
		loaded(web);
		// Both the page's own loading layout and the home screen's static progress bar must be
		// hidden once the page has finished.
		assertEquals(View.GONE, page.layout_loading.getVisibility());
		assertEquals(View.GONE, HomeActivity.progressLoad.getVisibility());

		// a product page: its pictures are collected by the JS bridge, a tap opens them
		WebViewClient client = sw.getWebViewClient();
		String detail = "http://13800000001.shop.example/m/detail.aspx?cid=13&id=1";
		client.shouldOverrideUrlLoading(web, detail);
		loaded(web);
		// After a product page finishes, the client injects a javascript: URL that hands the
		// page's pictures to the bridge named "Android".
		assertTrue(sw.getLastLoadedUrl().startsWith("javascript:"));
		WebAppInterface js = (WebAppInterface) sw.getJavascriptInterface("Android");
		js.setImage("http://img.shop.example/product/1.png");
		js.setImage("http://img.shop.example/product/2.png");
		js.openImage("http://img.shop.example/product/2.png");
		Intent pictures = nextStarted(home);
		assertEquals(ViewPagerActivity.class, shadowOf(pictures).getIntentClass());
		assertEquals(2, pictures.getStringArrayExtra("strUrl").length);
		// Two images were collected and the second was tapped, so select is its zero-based
		// position, 1.
		assertEquals(1, pictures.getIntExtra("select", -1));

		page.onPullDownToRefresh(null);
		assertTrue(sw.wasClearCacheCalled());
		// Pull-to-refresh clears the cache and reloads the page now shown, the detail page, not
		// the list first opened.
		assertEquals(detail, sw.getLastLoadedUrl());

		client.shouldOverrideUrlLoading(web, "tel:+86 13800000001");
		// The plus sign is dropped from the number while the space stays, as the assertion shows.
		assertEquals("tel:86 13800000001", nextStarted(home).getDataString());
		client.shouldOverrideUrlLoading(web, "mailto:shop@shop.example");
		assertEquals("mailto:shop@shop.example", nextStarted(home).getDataString());
		client.shouldOverrideUrlLoading(web, "geo:22.54,114.11");
		assertEquals(Intent.ACTION_VIEW, nextStarted(home).getAction());
		// With checkActivities on, starting an activity no app can handle throws; the client must
		// still return true and keep the screen alive.
		shadowOf(app).checkActivities(true);
		assertTrue(client.shouldOverrideUrlLoading(web, "geo:22.54,114.11"));
		shadowOf(app).checkActivities(false);
		client.shouldOverrideUrlLoading(web, "weixin://contacts/profile/jinhui_zb");
		// The weixin profile link copies the id after the last slash to the clipboard.
		assertEquals("jinhui_zb", clipboard());

		sw.getDownloadListener().onDownloadStart("http://img.shop.example/files/catalog.png", "", "", "image/png", 2048);
		AlertDialog ask = dialog("下载提示");
		// 2048 bytes divided by 1024 gives the 2.00KB shown in the message.
		assertTrue(shadowOf(ask).getMessage().toString().startsWith("确定要下载文件吗？文件大小：2.00KB"));
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		TestSupport.settle(0);
		Intent download = shadowOf(app).getNextStartedService();
		assertEquals(UpdateService.class.getName(), download.getComponent().getClassName());
		assertEquals("http://img.shop.example/files/catalog.png", download.getStringExtra("url"));
		assertEquals("后台下载中..", ShadowToast.getTextOfLatestToast());

		// While the WebView can go back, the back button calls goBack once; when it cannot, the
		// home screen returns to the feed.
		sw.setCanGoBack(true);
		home.findViewById(R.id.btn_back).performClick();
		assertEquals(1, sw.getGoBackInvocations());
		sw.setCanGoBack(false);
		home.findViewById(R.id.btn_back).performClick();
		assertTrue(HomeShellTest.content(home) instanceof FeedsFragment);
	}

	@Test
	public void pullAfterALoadErrorReloadsThePageAndBackWorksAgain() {
		HomeActivity home = startHome();
		dialog("更新提示！").dismiss();
		String list = "http://13800000001.shop.example/m/list.aspx?c=12&cid=13";
		// A MESSAGE_RECEIVED_ACTION broadcast with type 3 opens its url in a GoActionFragment;
		// settle(50) lets the receiver and fragment change run.
		app.sendBroadcast(new Intent(HomeActivity.MESSAGE_RECEIVED_ACTION).putExtra("url", list).putExtra("type", 3));
		TestSupport.settle(50);
		GoActionFragment page = (GoActionFragment) HomeShellTest.content(home);
		ShadowWebView sw = shadowOf(page.webview);
		// the page fails to load, the app shows its error page instead
		sw.getWebViewClient().onPageStarted(page.webview, list, null);
		// Started, error, finished is the order a failed load produces; the client answers by
		// loading the bundled error page.
		sw.getWebViewClient().onReceivedError(page.webview, WebViewClient.ERROR_CONNECT, "net::ERR_CONNECTION_REFUSED", list);
		sw.getWebViewClient().onPageFinished(page.webview, list);
		assertEquals("file:///android_asset/tutorials/error.html", sw.getLastLoadedUrl());
		loaded(page.webview);

		// Refreshing after an error reloads the page that failed, not the error page, and back
		// then goes through goBack again.
		page.onPullDownToRefresh(null);
		assertEquals(list, sw.getLastLoadedUrl());
		loaded(page.webview);
		sw.setCanGoBack(true);
		home.findViewById(R.id.btn_back).performClick();
		assertEquals(1, sw.getGoBackInvocations());
	}

	@Test
	public void backFromAPageGoesHomeAndTwiceQuicklyLeavesTheApp() {
		HomeActivity home = startHome();
		dialog("更新提示！").dismiss();
		Intent open = new Intent(HomeActivity.MESSAGE_RECEIVED_ACTION);
		open.putExtra("url", "http://13800000001.shop.example/m/login.aspx?cid=13");
		open.putExtra("type", 3);
		app.sendBroadcast(open);
		TestSupport.settle(50);
		GoActionFragment page = (GoActionFragment) HomeShellTest.content(home);
		// the shop's home page link from the login page goes back home and signs the device in again
		UserSP.removeUserInfo(app);
		shadowOf(page.webview).getWebViewClient().shouldOverrideUrlLoading(page.webview,
				"http://13800000001.shop.example/m/Default.aspx?cid=13");
		TestSupport.waitFor(() -> UserSP.getUserInfo(app).getuId() > 0);
		assertTrue(HomeShellTest.content(home) instanceof FeedsFragment);

		// A second open screen, used to show that leaving the app finishes other activities too.
		AboutWeActivity other = Robolectric.buildActivity(AboutWeActivity.class).setup().get();
		app.sendBroadcast(open);
		TestSupport.settle(50);
		SecurityManager before = System.getSecurityManager();
		// This manager allows everything but turns System.exit into an exception, so the test JVM
		// survives and the exit status can be checked.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}
		});
		try {
			// First back leaves the page for the feed, second shows the press-again toast, third
			// in quick succession calls exit(0); fail runs only if no exit came.
			back(home);
			assertTrue(HomeShellTest.content(home) instanceof FeedsFragment);
			back(home);
			assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
			back(home);
			fail("the app did not exit");
		} catch (SecurityException e) {
			assertEquals("exit 0", e.getMessage());
		} finally {
			System.setSecurityManager(before);
		}
		assertTrue(other.isFinishing());
	}

	@Test
	public void newerVersionIsOfferedDownloadedAndOpened() throws Exception {
		HomeActivity home = startHome();
		AlertDialog dialog = dialog("更新提示！");
		assertTrue(shadowOf(dialog).getMessage().toString().startsWith("有新的版本更新，是否要现在更新("));
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		TestSupport.settle(0);
		// Declining the update must start no download service.
		assertNull(shadowOf(app).getNextStartedService());

		// About offers the same version again
		AboutWeActivity about = Robolectric.buildActivity(AboutWeActivity.class).setup().get();
		assertEquals("发现有新版本：1.1", ((TextView) about.findViewById(R.id.tv_update_app)).getText().toString());
		about.findViewById(R.id.layout_updata_data).performClick();
		dialog("更新提示！").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		TestSupport.settle(0);
		assertEquals("后台更新中..", ShadowToast.getTextOfLatestToast());
		Intent update = shadowOf(app).getNextStartedService();
		assertEquals(APK_URL, update.getStringExtra("url"));

		// startCommand runs the download; the test waits until the service stops itself, then
		// expects an install intent with the APK MIME type.
		ServiceController<UpdateService> service = Robolectric.buildService(UpdateService.class, update).create()
				.startCommand(0, 1);
		TestSupport.waitFor(() -> shadowOf(service.get()).isStoppedBySelf());
		Intent install = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		File apk = new File(install.getData().getPath());
		assertEquals(new File(PathUtil.DOWNLOAD, "fxshop-1.1.apk"), apk);
		// Opening the file as a zip with version.properties shows the bytes saved are the archive
		// the server served.
		try (ZipFile zip = new ZipFile(apk)) {
			assertTrue(zip.getEntry("version.properties") != null);
		}
	}

	@Test
	public void upToDateOrMissingDownloads() throws Exception {
		// Raising the installed versionCode to 2 makes the app count itself up to date, while
		// versionName stays 1.0 as the About text shows.
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = 2;
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		TestSupport.waitFor(() -> TestSupport.texts(home.getWindow().getDecorView()).contains("婚嫁系列"));
		// Settling a full second gives the update check time to answer, so the missing dialog is
		// not only an early read.
		TestSupport.settle(1000);
		assertNull(dialog("更新提示！"));
		AboutWeActivity about = Robolectric.buildActivity(AboutWeActivity.class).setup().get();
		assertEquals("检查更新(当前版本V1.0)", ((TextView) about.findViewById(R.id.tv_update_app)).getText().toString());
		about.findViewById(R.id.layout_updata_data).performClick();
		assertNull(dialog("更新提示！"));

		// The server has no 0.9 package: the service must still stop itself, start no installer
		// and leave no file behind.
		Intent gone = new Intent(app, UpdateService.class).putExtra("url", "http://u.portal-a.example/download/fxshop-0.9.apk");
		ServiceController<UpdateService> service = Robolectric.buildService(UpdateService.class, gone).create()
				.startCommand(0, 1);
		TestSupport.waitFor(() -> shadowOf(service.get()).isStoppedBySelf());
		assertNull(shadowOf(app).getNextStartedActivity());
		assertFalse(new File(PathUtil.DOWNLOAD, "fxshop-0.9.apk").exists());
	}

	@Test
	public void aboutShowsVersionClearsCacheOpensSettingsAndSignsOut() throws Exception {
		AppDataKeeper.writeUserId(app, "3");
		AppDataKeeper.writeUserName(app, "13800000003");
		// A 2048-byte file in the image cache makes the freed size in the toast start with "2.".
		File cached = new File(PathUtil.CACHE_IMG, "cached.png");
		cached.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(cached)) {
			out.write(new byte[2048]);
		}
		AboutWeActivity about = Robolectric.buildActivity(AboutWeActivity.class).setup().get();
		assertEquals("当前版本：V1.0", ((TextView) about.findViewById(R.id.tv_app_ver)).getText().toString());
		assertEquals("13800000003", ((TextView) about.findViewById(R.id.tv_manager)).getText().toString());

		about.findViewById(R.id.ib_clear).performClick();
		assertFalse(cached.exists());
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("成功清理缓存，释放空间：2."));

		about.findViewById(R.id.tv_usersetting).performClick();
		assertEquals(UserSettingActivity.class, shadowOf(nextStarted(about)).getIntentClass());
		about.findViewById(R.id.layout_usersetting).performClick();
		assertEquals(UserSettingActivity.class, shadowOf(nextStarted(about)).getIntentClass());

		// A long press on the logo signs out: the login screen starts, About finishes and the
		// saved user id is removed.
		about.findViewById(R.id.imgv_logo).performLongClick();
		assertEquals(AppLoginActivity.class, shadowOf(nextStarted(about)).getIntentClass());
		assertTrue(about.isFinishing());
		assertNull(AppDataKeeper.readUserId(app));
	}

	@Test
	public void pushSwitchStopsAndResumesPush() {
		UserSettingActivity settings = Robolectric.buildActivity(UserSettingActivity.class).setup().get();
		ToggleButton push = (ToggleButton) settings.findViewById(R.id.tb_check);
		// Push is on by default; turning it off stops JPush and clears the saved flag, and a new
		// settings screen reads that flag back.
		assertTrue(push.isChecked());
		push.performClick();
		assertTrue(JPushInterface.isPushStopped(app));
		assertFalse(AppDataKeeper.readIsReceiveMessage(app));
		settings.finish();
		settings = Robolectric.buildActivity(UserSettingActivity.class).setup().get();
		push = (ToggleButton) settings.findViewById(R.id.tb_check);
		assertFalse(push.isChecked());
		push.performClick();
		assertFalse(JPushInterface.isPushStopped(app));
		assertTrue(AppDataKeeper.readIsReceiveMessage(app));
	}

	@Test
	public void displayPageCachesTheArticleAndShares() throws Exception {
		String url = "http://137.shop.example/AppInterface/ZiXunDetail.aspx?id=1&kcid=10000";
		Intent open = new Intent(app, DisplayActivity.class).putExtra("urlType", 1).putExtra("url", url)
				.putExtra("photoUrl", "http://img.shop.example/fun/1.png");
		DisplayActivity page = Robolectric.buildActivity(DisplayActivity.class, open).setup().get();
		WebView web = (WebView) page.findViewById(R.id.webview);
		ShadowWebView sw = shadowOf(web);
		assertEquals(url, sw.getLastLoadedUrl());
		loaded(web);
		// For an article (urlType 1), the finished page is asked to pass its html back through
		// window.droid.print.
		assertTrue(sw.getLastLoadedUrl().startsWith("javascript:window.droid.print("));

		// the page's JS hands its html back; only methods marked @JavascriptInterface are reachable from JS
		Object droid = sw.getJavascriptInterface("droid");
		Method print = droid.getClass().getMethod("print", String.class);
		// WebView exposes only methods marked @JavascriptInterface to JavaScript, so the
		// annotation is checked before the call is made by reflection.
		assertTrue(print.isAnnotationPresent(JavascriptInterface.class));
		print.invoke(droid, "<body>转运珠的正确打开方式</body>");
		// The html is cached under CACHE_HTML with the MD5 of the URL as file name; the test waits
		// rather than asserting at once.
		File cache = new File(PathUtil.CACHE_HTML + MD5.md5(url));
		TestSupport.waitFor(cache::exists);
		page.findViewById(R.id.btn_back).performClick();
		assertTrue(page.isFinishing());

		DisplayActivity again = Robolectric.buildActivity(DisplayActivity.class, open).setup().get();
		assertEquals("file://" + cache.getPath(), shadowOf((WebView) again.findViewById(R.id.webview)).getLastLoadedUrl());
		again.findViewById(R.id.btn_share).performClick();
		PopupWindow sheet = shadowOf(app).getLatestPopupWindow();
		AdapterView<?> grid = (AdapterView<?>) sheet.getContentView().findViewById(R.id.gridview);
		// Grid item 0 copies a share text with the URL; item 3 starts a chooser wrapping an
		// ACTION_SEND intent.
		HomeShellTest.clickItem(grid, 0);
		assertTrue(clipboard(), clipboard().contains("刚发现的一篇有趣文章") && clipboard().contains(url));
		HomeShellTest.clickItem(grid, 3);
		Intent mms = nextStarted(again);
		assertEquals(Intent.ACTION_CHOOSER, mms.getAction());
		assertEquals(Intent.ACTION_SEND, mms.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getAction());
	}

	@Test
	public void gameShareJoinsItsSuffixToTheGamesOwnQueryOnce() {
		Intent open = new Intent(app, DisplayActivity.class).putExtra("urlType", 2)
				.putExtra("url", "http://game.portal-a.example/h5/goldrush/index.html?lv=1")
				.putExtra("photoUrl", "http://img.shop.example/game/goldrush.png");
		DisplayActivity game = Robolectric.buildActivity(DisplayActivity.class, open).setup().get();
		// Sharing twice proves the suffix is added once per share and not stacked; log entries for
		// the WXAPI tag are read in order, one per share.
		for (int i = 1; i <= 2; i++) {
			game.findViewById(R.id.btn_share).performClick();
			PopupWindow sheet = shadowOf(app).getLatestPopupWindow();
			HomeShellTest.clickItem((AdapterView<?>) sheet.getContentView().findViewById(R.id.gridview), 1);
			String sent = ShadowLog.getLogsForTag("WXAPI").get(i - 1).msg;
			// The game URL already has ?lv=1, so the suffix t=share&cid=10000 is joined with an
			// ampersand.
			assertTrue(sent, sent.contains(" url=http://game.portal-a.example/h5/goldrush/index.html?lv=1&t=share&cid=10000 "));
		}
	}

	@Test
	public void mapLinkWithoutAMapAppAndBackOnACentrePageWithoutAddressLeaveQuietly() {
		// With no activity to resolve geo links, both web screens must consume the link and stay
		// open.
		shadowOf(app).checkActivities(true);
		Intent open = new Intent().putExtra("url", "http://13800000001.shop.example/m/about.aspx");
		android.app.Activity[] pages = { Robolectric.buildActivity(DisplayActivity.class, open).setup().get(),
				Robolectric.buildActivity(BuyWebViewactivity.class, open).setup().get() };
		for (android.app.Activity page : pages) {
			WebView web = page.findViewById(R.id.webview);
			assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "geo:22.54,114.11"));
			assertFalse(page.isFinishing());
		}
		// A centre page opened without a url finishes on a full back press, key-down then key-up.
		CenterWebview centre = Robolectric.buildActivity(CenterWebview.class).setup().get();
		back(centre);
		centre.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertTrue(centre.isFinishing());
	}

	@Test
	public void signedInScreenLoadsAnHttpsHomePage() {
		// The stored home template holds $wx$ and $cid$ placeholders; the screen must load it with
		// its https scheme kept.
		UserSP.updateMainUrl(app, "https://13800000001.shop.example/m/Default.aspx?wx=$wx$&cid=$cid$");
		ShowWebActivity site = Robolectric.buildActivity(ShowWebActivity.class).setup().get();
		String url = shadowOf(PersonalCentreTest.findWebView(site.getWindow().getDecorView())).getLastLoadedUrl();
		assertTrue(url, url.startsWith("https://13800000001.shop.example/m/Default.aspx?wx="));
	}

	@Test
	public void weChatShareAnswers() {
		// Command type 2 is a share answer; error code 0 shows success and finishes the entry
		// screen, -1 shows failure.
		Intent ok = new Intent(app, WXEntryActivity.class).putExtra("_wxapi_command_type", 2)
				.putExtra("_wxapi_baseresp_errcode", 0);
		WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class, ok).setup().get();
		assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
		assertTrue(entry.isFinishing());
		Intent failed = new Intent(ok).putExtra("_wxapi_baseresp_errcode", -1);
		Robolectric.buildActivity(WXEntryActivity.class, failed).setup();
		assertEquals("分享失败", ShadowToast.getTextOfLatestToast());
	}
}
