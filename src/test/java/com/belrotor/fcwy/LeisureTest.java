/*
 * Drives the shake draw, funny-picture, game centre, magazine shelf and photo print screens
 * through Robolectric the way a user would, against the local server TestSupport starts. Each test
 * builds activities, feeds them sensor events, clicks, key and touch events, then waits through
 * TestSupport.waitFor or runUntil for the asynchronous answer to reach the screen. It then checks
 * the on-screen text, started intents and services, toasts, drawables and files. The tests share
 * the app context, the preferences written through UserSP, the shadow package manager and the
 * PathUtil folders, and setUp runs before each test to start the server and drop the cached
 * database helper.
 */
package com.belrotor.fcwy;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.belrotor.fcwy.activity.AddCutPhotoActivity;
import com.belrotor.fcwy.activity.BookActivity;
import com.belrotor.fcwy.activity.BookMarketActivity;
import com.belrotor.fcwy.activity.DisplayActivity;
import com.belrotor.fcwy.activity.GameCenterActivity;
import com.belrotor.fcwy.activity.HappyDayActivity;
import com.belrotor.fcwy.activity.HomeActivity;
import com.belrotor.fcwy.activity.PrintPhotoActivity;
import com.belrotor.fcwy.activity.ShakeActivity;
import com.belrotor.fcwy.activity.ShakeDetailActivity;
import com.belrotor.fcwy.activity.ShakeListActivity;
import com.belrotor.fcwy.activity.ViewPagerActivity;
import com.belrotor.fcwy.data.db.DBBook;
import com.belrotor.fcwy.data.db.DBHelper;
import com.belrotor.fcwy.data.db.DBLaugh;
import com.belrotor.fcwy.data.sp.UserSP;
import com.belrotor.fcwy.entity.BookEntity;
import com.belrotor.fcwy.service.UpdateService;
import com.belrotor.fcwy.util.MD5;
import com.belrotor.fcwy.util.PathUtil;
import com.belrotor.fcwy.view.wheel.WheelView;
import com.zendevio.fxshop.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Random;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Shake, funny pictures, games, magazines and photo print, run as a user does against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class LeisureTest {

	/**
	 * Application context used for preferences, system services and the database path in every
	 * test.
	 */
	private final Context app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() {
		// Started before each test so the screens' network requests have a server to answer them.
		TestSupport.startServer();
		freshDatabase();
	}

	/** The app's database helper is a static that outlives a test's files: each test starts with a new one. */
	static void freshDatabase() {
		// The helper is read through reflection by its field name; closing it and clearing the
		// field leaves no helper open on the previous test's database files.
		DBHelper db = ReflectionHelpers.getStaticField(DBHelper.class, "instance");
		// Null when no screen has used the database yet, e.g. in the first test of a run.
		if (db != null) {
			db.close();
			ReflectionHelpers.setStaticField(DBHelper.class, "instance", null);
		}
	}

	/**
	 * The assertions below match fragments joined with newlines, so they depend on the order in
	 * which TestSupport.texts walks the views.
	 */
	private static String shown(Activity activity) {
		return TestSupport.texts(activity.getWindow().getDecorView());
	}

	private static void assertShows(Activity activity, String text) {
		// The whole collected text goes into the failure message so a mismatch shows what was
		// actually on screen.
		assertTrue("shows:\n" + shown(activity), shown(activity).contains(text));
	}

	/** Runs the main looper a second of clock at a time (the app's delayed steps) until the condition holds. */
	private static void runUntil(BooleanSupplier condition) throws InterruptedException {
		// Bounded at 200 rounds: at most 200 seconds of looper clock, and about 10 seconds of real
		// time from the 50 ms sleeps, which give background threads such as downloads time to make
		// progress between rounds.
		for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
			Thread.sleep(50);
		}
		// Checked once more after the loop, so the test fails rather than continuing if the round
		// limit is reached first.
		assertTrue("condition not met", condition.getAsBoolean());
	}

	// ---- shake

	/** Logs the member in, gives the phone an accelerometer and fixes the point (1..9999) the draws send. */
	private ShakeActivity openShake(int uid, int drawPoint) {
		// The member id is kept in preferences under the key "uId"; the tests later set it to 0 to
		// act as a logged-out user.
		UserSP.updateInfoInt(app, "uId", uid);
		SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
		// Without a registered accelerometer, getDefaultSensor in shakePhone would find nothing to
		// send events to.
		shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
		// Every media source is given a 300 ms duration and no preparation delay, so the shake
		// sounds can be prepared and played under Robolectric.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(300, 0));
		ShakeActivity shake = Robolectric.buildActivity(ShakeActivity.class).setup().get();
		// Only nextInt() is overridden, and it returns drawPoint - 1 (for example 9 when openShake
		// is called with point 10). The field is swapped after setup, so it takes effect on the
		// draws that follow.
		ReflectionHelpers.setField(shake, "random", new Random() {
			@Override
			public int nextInt() {
				return drawPoint - 1;
			}
		});
		return shake;
	}

	/** Two accelerometer readings far apart, then the animation second and the one before the request. */
	private void shakePhone() throws InterruptedException {
		SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
		Sensor sensor = sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		// A jump from 0 to 200 on the x axis is the large change in acceleration that counts as a
		// shake.
		for (float x : new float[] { 0, 200 }) {
			shadowOf(sensors).sendSensorEventToListeners(
					SensorEventBuilder.newBuilder().setSensor(sensor).setValues(new float[] { x, 0, 0 }).build());
			// Real time passes between the two readings, so a listener that times readings by the
			// clock sees them as separate samples.
			Thread.sleep(100);
		}
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	@Test
	public void shakeWinsAPrizeShownInMyPrizes() throws Exception {
		ShakeActivity shake = openShake(6, 10);
		// The prize list loads asynchronously, so the test waits for the last listed prize before
		// checking the header text.
		TestSupport.waitFor(() -> shown(shake).contains("精美首饰盒"));
		assertShows(shake, "您今天还有3次免费摇奖机会\n本期奖品\n足金转运珠吊坠\n925银手链\n");

		shakePhone();
		TestSupport.waitFor(() -> shown(shake).contains("恭喜您获得一等奖\n足金转运珠吊坠\n您今天还有2次机会"));
		// The loading panel must be hidden again once the draw result is shown.
		assertEquals(View.GONE, shake.findViewById(R.id.ll_now_loding_layout).getVisibility());
		Vibrator vibrator = (Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE);
		// The win is signalled with a vibration pattern of two 500 ms pulses separated by 200 ms
		// pauses.
		assertArrayEquals(new long[] { 500, 200, 500, 200 }, shadowOf(vibrator).getPattern());

		// my prizes: the one prize of this member
		shake.findViewById(R.id.btn_gift_list).performClick();
		// Robolectric only records the started intent, so the next screen is built by hand from
		// it; the same pattern is used for every screen change below.
		Intent next = shadowOf(shake).getNextStartedActivity();
		ShakeListActivity list = Robolectric.buildActivity(ShakeListActivity.class, next).setup().get();
		TestSupport.waitFor(() -> shown(list).contains("足金转运珠吊坠"));
		assertShows(list, "一等奖\n足金转运珠吊坠\n");

		ListView rows = list.findViewById(R.id.listview);
		// The single row is the prize won above, and tapping it opens its detail screen.
		shadowOf(rows).performItemClick(0);
		ShakeDetailActivity detail = Robolectric
				.buildActivity(ShakeDetailActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
		assertShows(detail, "足金转运珠吊坠\n奖品未发，请耐心等待~\n");
		assertShows(detail, "价值680元，凭奖品编号到店领取");
	}

	@Test
	public void shakeGivesThreeTriesADayKeptOnThePhone() throws Exception {
		// Point 9999 never wins in this test: each of the three allowed draws ends with the
		// no-prize message.
		ShakeActivity shake = openShake(7, 9999);
		TestSupport.waitFor(() -> shown(shake).contains("精美首饰盒"));
		// The remaining-chance messages expected after the first, second and third draws, in that
		// order.
		String[] left = { "您今天还有2次机会", "您今天还有1次机会", "您今天已经没有摇奖机会了" };
		for (String message : left) {
			shakePhone();
			// The expected message is built from each entry in turn, so every draw must show the
			// next count down.
			TestSupport.waitFor(() -> shown(shake).contains("很遗憾\n没有中奖！\n" + message));
		}
		// the fourth shake is answered on the phone
		shakePhone();
		// Checked without waiting: once the three chances are used up, the refusal is shown
		// without a server round trip.
		assertShows(shake, "很抱歉！\n您今天的摇奖机会已用完，请明天再来吧");

		// A new screen for the same member (uid 7 is still in preferences) already knows the day's
		// chances are gone, so the count is kept on the device.
		ShakeActivity again = Robolectric.buildActivity(ShakeActivity.class).setup().get();
		assertShows(again, "您今天的摇奖机会已用完，请明天再来吧");
	}

	@Test
	public void shakeSpecialPrizeAndNoticesWithoutTheLoadingPanel() throws Exception {
		// a prize level beyond 一..七 is shown as 特别奖, as in my prizes
		ShakeActivity shake = openShake(6, 1855);
		shakePhone();
		TestSupport.waitFor(() -> shown(shake).contains("恭喜您获得特别奖\n店庆纪念奖\n"));
		ImageView picture = shake.findViewById(R.id.iv_image);
		// Waiting for the prize picture to load ensures the later check sees the no-chance picture
		// replace it, not an image that had not arrived yet.
		TestSupport.waitFor(() -> picture.getDrawable() != null);

		// no network: the notice shows the no-chance picture, not the prize of the last draw
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network is how the shadow connectivity manager reports that the device is
		// offline.
		shadowOf(cm).setActiveNetworkInfo(null);
		shakePhone();
		assertShows(shake, "很抱歉\n请检查您的网络~");
		assertEquals(View.GONE, shake.findViewById(R.id.ll_now_loding_layout).getVisibility());
		// The drawable is identified by the resource it was created from.
		assertEquals(R.drawable.shake_gift_nochance, shadowOf(picture.getDrawable()).getCreatedFromResId());

		// A uid of 0 is treated as not logged in.
		UserSP.updateInfoInt(app, "uId", 0);
		shakePhone();
		assertShows(shake, "很抱歉\n您还没有登录哦，请先登录！");
		assertEquals(View.GONE, shake.findViewById(R.id.ll_now_loding_layout).getVisibility());
	}

	// ---- funny pictures

	@Test
	@Config(qualifiers = "h2000dp")
	public void funnyPicturesNewestHotByDateAndPages() throws Exception {
		// The h2000dp screen is tall enough for the list to lay out every row, so shown() sees all
		// of the day groups.
		HappyDayActivity happy = Robolectric.buildActivity(HappyDayActivity.class).setup().get();
		TestSupport.waitFor(() -> shown(happy).contains("戴上这条手链"));
		// newest: the days run down to the newest, the latest picture last
		assertTrue(shown(happy).endsWith("2024年4月3日\n戴上这条手链，好运挡不住\n当程序员给女朋友挑钻戒\n"));

		// The second tab reorders the same pictures by popularity.
		happy.findViewById(R.id.radio_button1).performClick();
		TestSupport.waitFor(() -> shown(happy).endsWith("老板说金价要涨了\n猫咪也爱珍珠项链\n"));

		happy.findViewById(R.id.radio_button2).performClick();
		// The date picker opens as a popup window, which is found through the application shadow.
		PopupWindow wheels = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		View picker = wheels.getContentView();
		((WheelView) picker.findViewById(R.id.year)).setCurrentItem(2024 - 2010);
		((WheelView) picker.findViewById(R.id.month)).setCurrentItem(3);
		((WheelView) picker.findViewById(R.id.day)).setCurrentItem(0);
		// Wheel indexes are offsets from each wheel's first entry: year 14 past it, month index 3
		// and day index 0. The list is then expected to end with that day's group.
		picker.findViewById(R.id.submit).performClick();
		// Waits until the popular-tab content has been replaced, which shows that the date query
		// has been answered.
		TestSupport.waitFor(() -> !shown(happy).contains("老板说金价要涨了"));
		assertTrue(shown(happy).endsWith("2024年4月1日\n翡翠的十种看法\n玉石小知识：种水是什么\n"));
		assertFalse(shown(happy).contains("戴上这条手链"));

		// pulling down asks for the next page, which the day does not have
		ListView list = happy.findViewById(R.id.list);
		long t = SystemClock.uptimeMillis();
		// A drag straight down from y 10 to y 810 in ten 80-pixel moves over 200 ms is the pull
		// that asks for the next page.
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
		for (int i = 1; i <= 10; i++) {
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 100, 10 + i * 80, 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, 100, 810, 0));
		// The selected day has only one page, so the request ends with the last-page toast and the
		// rows already shown stay in place.
		TestSupport.waitFor(() -> "已是最后一页，没有更多数据".equals(ShadowToast.getTextOfLatestToast()));
		assertShows(happy, "翡翠的十种看法");

		// a picture opens its page
		ListView day = list.findViewById(R.id.list_item);
		// day is the nested list inside the first day group, and its first row is the picture
		// whose id 5 appears in the extras checked below.
		shadowOf(day).performItemClick(0);
		Intent page = shadowOf(happy).getNextStartedActivity();
		assertEquals(DisplayActivity.class.getName(), page.getComponent().getClassName());
		assertEquals("http://137.shop.example/AppInterface/ZiXunDetail.aspx?id=5&kcid=10000", page.getStringExtra("url"));
		assertEquals("http://img.shop.example/fun/5.png", page.getStringExtra("photoUrl"));
	}

	/** The app updated over a database of version 4 (before the comment tables): its steps run once each. */
	@Test
	@Config(qualifiers = "h2000dp")
	public void funnyPicturesAfterAnUpdateFromAnOldDatabase() {
		// The database file is created at version 4 before any screen opens it, so the app's
		// helper has to run its upgrade steps from that version.
		File file = app.getDatabasePath("fcwy.db");
		file.getParentFile().mkdirs();
		SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(file, null);
		old.setVersion(4);
		// Closed so that the app opens the file itself and sees the old version number.
		old.close();
		HappyDayActivity happy = Robolectric.buildActivity(HappyDayActivity.class).setup().get();
		TestSupport.waitFor(() -> shown(happy).contains("戴上这条手链"));
		// Rows stored after the upgrade show that the upgraded tables accept the loaded pictures.
		assertFalse(new DBLaugh(app).getLaughInfoGroup().isEmpty());
	}

	@Test
	public void funnyPicturesFromAPush() throws Exception {
		// A push opens the screen for a single picture set, id 7, instead of the tabbed lists.
		Intent push = new Intent(app, HappyDayActivity.class).putExtra("isPush", true).putExtra("id", 7);
		HappyDayActivity happy = Robolectric.buildActivity(HappyDayActivity.class, push).setup().get();
		TestSupport.waitFor(() -> shown(happy).contains("玉石小知识"));
		assertShows(happy, "消息中心");
		assertTrue(shown(happy).endsWith("2024年4月1日\n翡翠的十种看法\n玉石小知识：种水是什么\n"));
		// The tab header is hidden in push mode.
		assertEquals(View.GONE, happy.findViewById(R.id.tab_head).getVisibility());
		// back from a push goes to the home screen
		happy.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// Back from a push starts the home screen instead of simply closing.
		assertEquals(HomeActivity.class.getName(), shadowOf(happy).getNextStartedActivity().getComponent().getClassName());

		// a push whose set has no pictures
		Intent empty = new Intent(app, HappyDayActivity.class).putExtra("isPush", true).putExtra("id", 99);
		// Set id 99 has no pictures, so only the empty-result toast is expected.
		Robolectric.buildActivity(HappyDayActivity.class, empty).setup();
		TestSupport.waitFor(() -> "没有更多数据".equals(ShadowToast.getTextOfLatestToast()));
	}

	// ---- games

	private static void install(String pkg, int versionCode) {
		// Registers the package at the given version code so the game screen can compare it with
		// the version in its list.
		PackageInfo info = new PackageInfo();
		info.packageName = pkg;
		info.versionCode = versionCode;
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = pkg;
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
		// The launcher resolve info lets a launch-intent lookup for the package find pkg +
		// ".MainActivity", which the start-game click depends on.
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(pkg);
		ResolveInfo main = new ResolveInfo();
		main.activityInfo = new ActivityInfo();
		main.activityInfo.packageName = pkg;
		main.activityInfo.name = pkg + ".MainActivity";
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(launcher, main);
	}

	@Test
	public void gamesDownloadOpenUpdateAndStart() throws Exception {
		install("com.example.game.ringtoss", 1); // the list has version 2
		// The controller is kept so the screen can be paused and resumed after the update is
		// installed.
		ActivityController<GameCenterActivity> controller = Robolectric.buildActivity(GameCenterActivity.class).setup();
		GameCenterActivity games = controller.get();
		TestSupport.waitFor(() -> shown(games).contains("套圈高手"));
		// The three rows cover the three button states: not installed (download), web game (start)
		// and installed below the listed version (update).
		assertShows(games, "宝石消消乐\n经典三消，收集宝石换好礼\n下载游戏\n"
				+ "黄金矿工\n网页小游戏，无需下载\n开始游戏\n套圈高手\n套中戒指赢积分\n更新游戏\n");

		// download: UpdateService fetches the APK and opens the installer
		ListView list = games.findViewById(R.id.list);
		// Tapping a row that is not installed shows the background-download toast and switches
		// that row's button to the downloading state.
		shadowOf(list).performItemClick(0);
		assertEquals("后台下载中..", ShadowToast.getTextOfLatestToast());
		assertShows(games, "宝石消消乐\n经典三消，收集宝石换好礼\n正在下载\n");
		Intent download = shadowOf(games).getNextStartedService();
		assertEquals("http://game.portal-a.example/download/jewelmatch.apk", download.getStringExtra("url"));
		assertEquals("宝石消消乐", download.getStringExtra("name"));
		// The service is only recorded as started, so it is created and given one start command by
		// hand (flags 0, start id 1).
		Robolectric.buildService(UpdateService.class, download).create().startCommand(0, 1);
		File apk = new File(PathUtil.DOWNLOAD + "jewelmatch.apk");
		// The installer is started from the service, so it is looked for on the application
		// shadow, not on the activity.
		TestSupport.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		Intent installer = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals("application/vnd.android.package-archive", installer.getType());
		// The installer's data points at the downloaded file, and the size check below shows the
		// download wrote bytes.
		assertEquals(apk.getPath(), installer.getData().getPath());
		assertTrue(apk.length() > 0);

		// the web game opens in the app
		shadowOf(list).performItemClick(1);
		Intent web = shadowOf(games).getNextStartedActivity();
		assertEquals(DisplayActivity.class.getName(), web.getComponent().getClassName());
		assertEquals("http://game.portal-a.example/h5/goldrush/index.html", web.getStringExtra("url"));

		// once the update is installed the game starts
		install("com.example.game.ringtoss", 2);
		// Pausing and resuming makes the screen re-read installed versions; version 2 now matches
		// the list, so the button becomes start.
		controller.pause().resume();
		shadowOf(Looper.getMainLooper()).idle();
		assertShows(games, "套圈高手\n套中戒指赢积分\n开始游戏\n");
		shadowOf(list).performItemClick(2);
		// The started activity belongs to the game's package, resolved through the launcher entry
		// added in install.
		assertEquals("com.example.game.ringtoss", shadowOf(games).getNextStartedActivity().getPackage());
	}

	// ---- magazines

	@Test
	@Config(qualifiers = "h400dp")
	public void magazineDownloadsFromAScrolledShelfAndOpensInTheReader() throws Exception {
		// The h400dp screen is short enough that the shelf has to scroll to reach the seventh
		// issue.
		BookMarketActivity shelf = Robolectric.buildActivity(BookMarketActivity.class).setup().get();
		GridView grid = shelf.findViewById(R.id.book_Shelf);
		TestSupport.waitFor(() -> grid.getAdapter().getCount() == 7);
		// the oldest issue sits at the end of the shelf
		grid.setSelection(6);
		TestSupport.settle(200);
		assertTrue(grid.getFirstVisiblePosition() > 0);
		// Children are indexed from the first visible position; for example, if position 4 is
		// first visible, issue 6 is child 2.
		View row = grid.getChildAt(6 - grid.getFirstVisiblePosition());
		assertEquals("2014年第3期：珠宝生活", ((TextView) row.findViewById(R.id.text1)).getText());
		// The first tap starts the download, and the cover switches to the pause picture while it
		// runs.
		grid.performItemClick(row, 6, 6);
		ImageView cover = row.findViewById(R.id.imageview_1);
		assertEquals(R.drawable.cover_pause, shadowOf(cover.getDrawable()).getCreatedFromResId());

		// The plain cover returns when the download finishes, and the progress bar is then hidden.
		runUntil(() -> shadowOf(cover.getDrawable()).getCreatedFromResId() == R.drawable.cover);
		assertEquals(View.INVISIBLE, row.findViewById(R.id.progress1).getVisibility());
		for (int i = 0; i < 8; i++) {
			// Each of the eight pages is stored in the issue folder under the MD5 of its image
			// address.
			String url = "http://magazine.example/Magazine/pages/zbsh201403/2048/" + i + ".jpg";
			assertTrue(new File(PathUtil.BOOK_IMG + "zbsh201403/" + MD5.md5(url)).length() > 0);
		}

		// A second tap on a downloaded issue opens the reader with the page count and the folder
		// name.
		grid.performItemClick(row, 6, 6);
		Intent open = shadowOf(shelf).getNextStartedActivity();
		assertEquals(8, open.getIntExtra("total", 0));
		assertEquals("zbsh201403", open.getStringExtra("place"));
		BookActivity reader = Robolectric.buildActivity(BookActivity.class, open).setup().get();
		assertShows(reader, "珠宝生活");
		TextView page = reader.findViewById(R.id.tv_page);
		assertEquals("1/8", page.getText().toString());
		// The next-page button moves the counter from 1/8 to 2/8.
		reader.findViewById(R.id.btn_add).performClick();
		assertEquals("2/8", page.getText().toString());

		reader.findViewById(R.id.btn_page).performClick();
		PopupWindow pages = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		ListView pageList = pages.getContentView().findViewById(R.id.menu_pop_list);
		assertEquals(8, pageList.getAdapter().getCount());
		// List position 6 is page 7, because the counter is one-based.
		shadowOf(pageList).performItemClick(6);
		assertEquals("7/8", page.getText().toString());

		reader.findViewById(R.id.curl).performClick();
		PopupWindow browse = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(browse.isShowing());
		assertTrue(TestSupport.texts(browse.getContentView()).contains("1/1"));

		// a long press deletes the downloaded issue, and is not also a tap that opens it
		AdapterView.OnItemLongClickListener longClick = grid.getOnItemLongClickListener();
		assertTrue(longClick.onItemLongClick(grid, row, 6, 6));
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("成功删除数据", ShadowToast.getTextOfLatestToast());
		// After the delete is confirmed, the cover shows the download picture again and the issue
		// folder is gone.
		assertEquals(R.drawable.cover_down, shadowOf(cover.getDrawable()).getCreatedFromResId());
		assertFalse(new File(PathUtil.BOOK_IMG + "zbsh201403").exists());

		// downloaded again, it finishes while scrolled off the shelf
		grid.performItemClick(row, 6, 6);
		// Scrolling back to the top moves row 6 off screen while its new download runs.
		grid.setSelection(0);
		TestSupport.settle(200);
		assertTrue(grid.getLastVisiblePosition() < 6);
		BookEntity issue = (BookEntity) grid.getAdapter().getItem(6);
		// Download status 2 is the value this test waits for as finished; reaching it shows that
		// progress continues for a row that is off screen.
		runUntil(() -> issue.getDownStarus() == 2);
	}

	@Test
	public void magazineDownloadsStopTickingWhenTheShelfCloses() throws Exception {
		ActivityController<BookMarketActivity> controller = Robolectric.buildActivity(BookMarketActivity.class).setup();
		GridView grid = controller.get().findViewById(R.id.book_Shelf);
		TestSupport.waitFor(() -> grid.getAdapter().getCount() == 7);
		// two issues downloading, the first paused and resumed at once
		for (int position : new int[] { 0, 1, 0, 0 }) {
			// The sequence 0, 1, 0, 0 starts issue 0, starts issue 1, then pauses and resumes
			// issue 0.
			grid.performItemClick(grid.getChildAt(position), position, position);
		}
		controller.pause().stop().destroy();
		// Two seconds of looper time would deliver any progress message still queued after
		// destroy.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		Handler ticks = ReflectionHelpers.getField(controller.get(), "mHandler");
		// Progress ticks are checked as what-code 0 on the screen's handler, and none may remain
		// after destroy.
		assertFalse(ticks.hasMessages(0));
	}

	@Test
	public void magazineNotOnThePhoneIsNoBook() {
		// An issue id that was never stored on the device gives null, not an empty book.
		assertNull(new DBBook(app).getBookInfo(404));
	}

	// ---- photo print

	private static PrintPhotoActivity openPrint() {
		// A new screen each time, so the chat can be checked as loaded again from storage.
		return Robolectric.buildActivity(PrintPhotoActivity.class).setup().get();
	}

	private static void send(PrintPhotoActivity print, String text) {
		((EditText) print.findViewById(R.id.reply_edit)).setText(text);
		print.findViewById(R.id.send).performClick();
	}

	/** 添加照片: the picker hands a photo back, its cropped copy lying in the upload folder as the picker leaves it. */
	private static byte[] pickPhoto(PrintPhotoActivity print, String name) throws Exception {
		print.findViewById(R.id.add_photo).performClick();
		Intent picker = shadowOf(print).getNextStartedActivity();
		// A small 64x48 bitmap compressed to JPEG at quality 90 is the photo that gets sent.
		Bitmap photo = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
		ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
		photo.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
		new File(PathUtil.UPLOAD_IMAGE).mkdirs();
		// The cropped copy is written into the upload folder under the same file name as the
		// gallery path handed back.
		Files.write(new File(PathUtil.UPLOAD_IMAGE + name).toPath(), jpeg.toByteArray());
		shadowOf(print).receiveResult(picker, Activity.RESULT_OK,
				new Intent().putExtra("images", new String[] { "/sdcard/DCIM/" + name }));
		// The bytes are returned so a test can compare them with what the server received.
		return jpeg.toByteArray();
	}

	@Test
	public void photoPrintSendsAPhotoAndATextKeptAsAChat() throws Exception {
		PrintPhotoActivity print = openPrint();
		assertShows(print, "您好，欢迎使用照片打印功能！");
		// Sending an empty message only shows the prompt toast.
		send(print, "");
		assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());

		// the greeting row asks for a photo
		ListView chat = print.findViewById(R.id.list);
		// The greeting at row 0 opens the photo picker.
		shadowOf(chat).performItemClick(0);
		Intent picker = shadowOf(print).getNextStartedActivity();
		assertEquals(AddCutPhotoActivity.class.getName(), picker.getComponent().getClassName());
		byte[] sent = pickPhoto(print, "beach.jpg");
		TestSupport.waitFor(() -> shown(print).contains("恭喜您，今天的第1张照片已打印完成，请到前台领取"));
		// Fetching the printed image from the server and comparing bytes shows that the upload was
		// sent unchanged.
		HttpURLConnection printed = (HttpURLConnection) new URL("http://img.shop.example/print/1.jpg").openConnection();
		try (InputStream in = printed.getInputStream()) {
			assertArrayEquals(sent, in.readAllBytes());
		}

		send(print, "请帮我打印两份");
		TestSupport.waitFor(() -> shown(print).contains("留言已收到，已送打印机打印"));

		// a photo row shows the photo
		shadowOf(chat).performItemClick(1);
		Intent view = shadowOf(print).getNextStartedActivity();
		assertEquals(ViewPagerActivity.class.getName(), view.getComponent().getClassName());
		assertArrayEquals(new String[] { PathUtil.UPLOAD_IMAGE + "beach.jpg" }, view.getStringArrayExtra("strUrl"));

		// the chat comes back on the next visit
		String again = shown(openPrint());
		assertTrue(again.contains("恭喜您，今天的第1张照片已打印完成"));
		// The reloaded chat keeps the message before its reply.
		assertTrue(again.indexOf("请帮我打印两份") < again.indexOf("留言已收到，已送打印机打印"));
	}

	@Test
	public void photoPrintDeletesTheRightRowsAndLeavesOtherUploads() throws Exception {
		PrintPhotoActivity first = openPrint();
		pickPhoto(first, "one.jpg");
		TestSupport.waitFor(() -> shown(first).contains("今天的第1张照片"));

		// on the next visit the stored rows come first; a new photo is then deleted with its reply
		PrintPhotoActivity second = openPrint();
		pickPhoto(second, "two.jpg");
		TestSupport.waitFor(() -> shown(second).contains("今天的第2张照片"));
		ListView chat = second.findViewById(R.id.list);
		// Position 2 is the new photo after the two stored rows; confirming the delete removes it
		// together with its reply and leaves 2 rows.
		assertTrue(chat.getOnItemLongClickListener().onItemLongClick(chat, null, 2, 2));
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2, chat.getAdapter().getCount());

		PrintPhotoActivity third = openPrint();
		// The deletion is also kept in storage, so a new visit shows only the first photo and its
		// reply.
		assertShows(third, "今天的第1张照片");
		assertFalse(shown(third).contains("今天的第2张照片"));
		assertEquals(2, ((ListView) third.findViewById(R.id.list)).getAdapter().getCount());

		// leaving removes this screen's photo copies, not those of a queued product release
		File release = new File(PathUtil.UPLOAD_IMAGE + "release-1.jpg");
		Files.write(release.toPath(), new byte[] { 1, 2, 3 });
		pickPhoto(third, "three.jpg");
		TestSupport.waitFor(() -> shown(third).contains("今天的第3张照片"));
		// Leaving the screen removes the photo copies it added but must not touch the other file.
		third.onBackPressed();
		assertFalse(new File(PathUtil.UPLOAD_IMAGE + "three.jpg").exists());
		assertTrue(release.exists());
	}
}
