/*
 * Base screen that reports each resume and pause to the analytics agent and the push helper, so
 * subclasses are tracked automatically.
 */
package com.belrotor.fcwy.activity;

import android.app.Activity;

import com.belrotor.fcwy.util.HAndroid;
import com.umeng.analytics.MobclickAgent;

public class BaseActivity extends Activity {
	public void findView() {

	}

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
}
