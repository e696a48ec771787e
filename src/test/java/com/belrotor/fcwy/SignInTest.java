/*
 * Robolectric tests drive the phone sign-in, the two registration steps, WeChat sign-in, the
 * loading screen and signing out against the ShopServer that setUp starts before each test. Each
 * test builds activities, types into their views and clicks them, then runs the main looper until
 * the expected toast, started activity or dialog appears. Results are checked through ShadowToast,
 * the Intents each activity starts, SMS codes read back from ShopServer, and the values
 * AppDataKeeper keeps in the application context. Activities are never launched by the framework:
 * each test builds the next one from the Intent that nextStarted returns.
 */
package com.belrotor.fcwy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.belrotor.fcwy.activity.AboutWeActivity;
import com.belrotor.fcwy.activity.Activity_loading;
import com.belrotor.fcwy.activity.AppLoginActivity;
import com.belrotor.fcwy.activity.AppRegisterActivity;
import com.belrotor.fcwy.activity.AppRegisterNextActivity;
import com.belrotor.fcwy.activity.LoginActivity;
import com.belrotor.fcwy.activity.ShowWebActivity;
import com.belrotor.fcwy.data.AppDataKeeper;
import com.belrotor.fcwy.json.JsonParser;
import com.belrotor.fcwy.util.HLoading;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.zendevio.fxshop.R;
import com.zendevio.fxshop.wxapi.WXEntryActivity;

import java.time.Duration;

import org.json.JSONObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import shopserver.ShopServer;

