/*
 * Shows one system message, passed as a serialized "info" extra, and returns its id to
 * SystemInfoActivity when closed. The back button and the back key both set result 1 with that id,
 * which the list uses to mark the row read. Long-pressing the body copies its text to the
 * clipboard.
 */
package com.belrotor.fcwy.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.belrotor.fcwy.app.InitApplication;
import com.belrotor.fcwy.entity.SystemInfoEntity;
import com.belrotor.fcwy.util.HAndroid;
import com.umeng.analytics.MobclickAgent;
import com.zendevio.fxshop.R;

public class SystemInfoDetailActivity extends BaseActivity implements
		View.OnClickListener, View.OnLongClickListener {
	private TextView tv_title, tv_addtime, tv_centerInfo;
	private SystemInfoEntity info;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		InitApplication.getInstance().addActivity(this);
		setContentView(R.layout.system_info_detail);

		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_addtime = (TextView) findViewById(R.id.tv_addtime);
		tv_centerInfo = (TextView) findViewById(R.id.tv_centerInfo);
		// Without the extra, info stays null and the views keep their layout text.
		if (getIntent().hasExtra("info")) {
			info = (SystemInfoEntity) getIntent().getSerializableExtra("info");
			initData(info);
		}
		tv_centerInfo.setOnLongClickListener(this);
		findViewById(R.id.btn_back).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			Intent intent = new Intent(SystemInfoDetailActivity.this,
					SystemInfoActivity.class);
			intent.putExtra("id", info.getId());
			// The list checks the request code and the id, not this result code.
			setResult(1, intent);
			finish();
			break;
		default:
			break;
		}
	}

	private void initData(SystemInfoEntity info) {
		tv_title.setText(info.getTitle());
		tv_addtime.setText(info.getAddtime());
		tv_centerInfo.setText(info.getCenterInfo());
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The result is set before onBackPressed so that it is delivered when the screen finishes.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent(this, SystemInfoActivity.class);
			intent.putExtra("id", info.getId());
			setResult(1, intent);
			super.onBackPressed();
		}
		// Returns true for every key, so other key-down events are consumed here and go no
		// further.
		return true;
	}

	@Override
	public boolean onLongClick(View v) {
		copyContent(info.getCenterInfo());
		// Returning false leaves the long press unconsumed by this listener.
		return false;
	}

	private void copyContent(String content) {
		ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
		cmb.setText(content);
		Toast.makeText(this, "已复制到粘贴板", Toast.LENGTH_SHORT).show();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		HAndroid.onJPushResume(this);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		HAndroid.onJPushPause(this);
	}
}
