/*
 * Shows the about and settings screen: the user name and avatar, the app version and whether a
 * newer build exists. It also offers actions to clear the image cache, open user settings and
 * start a background update. onCreate loads the stored update info into appInfo and sets up the
 * WeChat API and the channel; setInit then binds views and listeners. The installed version code
 * is compared with appInfo.getId() both when the screen is drawn and when the update row is
 * tapped. Confirming the update dialog hands the download URL to UpdateService, and Back opens
 * ShowWebActivity instead of returning to the previous screen.
 */
package com.belrotor.fcwy.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belrotor.fcwy.app.InitApplication;
import com.belrotor.fcwy.data.AppDataKeeper;
import com.belrotor.fcwy.data.sp.AppSP;
import com.belrotor.fcwy.json.AppUpdateParser;
import com.belrotor.fcwy.service.UpdateService;
import com.belrotor.fcwy.util.AlertDialogUtils;
import com.belrotor.fcwy.util.HAndroid;
import com.belrotor.fcwy.util.HFile;
import com.belrotor.fcwy.util.HImage;
import com.belrotor.fcwy.util.HProgress;
import com.belrotor.fcwy.util.HToast;
import com.belrotor.fcwy.util.ImageLoaderUtil;
import com.belrotor.fcwy.util.MD5;
import com.belrotor.fcwy.util.NetUtil;
import com.belrotor.fcwy.util.PathUtil;
import com.belrotor.fcwy.util.UmengShareUtil;
import com.belrotor.fcwy.util.jpush.JPushUtils;
import com.belrotor.fcwy.view.RoundImageView;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;
import com.zendevio.fxshop.R;

import java.io.File;

