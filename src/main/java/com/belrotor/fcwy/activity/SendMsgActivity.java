/*
 * Lets the user write a title and content and send them as a push message, with a per-day send
 * count kept in key-value storage. A click on the send button loads the stored date and count,
 * resets both when the date is not today, and blocks the send once the count reaches
 * Constant.MAX_PUSH_COUNT_DAY. Otherwise the input is checked and a confirm dialog starts
 * NetThread. On an errcode of zero, NetThread shows a success dialog and stores the count plus
 * one. mHandler shows and closes the progress dialog and toasts for the tasks, and BarcodeThread
 * toasts whether a product code is free.
 */
package com.belrotor.fcwy.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belrotor.fcwy.app.InitApplication;
import com.belrotor.fcwy.data.CustomLengthFilter;
import com.belrotor.fcwy.data.db.DBData;
import com.belrotor.fcwy.data.sp.KeyValueSp;
import com.belrotor.fcwy.data.sp.UserSP;
import com.belrotor.fcwy.entity.UserEntity;
import com.belrotor.fcwy.json.ResultsParser;
import com.belrotor.fcwy.net.FunctionOfUrl;
import com.belrotor.fcwy.net.NetAsyncTask;
import com.belrotor.fcwy.net.RequestParams;
import com.belrotor.fcwy.util.AlertDialogUtils;
import com.belrotor.fcwy.util.Constant;
import com.belrotor.fcwy.util.DateUtils;
import com.belrotor.fcwy.util.HAndroid;
import com.belrotor.fcwy.util.HLog;
import com.belrotor.fcwy.util.HProgress;
import com.belrotor.fcwy.util.HToast;
import com.belrotor.fcwy.util.jpush.JPushUtils;
import com.belrotor.fcwy.util.jpush.PushMsgUtil;
import com.umeng.analytics.MobclickAgent;
import com.zendevio.fxshop.R;

import java.util.Date;
import java.util.List;

import org.json.JSONObject;

/**
 * 推送消息
 */