/** Sign-in and registration: phone login, the two registration steps, WeChat sign-in, the loading screen, signing out. */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {

	/**
	 * The application context that AppDataKeeper reads from and writes to, so assertions see what
	 * the activities stored.
	 */
	private Context app;

	@Before
	public void setUp() {
		// Started before any activity is built, because the activities send their requests to this
		// server.
		TestSupport.startServer();
		app = RuntimeEnvironment.getApplication();
	}

	/**
	 * Every id passed here must name a TextView or a subclass, or the cast fails.
	 */
	private static void type(Activity activity, int id, String text) {
		((TextView) activity.findViewById(id)).setText(text);
	}

	private static void press(Activity activity, int id) {
		activity.findViewById(id).performClick();
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** Waits for the condition, letting the app's clock run too (its replies are shown after postDelayed). */
	private static void waitFor(java.util.function.BooleanSupplier condition) {
		// Each poll advances the paused main looper by 50 ms before checking, so delayed posts and
		// countdown ticks run while the test waits.
		TestSupport.waitFor(() -> {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			return condition.getAsBoolean();
		});
	}

	/** Waits for the next activity the given one starts (skipping the loading screen) and returns its Intent. */
	private static Intent nextStarted(Activity activity, Class<?> wanted) {
		// A one-element array lets the lambda hand its match back to the caller.
		Intent[] found = new Intent[1];
		waitFor(() -> {
			Intent next;
			// Drains every start the activity has queued and discards those of other classes, such
			// as the loading screen. A discarded Intent cannot be fetched again, so the wanted
			// class must be asked for in the order of starting.
			while ((next = shadowOf(activity).getNextStartedActivity()) != null) {
				if (next.getComponent().getClassName().equals(wanted.getName())) {
					found[0] = next;
					return true;
				}
			}
			return false;
		});
		return found[0];
	}

	private static void waitForToast(String text) {
		waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** WeChat's answer to a sign-in request, as the Intent that reaches WXEntryActivity. */
	static Intent wxAnswer(int errCode, String code) {
		// The extras mimic what the WeChat SDK puts in the Intent it delivers, so WXEntryActivity
		// reads them as a sign-in answer with the given error code and auth code.
		Intent answer = new Intent(RuntimeEnvironment.getApplication(), WXEntryActivity.class);
		answer.putExtra("_wxapi_command_type", 1);
		answer.putExtra("_wxapi_baseresp_errcode", errCode);
		answer.putExtra("_wxapi_sendauth_resp_token", code);
		return answer;
	}

	@Test
	public void phoneLoginCountsDownSignsInAndRemembersTheMobile() {
		AppLoginActivity login = Robolectric.buildActivity(AppLoginActivity.class).setup().get();
		type(login, R.id.et_name, "13800000001");
		press(login, R.id.btn_getcode);
		// Runs the posted tasks so the first countdown tick shows before the text is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("60秒", text(login, R.id.btn_getcode));
		assertFalse(login.findViewById(R.id.btn_getcode).isClickable());
		waitForToast("验证码发送成功");
		// The server records the code it sent, so tests can read it instead of receiving an SMS.
		assertNotNull(ShopServer.smsCode("13800000001"));
		// Moving the clock 61 s ahead passes the whole 60-second countdown, so the button shows
		// its resend text.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
		assertEquals("重新发送", text(login, R.id.btn_getcode));

		type(login, R.id.et_password, "123456");
		press(login, R.id.btu_login);
		nextStarted(login, ShowWebActivity.class);
		assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
		// The id is what the server holds for this mobile, stored by the login reply.
		assertEquals("1", AppDataKeeper.readUserId(app));
		assertEquals("123456", AppDataKeeper.readUserPassword(app));
		assertTrue(login.isFinishing());

		// A fresh login screen pre-fills the mobile remembered from the previous sign-in.
		AppLoginActivity again = Robolectric.buildActivity(AppLoginActivity.class).setup().get();
		assertEquals("13800000001", text(again, R.id.et_name));
	}

	@Test
	public void phoneLoginRefusesEmptyFieldsAndShowsTheServersRefusal() {
		AppLoginActivity login = Robolectric.buildActivity(AppLoginActivity.class).setup().get();
		// Empty-field checks toast at once, without waiting, so the toast is read directly.
		press(login, R.id.btn_getcode);
		assertEquals("手机号不能为空", ShadowToast.getTextOfLatestToast());
		assertEquals("获取验证码", text(login, R.id.btn_getcode));
		press(login, R.id.btu_login);
		assertEquals("帐号或者密码不能为空！", ShadowToast.getTextOfLatestToast());

		type(login, R.id.et_name, "12345");
		press(login, R.id.btn_getcode);
		// This refusal arrives later, so the test waits for it, and the button must come back
		// clickable with its original text.
		waitForToast("手机号码格式不正确");
		assertEquals("获取验证码", text(login, R.id.btn_getcode));
		assertTrue(login.findViewById(R.id.btn_getcode).isClickable());

		type(login, R.id.et_name, "13800000001");
		type(login, R.id.et_password, "wrong");
		press(login, R.id.btu_login);
		waitForToast("密码或验证码错误");
		// Gives any late reply time to arrive, so the null id and unfinished activity below really
		// show that nothing was stored.
		TestSupport.settle(300);
		assertNull(AppDataKeeper.readUserId(app));
		assertFalse(login.isFinishing());
	}

	@Test
	public void loadingScreenShowsDuringSignInTakesNewTextAndCloses() throws Exception {
		AppLoginActivity login = Robolectric.buildActivity(AppLoginActivity.class).setup().get();
		type(login, R.id.et_name, "13800000002");
		type(login, R.id.et_password, "123456");
		press(login, R.id.btu_login);
		// Lets the background request finish, so its loading start and its reply are both queued
		// on the main looper.
		Thread.sleep(1500); // the request runs; its StartLoading and, after it, its reply wait on the main thread
		Intent shown;
		// Running one task at a time stops at the loading screen's start, before the queued reply
		// can run and close it.
		do {
			shadowOf(Looper.getMainLooper()).runOneTask();
			shown = shadowOf(login).getNextStartedActivity();
		} while (shown == null);
		assertEquals(Activity_loading.class.getName(), shown.getComponent().getClassName());
		// created now, before the reply (setup() would run the waiting reply first)
		Activity_loading loading = Robolectric.buildActivity(Activity_loading.class, shown).create().start().resume().get();
		assertEquals("正在登录...", text(loading, R.id.tv_loading));
		assertFalse(loading.isFinishing());

		// a second caller while it is shown changes its text by broadcast instead of opening another one
		HLoading.StartLoading(login, "注册中...");
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("注册中...", text(loading, R.id.tv_loading));
		assertNull(shadowOf(login).getNextStartedActivity());

		// the reply closes it
		nextStarted(login, ShowWebActivity.class);
		assertTrue(loading.isFinishing());
	}

	@Test
	public void loadingScreenCreatedAfterAFastReplyClosesAtOnce() {
		AppLoginActivity login = Robolectric.buildActivity(AppLoginActivity.class).setup().get();
		type(login, R.id.et_name, "13800000002");
		type(login, R.id.et_password, "123456");
		press(login, R.id.btu_login);
		// Both Intents are collected before the loading activity exists, so the reply has already
		// come by the time it is created.
		Intent shown = nextStarted(login, Activity_loading.class);
		nextStarted(login, ShowWebActivity.class);
		Activity_loading loading = Robolectric.buildActivity(Activity_loading.class, shown).setup().get();
		// A loading screen created after its work is done finishes in its own setup.
		assertTrue(loading.isFinishing());
	}

	@Test
	public void registerStepOneChecksTheCodeAndGoesOnWithTheMobile() {
		AppLoginActivity login = Robolectric.buildActivity(AppLoginActivity.class).setup().get();
		press(login, R.id.tv_register);
		// The step is built from the Intent the login screen started, as the framework would.
		AppRegisterActivity first = Robolectric.buildActivity(AppRegisterActivity.class,
				nextStarted(login, AppRegisterActivity.class)).setup().get();
		press(first, R.id.tv_getcode);
		assertEquals("手机号不能为空", ShadowToast.getTextOfLatestToast());
		type(first, R.id.et_mobile, "13700000009");
		press(first, R.id.tv_getcode);
		waitForToast("验证码发送成功");
		press(first, R.id.btu_next);
		assertEquals("手机号或者验证码不能为空！", ShadowToast.getTextOfLatestToast());
		String code = ShopServer.smsCode("13700000009");
		// Adding a digit makes a code that cannot match the one sent.
		type(first, R.id.et_code, code + "1");
		press(first, R.id.btu_next);
		waitForToast("验证码错误");

		type(first, R.id.et_code, code);
		press(first, R.id.btu_next);
		// Step 2 gets the checked mobile as the "mobile" extra.
		Intent next = nextStarted(first, AppRegisterNextActivity.class);
		assertEquals("13700000009", next.getStringExtra("mobile"));
	}

	/** Step 1 as a user does it; returns step 2 started with the checked mobile. */
	private AppRegisterNextActivity stepTwo(String mobile) {
		// Built directly rather than from the login screen; the mobile must be unused so the
		// server sends it a code.
		AppRegisterActivity first = Robolectric.buildActivity(AppRegisterActivity.class).setup().get();
		type(first, R.id.et_mobile, mobile);
		press(first, R.id.tv_getcode);
		waitForToast("验证码发送成功");
		type(first, R.id.et_code, ShopServer.smsCode(mobile));
		press(first, R.id.btu_next);
		return Robolectric.buildActivity(AppRegisterNextActivity.class,
				nextStarted(first, AppRegisterNextActivity.class)).setup().get();
	}

	/** Step 2 with the password abc123 and an invitation, confirmed for WeChat, which gives its answer. */
	private static void finishStepTwo(AppRegisterNextActivity second, String invitation, Intent weChatAnswer) {
		type(second, R.id.et_set_password, "abc123");
		type(second, R.id.et_comfirm_password, "abc123");
		type(second, R.id.et_invitationcode, invitation);
		press(second, R.id.btu_login_finish);
		// Accepts the dialog asking for WeChat authorisation; only then does the app wait for
		// WeChat's answer.
		latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Delivering the answer makes the app go on with registration.
		Robolectric.buildActivity(WXEntryActivity.class, weChatAnswer).setup();
	}

	private static AlertDialog latestDialog() {
		return (AlertDialog) ShadowAlertDialog.getLatestDialog();
	}

	@Test
	public void registerStepTwoMakesTheAccountAfterWeChatAndSignsIn() {
		AppRegisterNextActivity second = stepTwo("13700000008");
		// The plus, ampersand and equals signs check that the password reaches the server and
		// storage unchanged; the sign-in at the end proves the server kept it as typed.
		type(second, R.id.et_set_password, "a+b&c=1");
		type(second, R.id.et_comfirm_password, "a+b&c=1");
		type(second, R.id.et_invitationcode, "13800000001");
		press(second, R.id.btu_login_finish);
		AlertDialog ask = latestDialog();
		assertEquals("登录需微信授权,请跳转后点击确认登录",
				((TextView) ask.findViewById(android.R.id.message)).getText().toString());
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

		// the stand-in WeChat answers the authorisation as cancelled: the app registers without a WeChat account
		Robolectric.buildActivity(WXEntryActivity.class, wxAnswer(BaseResp.ErrCode.ERR_USER_CANCEL, null)).setup();
		nextStarted(second, ShowWebActivity.class);
		assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
		assertEquals("8", AppDataKeeper.readUserId(app));
		assertEquals("a+b&c=1", AppDataKeeper.readUserPassword(app));
		assertTrue(second.isFinishing());
		// Step 1 is reached through its static instance and must be finished too, so going back
		// does not return to it.
		assertTrue(AppRegisterActivity.instance.isFinishing());

		AppLoginActivity login = Robolectric.buildActivity(AppLoginActivity.class).setup().get();
		type(login, R.id.et_name, "13700000008");
		type(login, R.id.et_password, "a+b&c=1");
		press(login, R.id.btu_login);
		waitForToast("登录成功");
	}

	@Test
	public void registerStepTwoWithWeChatAuthorisedMakesTheAccountOfTheWeChatUser() {
		AppRegisterNextActivity second = stepTwo("13700000005");
		// An authorised code the server knows, so its WeChat profile is attached to the new
		// account.
		finishStepTwo(second, "13800000001", wxAnswer(BaseResp.ErrCode.ERR_OK, "wxcode-newcomer"));
		nextStarted(second, ShowWebActivity.class);
		assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
		// the member that the WeChat sign-in made (8) gets the mobile
		assertEquals("8", AppDataKeeper.readUserId(app));
		// The openid and nickname come from the WeChat profile tied to the code.
		assertEquals("oWX0100", AppDataKeeper.readOpenId(app));
		assertEquals("新客阿丽", AppDataKeeper.readNickName(app));
	}

	@Test
	public void registerStepTwoRefusesBadPasswordsAndAsksAboutAMissingInvitation() {
		// Built with the mobile extra directly, skipping step 1, since only local checks are
		// tested.
		AppRegisterNextActivity second = Robolectric.buildActivity(AppRegisterNextActivity.class,
				new Intent(app, AppRegisterNextActivity.class).putExtra("mobile", "13700000007")).setup().get();
		press(second, R.id.btu_login_finish);
		assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast());
		// Five characters, one short of the minimum of six.
		type(second, R.id.et_set_password, "abc12");
		type(second, R.id.et_comfirm_password, "abc12");
		press(second, R.id.btu_login_finish);
		assertEquals("密码不能少于6位", ShadowToast.getTextOfLatestToast());
		// The passwords now differ in their last character.
		type(second, R.id.et_comfirm_password, "abc124");
		type(second, R.id.et_set_password, "abc123");
		press(second, R.id.btu_login_finish);
		assertEquals("密码不一致，请重新输入", ShadowToast.getTextOfLatestToast());
		// None of the three refusals opens a dialog.
		assertNull(ShadowAlertDialog.getLatestDialog());

		type(second, R.id.et_comfirm_password, "abc123");
		press(second, R.id.btu_login_finish);
		// With valid matching passwords and no invitation, a dialog asks whether to go on instead
		// of refusing.
		AlertDialog ask = latestDialog();
		assertEquals("推荐码为空，将无法领取相关优惠！\n是否继续下一步？",
				((TextView) ask.findViewById(android.R.id.message)).getText().toString());
		assertEquals("返回输入", ask.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
	}

	@Test
	public void registerStepTwoShowsTheServersRefusalOfABadInvitation() {
		AppRegisterNextActivity second = stepTwo("13700000006");
		// The server refuses this invitation after WeChat answers, so nothing is stored and step 2
		// stays open.
		finishStepTwo(second, "99999", wxAnswer(BaseResp.ErrCode.ERR_USER_CANCEL, null));
		waitForToast("推荐码无效");
		assertNull(AppDataKeeper.readUserId(app));
		assertFalse(second.isFinishing());
	}

	/** The forgotten-password answer: status true with no result, or an empty one, is a refusal. */
	@Test
	public void forgottenPasswordAnswerWithoutResultIsARefusal() throws Exception {
		// Both a missing result and an empty result array must give isSuccess false even with
		// status true.
		assertFalse(JsonParser.forgetPwd(new JSONObject("{\"status\":\"true\"}")).isSuccess());
		assertFalse(JsonParser.forgetPwd(new JSONObject("{\"status\":\"true\",\"result\":[]}")).isSuccess());
	}

	@Test
	public void weChatSignInShowsCancelledDeniedAndRefusedAnswers() {
		AppLoginActivity phone = Robolectric.buildActivity(AppLoginActivity.class).setup().get();
		// This button leads to the WeChat sign-in screen and finishes the phone screen.
		press(phone, R.id.iv_quitelogin);
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class,
				nextStarted(phone, LoginActivity.class)).setup().get();
		assertTrue(phone.isFinishing());
		press(login, R.id.iv_login);

		// WXEntryActivity finishes itself after handling any answer, here a cancellation whose
		// toast comes later.
		WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class,
				wxAnswer(BaseResp.ErrCode.ERR_USER_CANCEL, null)).setup().get();
		assertTrue(entry.isFinishing());
		waitForToast("微信授权已取消");

		// A denied answer toasts right away.
		Robolectric.buildActivity(WXEntryActivity.class, wxAnswer(BaseResp.ErrCode.ERR_AUTH_DENIED, null)).setup();
		assertEquals("认证失败", ShadowToast.getTextOfLatestToast());

		// an authorised answer whose code WeChat's token exchange does not know
		Robolectric.buildActivity(WXEntryActivity.class, wxAnswer(BaseResp.ErrCode.ERR_OK, "wxcode-unknown")).setup();
		// An authorised answer toasts at once; the server's error for the unknown code only comes
		// later.
		assertEquals("授权登录成功", ShadowToast.getTextOfLatestToast());
		waitForToast("[40029]invalid code");
		// No token is stored and the sign-in screen stays open for another attempt.
		assertNull(AppDataKeeper.readToken(app));
		assertFalse(login.isFinishing());
	}

	@Test
	public void weChatSignInSignsTheMemberInWithTheWeChatProfile() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		press(login, R.id.iv_login);
		// The server ties this code to member 3 and its profile.
		Robolectric.buildActivity(WXEntryActivity.class, wxAnswer(BaseResp.ErrCode.ERR_OK, "wxcode-xiaomei")).setup();
		nextStarted(login, ShowWebActivity.class);
		assertEquals("3", AppDataKeeper.readUserId(app));
		assertEquals("oWX0003", AppDataKeeper.readOpenId(app));
		assertEquals("小美美", AppDataKeeper.readNickName(app));
		assertTrue(login.isFinishing());
	}

	@Test
	public void signingOutFromAboutUsLeadsToSigningInAgain() {
		// Writing a user id and mobile fakes a signed-in member.
		AppDataKeeper.writeUserId(app, "3");
		AppDataKeeper.writeUserName(app, "13800000003");
		AboutWeActivity about = Robolectric.buildActivity(AboutWeActivity.class).setup().get();
		// A long press on the logo signs out: the id is cleared and the screen finishes, opening
		// phone sign-in.
		about.findViewById(R.id.imgv_logo).performLongClick();
		assertNull(AppDataKeeper.readUserId(app));
		assertTrue(about.isFinishing());
		AppLoginActivity login = Robolectric.buildActivity(AppLoginActivity.class,
				nextStarted(about, AppLoginActivity.class)).setup().get();
		// The mobile written before is not pre-filled after signing out.
		assertEquals("", text(login, R.id.et_name));
		type(login, R.id.et_name, "13800000003");
		type(login, R.id.et_password, "123456");
		press(login, R.id.btu_login);
		nextStarted(login, ShowWebActivity.class);
		assertEquals("3", AppDataKeeper.readUserId(app));
	}
}
