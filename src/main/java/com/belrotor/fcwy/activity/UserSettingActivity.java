/*
 * Settings screen that turns push messages on or off. The toggle and the slide switch both run the
 * same code: resume or stop JPush, then store the choice through AppDataKeeper. The toggle starts
 * from JPush's own stopped state, and back, by button or key, finishes with a slide-out animation.
 */
package com.belrotor.fcwy.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import cn.jpush.android.api.JPushInterface;

import com.belrotor.fcwy.data.AppDataKeeper;
import com.belrotor.fcwy.view.SlideSwitchView;
import com.zendevio.fxshop.R;

public class UserSettingActivity extends Activity implements View.OnClickListener,
		CompoundButton.OnCheckedChangeListener, SlideSwitchView.OnSwitchChangedListener {
	/**
	 * Gives the AppDataKeeper calls the activity as context, while the JPush calls use the
	 * application context.
	 */
	private Context context = this;
	private TextView titlebar_txt;
	private ImageView btn_back;
	private SlideSwitchView sw_message;
	private ToggleButton tb_check;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_usersetting);
		init();
	}

	private void init() {
		titlebar_txt = (TextView) findViewById(R.id.titlebar_txt);
		titlebar_txt.setText("设置");
		btn_back = (ImageView) findViewById(R.id.btn_back);
		sw_message = (SlideSwitchView) findViewById(R.id.sw_message);
		tb_check = (ToggleButton) findViewById(R.id.tb_check);
		btn_back.setOnClickListener(this);
		sw_message.setOnChangeListener(this);
		tb_check.setOnCheckedChangeListener(this);
		
		boolean isPushStopped = JPushInterface.isPushStopped(getApplicationContext());
		// The listener is attached before setChecked, so setting the initial state fires
		// onCheckedChanged whenever it changes the toggle, applying that state to JPush and
		// storage again.
		tb_check.setChecked(!isPushStopped);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.btn_back:
			finish();
			// Called right after finish so the closing transition uses these animations.
			overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			break;

		default:
			break;
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (isChecked) {
            JPushInterface.resumePush(getApplicationContext());
            AppDataKeeper.writeIsReceiveMessage(context, true);
        } else {
            JPushInterface.stopPush(getApplicationContext());
            AppDataKeeper.writeIsReceiveMessage(context, false);
        }
	}
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean isConsume = false;
		// Only the back key-down is taken; the key-up and other keys go to the superclass.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			finish();
			overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			isConsume = true;
		} else {
			isConsume = super.dispatchKeyEvent(event);
		}
		return isConsume;
	}

	@Override
	public void onSwitchChange(SlideSwitchView switchView, boolean isChecked) {
		// Same effect as onCheckedChanged, driven by the slide switch.
		if (isChecked) {
            JPushInterface.resumePush(getApplicationContext());
            AppDataKeeper.writeIsReceiveMessage(context, true);
        } else {
            JPushInterface.stopPush(getApplicationContext());
            AppDataKeeper.writeIsReceiveMessage(context, false);
        }
	}
}
