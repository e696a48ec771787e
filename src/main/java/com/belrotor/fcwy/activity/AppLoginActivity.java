/*
 * A phone-number login screen: it can request an SMS code and log in with a number and password
 * over HTTP. Requesting a code starts GetSendSms and a 60-second TimeCount, which blocks the code
 * button and shows the seconds left. If no reply arrives, or the reply lacks the expected message,
 * the countdown is cancelled and the button restored. Login runs GetLogin with the trimmed number
 * and password. On a "succ" reply it stores the user id and password, opens ShowWebActivity and
 * finishes. The last typed number is saved and prefilled next time.
 */
package com.belrotor.fcwy.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrotor.fcwy.app.InitApplication;
import com.belrotor.fcwy.data.AppDataKeeper;
import com.belrotor.fcwy.data.sp.UserSP;
import com.belrotor.fcwy.net.NetAsyncTask;
import com.belrotor.fcwy.util.HLoading;
import com.belrotor.fcwy.util.HToast;
import com.belrotor.fcwy.view.EditTextWithDelete;
import com.zendevio.fxshop.R;

import org.json.JSONException;
import org.json.JSONObject;

import java.net.URLEncoder;

public class AppLoginActivity extends Activity implements View.OnClickListener {
	private Context context = AppLoginActivity.this;
	private TextView tv_register;
	private ImageView iv_quitelogin;
	private Button btn_getcode;
	private EditTextWithDelete et_name, et_password;
	private Button btu_login;
	/**
	 * Created once in init. Calling start on it again restarts the same 60-second countdown.
	 */
	private TimeCount time;
	/**
	 * Written on each click and read directly by GetSendSms's network step.
	 */
	private String mobile;
	/**
	 * Kept so a successful login can store it.
	 */
	private String password;
	private String user_id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_applogin);
		init();
	}

	private void init() {
		InitApplication.getInstance().addActivity(this);
		tv_register = (TextView) findViewById(R.id.tv_register);
		iv_quitelogin = (ImageView) findViewById(R.id.iv_quitelogin);
		btn_getcode = (Button) findViewById(R.id.btn_getcode);
		et_name = (EditTextWithDelete) findViewById(R.id.et_name);
		et_password = (EditTextWithDelete) findViewById(R.id.et_password);
		btu_login = (Button) findViewById(R.id.btu_login);
		time = new TimeCount(60000, 1000); // 实例化TimeCount计时类，参数1表示总体时间为60秒，参数2表示每1秒响应一次
		// Prefills the number saved at the last login attempt.
		et_name.setText(AppDataKeeper.readUserName(context));
		tv_register.setOnClickListener(this);
		btu_login.setOnClickListener(this);
		iv_quitelogin.setOnClickListener(this);
		btn_getcode.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.btn_getcode:
			mobile = et_name.getText().toString().trim();
			if (!TextUtils.isEmpty(mobile)) {
				new GetSendSms(mHandler).execute(mobile);
				// The countdown starts with the request, before any reply; GetSendSms cancels it
				// if sending fails.
				time.start(); // 开始计时
			} else {
				HToast.makeToast(context, "手机号不能为空");
			}
			break;
		case R.id.btu_login:
			mobile = et_name.getText().toString().trim();
			password = et_password.getText().toString().trim();
			// Saved before the empty check, so even an empty entry replaces the stored name.
			AppDataKeeper.writeUserName(context, mobile);
			if (!TextUtils.isEmpty(mobile) && !TextUtils.isEmpty(password)) {
				new GetLogin(mHandler).execute(mobile, password);
			} else {
				HToast.makeToast(context, "帐号或者密码不能为空！");
			}
			break;
		case R.id.tv_register:
			Intent registerIntent = new Intent(context, AppRegisterActivity.class);
			startActivity(registerIntent);
			// Finishing here means back from the next screen does not return to this one.
			finish();
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			break;
		case R.id.iv_quitelogin:
			Intent loginIntent = new Intent(context, LoginActivity.class);
			startActivity(loginIntent);
			finish();
			break;
		}
	}

	/**
	 * Drives the resend lockout on btn_getcode. onFinish restores the button once the full time
	 * has passed.
	 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {

			super(millisInFuture, countDownInterval); // 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			btn_getcode.setText("重新发送");
			btn_getcode.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			btn_getcode.setClickable(false);
			// Integer division truncates; for example, 59400 ms left shows as 59 seconds.
			btn_getcode.setText(millisUntilFinished / 1000 + "秒");
		}
	}

	private class GetSendSms extends NetAsyncTask {
		String jsonresult;

		public GetSendSms(Handler uiHandler) {
			super(uiHandler);
			setDialogId(1);
		}

		@Override
		protected String handleNetworkProcess(String... args) throws Exception {
			String url = "http://uapi.shop.example/api/SendSms/SendSms?mobile="
					+ URLEncoder.encode(mobile, "UTF-8");
			jsonresult = httptask.getPersonCenterInfo(url);
			System.out.println("jsonresult" + jsonresult);
			// "0" means a body came back and "1" means none did; handleResult interprets the
			// content.
			return (jsonresult != null) ? "0" : "1";
		}

		@Override
		protected void handlePreExecute() {
		}

		@SuppressWarnings("static-access")
		@Override
		protected void handleResult() {
			try {
				if (jsonresult != null) {
					JSONObject jinfo = new JSONObject(jsonresult)
							.getJSONObject("message");
					String msg = jinfo.getString("msg");
					// Success is recognised only by an exact match of the server text. Any other
					// text cancels the timer and resets the button, and the text is shown either
					// way.
					if (!msg.equals("验证码发送成功")) {
						time.cancel();
						btn_getcode.setText(R.string.get_random_code);
						btn_getcode.setClickable(true);
					}
					HToast.makeToast(context, msg);
				} else {
					String msg = getResources().getString(R.string.not_network);
					HToast.makeToast(context, msg);
					time.cancel();
					btn_getcode.setText(R.string.get_random_code);
					btn_getcode.setClickable(true);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	private class GetLogin extends NetAsyncTask {
		String jsonresult;

		public GetLogin(Handler uiHandler) {
			super(uiHandler);
			setDialogId(1);
		}

		@Override
		protected String handleNetworkProcess(String... args) throws Exception {
			// The loading indicator started here is stopped at the start of handleResult.
			HLoading.StartLoading(context, "正在登录...");
			String url = "http://uapi.shop.example/api/User/Login?" + "LoginName="
					+ URLEncoder.encode(args[0], "UTF-8") + "&pwd=" + URLEncoder.encode(args[1], "UTF-8");
			jsonresult = httptask.getPersonCenterInfo(url);
			System.out.println("jsonresult" + jsonresult);
			return (jsonresult != null) ? "0" : "1";
		}

		@Override
		protected void handlePreExecute() {
		}

		@Override
		protected void handleResult() {
			HLoading.StopLoading();
			// The reply is handled 100 ms later in a runnable posted to mHandler, on the thread
			// mHandler belongs to.
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					try {
						if (jsonresult != null) {
							JSONObject jinfo = new JSONObject(jsonresult).getJSONObject("message");
							String result = jinfo.getString("msg");
							// "userId" is read before the toast, so a reply without it throws and
							// nothing is shown.
							String userId = jinfo.getString("userId");
							HToast.makeToast(context, result);
							boolean success = jinfo.getBoolean("succ");
							// When "succ" is false only the server message is shown and the screen
							// stays.
							if (success) {
								AppDataKeeper.writeUserId(context, userId);
								AppDataKeeper.writeUserPassword(context,password);
								Intent intent = new Intent(context,ShowWebActivity.class);
								startActivity(intent);
								// Cancelling the timer stops it from updating the button after the
								// screen finishes.
								time.cancel();
								UserSP.updateMainUrl(context, null);
								finish();
								overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
							}
						} else {
							String msg = getResources().getString(R.string.not_network);
							HToast.makeToast(context, msg);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}, 100);
		}
	}

	/**
	 * Serves as the UI handler for both tasks and as the target for the delayed login handling.
	 */
	private final Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
		}
	};

}
