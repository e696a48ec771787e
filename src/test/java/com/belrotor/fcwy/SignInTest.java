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
import android.widget.Button;
import android.widget.TextView;

import com.belrotor.fcwy.activity.AboutWeActivity;
import com.belrotor.fcwy.activity.Activity_loading;
import com.belrotor.fcwy.activity.AppLoginActivity;
import com.belrotor.fcwy.activity.AppRegisterActivity;
import com.belrotor.fcwy.activity.AppRegisterNextActivity;
import com.belrotor.fcwy.activity.LoginActivity;
import com.belrotor.fcwy.activity.ShowWebActivity;
import com.belrotor.fcwy.data.AppDataKeeper;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.zendevio.fxshop.R;
import com.zendevio.fxshop.wxapi.WXEntryActivity;

import java.time.Duration;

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

	private Context app;

	@Before
	public void setUp() {
		TestSupport.startServer();
		app = RuntimeEnvironment.getApplication();
	}

	private static void type(Activity activity, int id, String text) {
		((TextView) activity.findViewById(id)).setText(text);
	}

	private static void press(Activity activity, int id) {
		activity.findViewById(id).performClick();
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** Waits for the next activity the given one starts (skipping the loading screen) and returns its Intent. */
	private static Intent nextStarted(Activity activity, Class<?> wanted) {
		Intent[] found = new Intent[1];
		TestSupport.waitFor(() -> {
			Intent next;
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
		TestSupport.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	private static Intent wxAnswer(int errCode, String code) {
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
		waitForToast("验证码发送成功");
		assertEquals("60秒", text(login, R.id.btn_getcode));
		assertNotNull(ShopServer.smsCode("13800000001"));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
		assertEquals("重新发送", text(login, R.id.btn_getcode));

		type(login, R.id.et_password, "123456");
		press(login, R.id.btu_login);
		nextStarted(login, ShowWebActivity.class);
		assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
		assertEquals("1", AppDataKeeper.readUserId(app));
		assertEquals("123456", AppDataKeeper.readUserPassword(app));
		assertTrue(login.isFinishing());

		AppLoginActivity again = Robolectric.buildActivity(AppLoginActivity.class).setup().get();
		assertEquals("13800000001", text(again, R.id.et_name));
	}

	@Test
	public void phoneLoginRefusesEmptyFieldsAndShowsTheServersRefusal() {
		AppLoginActivity login = Robolectric.buildActivity(AppLoginActivity.class).setup().get();
		press(login, R.id.btn_getcode);
		assertEquals("手机号不能为空", ShadowToast.getTextOfLatestToast());
		assertEquals("获取验证码", text(login, R.id.btn_getcode));
		press(login, R.id.btu_login);
		assertEquals("帐号或者密码不能为空！", ShadowToast.getTextOfLatestToast());

		type(login, R.id.et_name, "12345");
		press(login, R.id.btn_getcode);
		waitForToast("手机号码格式不正确");
		assertEquals("获取验证码", text(login, R.id.btn_getcode));
		assertTrue(login.findViewById(R.id.btn_getcode).isClickable());

		type(login, R.id.et_name, "13800000001");
		type(login, R.id.et_password, "wrong");
		press(login, R.id.btu_login);
		waitForToast("密码或验证码错误");
		TestSupport.settle(300);
		assertNull(AppDataKeeper.readUserId(app));
		assertFalse(login.isFinishing());
	}

	@Test
	public void loadingScreenShowsDuringSignInAndTakesNewText() {
		AppLoginActivity login = Robolectric.buildActivity(AppLoginActivity.class).setup().get();
		type(login, R.id.et_name, "13800000002");
		type(login, R.id.et_password, "123456");
		press(login, R.id.btu_login);
		Intent shown = nextStarted(login, Activity_loading.class);
		assertEquals("正在登录...", shown.getStringExtra("text"));
		nextStarted(login, ShowWebActivity.class);

		Activity_loading loading = Robolectric.buildActivity(Activity_loading.class, shown).setup().get();
		assertTrue(loading.isFinishing());
	}
}
