/*
 * Shows a loading screen whose message comes from the text extra of the starting Intent. A
 * broadcast of MESSAGE_RECEIVED_ACTION with a new text extra replaces the message while the screen
 * is alive.
 */
package com.belrotor.fcwy.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Window;
import android.widget.TextView;

import com.zendevio.fxshop.R;

public class Activity_loading extends Activity{
	public static final String MESSAGE_RECEIVED_ACTION = "loading_changetext";
	/**
	 * Points to the most recently created loading screen.
	 */
	public static Activity_loading instance = null;
	private TextView tv_loading;
	private LoadingTextReceiver ltreceiver;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.loading);
		instance=this;
		Intent intent=getIntent();
		String strloading=intent.getStringExtra("text");
		tv_loading=(TextView)findViewById(R.id.tv_loading);
		// An empty or absent extra keeps the layout's default text.
		if (!TextUtils.isEmpty(strloading)) {
			tv_loading.setText(strloading);
		}
		ltreceiver = new LoadingTextReceiver();
		IntentFilter filter = new IntentFilter();
		// Priority only affects delivery order for ordered broadcasts.
		filter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);// 设置优先级
		filter.addAction(MESSAGE_RECEIVED_ACTION);
		registerReceiver(ltreceiver, filter);
	}
	public class LoadingTextReceiver extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (MESSAGE_RECEIVED_ACTION.equals(action)) {
				String stext=intent.getStringExtra("text");
				tv_loading.setText(stext);
			}
			}
		
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with registerReceiver in onCreate; without it the receiver would leak along with
		// this Activity.
		unregisterReceiver(ltreceiver);
	}

}