public class AboutWeActivity extends Activity implements View.OnClickListener {
	private Context context = this;
	private RelativeLayout layout_usersetting, layout_updata_data,
			layout_update_us;
	private TextView tv_device, tv_usersetting, tv_manger, tv_manger_name,
			tv_app_ver,tv_update_app;
	private Button btn_back, ib_clear;
	private LinearLayout layout_root;
	private RoundImageView iv_logo;
	private String channel = "0", deviceId = "";
	/**
	 * Stored update info whose getId() is treated as the newest version code; setInit and the
	 * update row both dereference it, so it must be non-null after onCreate.
	 */
	private AppUpdateParser.AppUpdateResult appInfo;
	private IWXAPI api;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Adds this activity to the application instance through addActivity.
		InitApplication.getInstance().addActivity(this);
		// Android requires window features to be requested before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_about_we);
		// Loaded before setInit because the version check there reads it.
		appInfo = AppSP.getAppInfo(this);
		String APP_ID = UmengShareUtil.getWX_APPID(this);
		api = WXAPIFactory.createWXAPI(this, APP_ID);
		api.registerApp(APP_ID);
		channel = JPushUtils.getCHANNEL(this);
		setInit();
	}

	private void setInit() {
		layout_root = (LinearLayout) findViewById(R.id.layout_root);
		ib_clear = (Button) findViewById(R.id.ib_clear);
		iv_logo = (RoundImageView) findViewById(R.id.imgv_logo);
		btn_back = (Button) findViewById(R.id.btn_back);
		tv_manger = (TextView) findViewById(R.id.tv_manager);
		tv_manger_name = (TextView) findViewById(R.id.tv_manager_name);
		tv_device = (TextView) findViewById(R.id.tv_device);
		tv_update_app=(TextView)findViewById(R.id.tv_update_app);
		tv_app_ver = (TextView) findViewById(R.id.tv_app_ver);
		tv_usersetting = (TextView) findViewById(R.id.tv_usersetting);
		layout_usersetting = (RelativeLayout) findViewById(R.id.layout_usersetting);
		layout_updata_data = (RelativeLayout) findViewById(R.id.layout_updata_data);
		layout_update_us=(RelativeLayout) findViewById(R.id.layout_update_us);
		tv_usersetting.setOnClickListener(this);
		layout_usersetting.setOnClickListener(this);
		btn_back.setOnClickListener(this);
		ib_clear.setOnClickListener(this);
		layout_updata_data.setOnClickListener(this);
		JPushUtils.getCHANNEL(this);
		String ver = HAndroid.getVerName(this);
		tv_app_ver.setText(String.format(
				getString(R.string.app_version_text), ver));
		int curCode = HAndroid.getVerCode(this);
		// Example: installed version code 5 and appInfo id 6 show the new version name in red; an
		// equal or higher installed code shows the normal label with the current version name.
		if (curCode < appInfo.getId()) {
			tv_update_app.setText("发现有新版本："+appInfo.getVer());
			tv_update_app.setTextColor(0xffff0000);
		} else {
			tv_update_app.setTextColor(getResources().getColor(R.color.text_dark));
			StringBuffer sbu = new StringBuffer();
			sbu.append(getResources().getString(R.string.update_data) + "(");
			sbu.append(getResources().getString(R.string.product_version));
			sbu.append(ver + ")");
			tv_update_app.setText(sbu.toString());
		}

		// Any exception while filling in the name and avatar is swallowed, which leaves the
		// layout's defaults in place.
		try {
			tv_manger_name.setText(getString(R.string.manger_name)
					+ getString(R.string.app_name));
			String ukey = AppDataKeeper.readUserName(this);
			if (!TextUtils.isEmpty(ukey))
				tv_manger.setText(ukey);
			String logourl = "http://face.appshop.example/" + AppDataKeeper.readUserId(context);
			// The cache file name is the MD5 of the avatar URL, so the cache entry in
			// PathUtil.CACHE_IMG is keyed by user id.
			String logoCachePath = PathUtil.CACHE_IMG + MD5.md5(logourl);
			HImage.getLocalBitMap(null, logoCachePath, false);
			if (logourl != null)
				ImageLoaderUtil.loadImageAsync("MainActivity",
						iv_logo, logourl,
						PathUtil.CACHE_IMG, getResources()
								.getDrawable(R.drawable.default_product), 0);

		} catch (Exception e) {
		}

		// 长按头像退出登录
		iv_logo.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				// A long press on the avatar logs out: stored user data is cleared, the login
				// screen opens, and this screen finishes so Back cannot return to it.
				AppDataKeeper.clear(AboutWeActivity.this);
				Intent intent = new Intent(AboutWeActivity.this,
						AppLoginActivity.class);
				startActivity(intent);
				finish();
				// Returns false, so the long press is not marked as consumed.
				return false;
			}
		});
		
		layout_update_us.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			// Called after finish so the exit uses the slide-right animation.
			overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			break;
		case R.id.ib_clear:
			try {
				File file = new File(PathUtil.CACHE_IMG);
				// The size is read before deleting so the toast can report the space freed; the
				// HTML cache removed afterwards is not counted in that figure.
				long size = HFile.getFileSize(file);
				String fileSize = HFile.FormetFileSize(size);
				new HFile().deleteDirectory(PathUtil.CACHE_IMG);
				HToast.showLongText(this, "成功清理缓存，释放空间：" + fileSize);

				new HFile().deleteDirectory(PathUtil.CACHE_HTML);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		
		// A tap on either the label or its row opens user settings.
		case R.id.tv_usersetting:
		case R.id.layout_usersetting:
			Intent intent = new Intent(context, UserSettingActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			break;
		// The update is offered only when the stored version is newer than the installed one;
		// otherwise the tap does nothing.
		case R.id.layout_updata_data:
			int curCode = HAndroid.getVerCode(this);
			if (curCode < appInfo.getId()) {
					showUpdateDialog(appInfo.getUrl());
			}
			break;
		}
	}

	/**
	 * Reports resume to the analytics and push helpers; onPause makes the matching calls, so the
	 * two must stay paired.
	 */
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		HAndroid.onJPushResume(this);
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);

		HAndroid.onJPushPause(this);
	}

	// 下载服务进行后台更新
	private void updateAppInBackground(String downURL) {
		// The download URL goes to UpdateService as the url extra, and the service does the
		// download rather than this activity.
		Intent intent = new Intent(AboutWeActivity.this, UpdateService.class);
		intent.putExtra("url", downURL);
		startService(intent);
		HToast.showShortText(AboutWeActivity.this, "后台更新中..");
	}

	/**
	 * Maps view-id codes to UI actions: a toast built from msg.arg1, or showing or hiding the
	 * HProgress spinner.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case R.id.ui_show_text:
				HToast.showShortText(AboutWeActivity.this, msg.arg1);
				break;
			case R.id.ui_show_dialog:
				HProgress.show(AboutWeActivity.this, null);
				break;
			case R.id.ui_dismiss_dialog:
				HProgress.dismiss();
				break;
			default:
				break;
			}
		}
	};

	private void showUpdateDialog(final String url) {
		// The current network type is added to the prompt so it is shown before the download
		// starts.
		String netName = NetUtil.getNetType(this);
		String title = "更新提示！";
		String msg = "有新的版本更新，是否要现在更新(" + netName + ")？";
		String positiveButton = "立即更新";
		String negativeButton = "取消";
		// Confirm starts the background update with this URL; cancel does nothing.
		AlertDialogUtils.OnDialogListener listener = new AlertDialogUtils.OnDialogListener() {
			@Override
			public void onConfirm() {
				updateAppInBackground(url);
			}

			@Override
			public void onCancel() {
			}
		};
		AlertDialogUtils.show(this, title, msg, positiveButton, negativeButton,
				listener);

	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Back on key-down opens ShowWebActivity and finishes this screen, returning true so the
		// default back handling is skipped; every other key event, including back key-up, goes
		// through the normal dispatch.
		boolean isConsume = false;
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
				Intent intentb = new Intent(context, ShowWebActivity.class);
				startActivity(intentb);
				finish();
				overridePendingTransition(R.anim.push_right_in,
						R.anim.push_right_out);
				isConsume = true;
		} else {
			isConsume = super.dispatchKeyEvent(event);
		}
		return isConsume;
	}
}