public class SendMsgActivity extends BaseActivity implements
		View.OnClickListener {
	private static final String TAG = "SendMsgActivity";

	private LinearLayout rt_small_type;
	private EditText et_title; // 标题
	private EditText et_content; // 推送内容
	private TextView tv_spec_user,tv_length; // 指定用户、内容长度
	private Button bt_back, bt_release; // 返回和推送按钮

	private UserEntity user = null; // 登陆后用户信息
	/**
	 * Only a default; onCreate replaces it with the JPush channel, which NetThread sends with each
	 * message.
	 */
	private String channel = "10000";//推送消息渠道

	/**
	 * Reloaded from storage on every send click, so a value left from an earlier click is never
	 * used.
	 */
	private int todayCount = 0;//今天已推送次数

	public static final int TO_SELECT_PHOTO = 1;
	public static final int TO_EDIT_IMG = 2;
	public static final int TO_BARCODE = 3;

	private DBData dbData;// 数据库操作对象

	/**
	 * @see android.app.Activity#onCreate(Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Adds this screen to the application's activity list kept by InitApplication.
		InitApplication.getInstance().addActivity(this);
        dbData = new DBData(this);

		setContentView(R.layout.activity_sendmsg);
		setinit();//初始化

		channel = JPushUtils.getCHANNEL(this);
	}

	/**
	 * 初始化
	 */
	private void setinit() {
		// 获得控件对象
		bt_back = (Button) findViewById(R.id.btn_release_back);
		bt_release = (Button) findViewById(R.id.bt_release);
		rt_small_type = (LinearLayout) findViewById(R.id.rt_small_type);
		tv_spec_user = (TextView) findViewById(R.id.tv_spec_user);
		tv_length = (TextView) findViewById(R.id.tv_length);
		et_title = (EditText) findViewById(R.id.et_title);
		et_content = (EditText) findViewById(R.id.et_content);

		// 添加监听
		bt_back.setOnClickListener(this);
		bt_release.setOnClickListener(this);
		rt_small_type.setOnClickListener(this);

		// 获得用户信息（提交参数用）
		user = UserSP.getUserInfo(this);

		// 文字变更监听（未注册到输入框）
		TextWatcher textWatcher = new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {

			}
		};
		// 添加长度过滤，并显示内容长度
		InputFilter[] filters = {new CustomLengthFilter(tv_length)};
		// setFilters replaces every filter already on et_content, such as a maxLength from the
		// layout, with this single length filter.
		et_content.setFilters(filters);

	}


	/**
	 * 确认推送消息对话框
	 */
	private void release(final int count) {

		// 检验标题、内容
		if (!checkInputText()) {
			// Returning here means no dialog is shown and no request starts.
			return;
		}

		String sucMsg = "每天只能推送一条消息哦！确定要推送该消息吗？";
		AlertDialogUtils.show(
				this, "温馨提示", sucMsg ,
				"确定", "取消",
				new AlertDialogUtils.OnDialogListener() {
					@Override
					public void onConfirm() {
						// The count travels as a String because execute takes String parameters,
						// and handleNetworkProcess parses it back. For example, todayCount 0 is
						// sent as "0", and after a success 1 is stored.
						new NetThread(mHandler).execute(String.valueOf(count));
					}

					@Override
					public void onCancel() {
					}
				});
	}

	/**
	 * 检验输入框内容
	 */
	private boolean checkInputText() {
		String title = et_title.getText().toString().trim();
		String content = et_content.getText().toString().trim();

		//检验标题
		if (title.length() == 0) {
			HToast.showShortText(this, "请输入标题！");
			return false;
		}
		// The length counts characters after trimming, so 31 characters of any kind are refused,
		// not only Chinese ones.
		if (title.length() > 30) {
			HToast.showShortText(this, "标题不能超过30个汉字！");
			return false;
		}

		//检验推送内容
		if (content.length() == 0) {
			HToast.showShortText(this, "请输入推送消息内容！");
			return false;
		}

		// Content has no upper bound here; its length is left to the input filter.
		return true;
	}



	/**
	 * 按钮点击监听
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_release_back:
				finish();
				break;
			case R.id.bt_release:
				// The date is stored as a yyyy-MM-dd string, so a plain string compare shows
				// whether the stored count belongs to today.
				String time = KeyValueSp.getStringValueByKey(this, "PUSH_MSG_TIME");
				todayCount = KeyValueSp.getIntValueByKey(this, "PUSH_MSG_COUNT");
				String currDate = DateUtils.format(new Date().getTime(), "yyyy-MM-dd");
				// 日期变更时重置当天推送次数
				if (time == null || !time.equals(currDate)) {
					KeyValueSp.setStringValueByKey(this, "PUSH_MSG_TIME", currDate);
					KeyValueSp.setIntValueByKey(this, "PUSH_MSG_COUNT", 0);
					todayCount = 0;
				}

				// The check uses >=, so the send is blocked as soon as the count equals the limit.
				if (todayCount >= Constant.MAX_PUSH_COUNT_DAY) {
					HToast.showLongText(this, "您今天推送消息次数已达到最高限制，请明天再来，谢谢！");
				} else {
					release(todayCount);
				}
				HLog.d(TAG, "count：" + Constant.MAX_PUSH_COUNT_DAY);
				break;
			default:
				break;
		}
	}

	/**
	 * handler和消息处理方法(统计handler)
	 */
	private final Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			
			// Message codes are resource ids, and for text messages arg1 holds the int handed to
			// HToast.
			switch (msg.what) {
			case R.id.ui_show_text:// 显示提醒消息
				HToast.showShortText(SendMsgActivity.this, msg.arg1);
				break;
			case R.id.ui_show_dialog:// 显示progressDialog
				HProgress.show(SendMsgActivity.this, null);
				break;
			case R.id.ui_dismiss_dialog:// 关闭progressDialog
				HProgress.dismiss();
				break;
			default:
				HLog.i(TAG, "Unhandled msg - " + msg.what);
				break;
			}
		}
	};

	/**
	 * 发送消息线程
	 */
	private class NetThread extends NetAsyncTask {
		/**
		 * Stays -1 when the reply can't be parsed as JSON, which leads handleResult into the
		 * failure branch.
		 */
		int error_code = -1;
		int count = 0;

		// 构造函数
		public NetThread(Handler uiHandler) {
			super(uiHandler);
			setDialogId(1);
		}

		// 构造参数执行网络访问，返回结果编码
		@Override
		protected String handleNetworkProcess(String... params) throws Exception {
			// The request sends the untrimmed text, although checkInputText checks the trimmed
			// text; surrounding spaces are therefore included in the pushed message.
			String title = et_title.getText().toString();
			String content = et_content.getText().toString();

			String result = PushMsgUtil.pushMsg(title, content, channel);
			try {
				JSONObject object = new JSONObject(result);
				// optInt gives 0 when "errcode" is absent, and handleResult treats 0 as success.
				error_code = object.optInt("errcode");
				// This is parsed only after the JSON succeeds; if the JSON fails, count keeps 0,
				// but that case is reported as a failure anyway.
				count = Integer.valueOf(params[0]);
			}catch (Exception ex) {
				ex.printStackTrace();
			}
			// The returned string only mirrors error_code; handleResult reads the field directly.
			return String.valueOf(error_code);
		}

		@Override
		protected void handlePreExecute() {

		}

		@Override
		protected void handleResult() {

			if(error_code == 0) {

				String sucMsg = "发送成功!如您未及时收到通知消息，请稍等片刻再试，或联系我们，避免出现重复推送";

				AlertDialogUtils.show(
						SendMsgActivity.this, "温馨提示", sucMsg ,
						"确定", null,
						new AlertDialogUtils.OnDialogListener() {
							@Override
							public void onConfirm() {
								SendMsgActivity.this.finish();
							}

							@Override
							public void onCancel() {
							}
						});

				// The stored value comes from the count taken at click time, not from storage read
				// again. The date key was already set to today during the click.
				KeyValueSp.setIntValueByKey(SendMsgActivity.this, "PUSH_MSG_COUNT",count + 1);
			}else{
				String failMsg = "发送失败,请检查您的网络是否可用，稍后再试";
				HToast.showLongText(SendMsgActivity.this, failMsg);
			}

		}
	}

	/**
	 * 检验商品编号是否可用线程
	 */
	private class BarcodeThread extends NetAsyncTask{

		/**
		 * Null when the POST returns nothing; handleResult then shows no toast.
		 */
		private ResultsParser.Results result;

		public BarcodeThread(Handler uiHandler, int dialogResId) {
			super(uiHandler);
			setDialogId(dialogResId);
		}

		@Override
		protected String handleNetworkProcess(String... params) throws Exception {
			// 准备请求参数
			List<String[]> postParams = new RequestParams(SendMsgActivity.this)
					.postAvailableBarcode(params[0]);

			// 请求服务器校验商品编号
			result = (ResultsParser.Results) httptask.getRequestbyPOST(
					FunctionOfUrl.Function.AVAILABLE_BARCODE
					, postParams);

			// "0" means any result object came back, even an unsuccessful one; success is decided
			// later in handleResult.
			return null != result ? "0" : "1";
		}

		@Override
		protected void handlePreExecute() {

		}

		@Override
		protected void handleResult() {
			if (null != result && result.isSuccess()) {
				// Only the exact string "true" means the code is available; any other result text
				// is reported as already taken.
				if (result.getResult().equals("true")) {
					HToast.showShortText(SendMsgActivity.this, "商品编号可用");
				} else {
					HToast.showShortText(SendMsgActivity.this, "商品编号已存在");
				}
			}

		}

	};

	/**
	 * 编辑监听器
	 */
	class OnEditFocusChangeListener implements View.OnFocusChangeListener {
		@Override
		public void onFocusChange(View v, boolean hasFocus) {
		}
	}

	// 恢复时记录统计信息
	@Override
	public void onResume() {
		super.onResume();
		// The Umeng and JPush resume calls here are paired with the pause calls in onPause, so
		// each visible period of this screen is counted.
		MobclickAgent.onResume(this);
		HAndroid.onJPushResume(this);
	}

	// 暂停时记录统计信息
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		HAndroid.onJPushPause(this);
	}
}
