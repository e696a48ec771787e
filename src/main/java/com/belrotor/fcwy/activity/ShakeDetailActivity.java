/*
 * Shows one prize record picked from the shake list. onCreate binds the views and reads the
 * ShakeEntity that ShakeListActivity stores as a Serializable extra under "shake". initData then
 * copies that entity's image, name, delivery state, time and info into the views. The back button
 * finishes the screen, and the resume and pause callbacks forward to the analytics and push
 * helpers.
 */
package com.belrotor.fcwy.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrotor.fcwy.app.InitApplication;
import com.belrotor.fcwy.entity.ShakeEntity;
import com.belrotor.fcwy.util.HAndroid;
import com.belrotor.fcwy.util.ImageLoaderUtil;
import com.belrotor.fcwy.util.PathUtil;
import com.umeng.analytics.MobclickAgent;
import com.zendevio.fxshop.R;

public class ShakeDetailActivity extends Activity implements View.OnClickListener {

	private ImageView iv_image;
	private TextView tv_encourage_name;
	private TextView tv_encourage_state;
	private TextView tv_encourage_time;
	private TextView tv_encourage_info;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registers this activity with the application object so it joins the list that
		// InitApplication keeps.
		InitApplication.getInstance().addActivity(this);
		setContentView(R.layout.shake_encourage_detail);

		iv_image = (ImageView) findViewById(R.id.iv_image);
		tv_encourage_name = (TextView) findViewById(R.id.tv_encourage_name);
		tv_encourage_state = (TextView) findViewById(R.id.tv_encourage_state);
		tv_encourage_time = (TextView) findViewById(R.id.tv_encourage_time);
		tv_encourage_info = (TextView) findViewById(R.id.tv_encourage_info);

		findViewById(R.id.btn_back).setOnClickListener(this);

		// Checked first so a missing extra leaves the screen empty instead of passing null into
		// initData.
		if (getIntent().hasExtra("shake")) {
			ShakeEntity shake = (ShakeEntity) getIntent().getSerializableExtra(
					"shake");
			initData(shake);
		}
	}

	/**
	 * 初始化数据
	 * 
	 * @param shake
	 */
	private void initData(ShakeEntity shake) {
		// Loads getImgurl2 into iv_image asynchronously, using PathUtil.CACHE_IMAGE_SHAKE as the
		// cache location, so the text fields below are filled without waiting for the image.
		ImageLoaderUtil.loadImageAsync("ShakeDetailActivity", iv_image,
				shake.getImgurl2(), PathUtil.CACHE_IMAGE_SHAKE, null, 200);

		tv_encourage_name.setText(shake.getName());
		// Only status 0 counts as not yet sent; any other value, for example 1 or -1, shows the
		// "already sent, please check" text.
		if (shake.getStatus() == 0) {
			tv_encourage_state.setText("奖品未发，请耐心等待~");
		} else {
			tv_encourage_state.setText("奖品已发，请注意查收~");
		}

		tv_encourage_time.setText(shake.getAddtime());
		tv_encourage_info.setText(shake.getInfo());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;

		default:
			break;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// The analytics and push calls here pair with the matching calls in onPause, so each
		// visible period of the screen is reported once.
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
