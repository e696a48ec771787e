/*
 * Keeps a process-wide handle to the Application and a list of activities that register
 * themselves, so that finishActivity can close all of them together.
 */
package com.belrotor.fcwy.app;

import android.app.Activity;
import android.app.Application;

import java.util.LinkedList;
import java.util.List;

/**
 * 应用入口：保存已打开的Activity，退出程序时统一关闭
 */
public class InitApplication extends Application {

	/**
	 * Set in onCreate; getInstance returns null if it is called before that.
	 */
	private static InitApplication instance;

	private List<Activity> activityList = new LinkedList<Activity>();

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
	}

	public static InitApplication getInstance() {
		return instance;
	}

	/** 添加Activity到容器中 */
	public void addActivity(Activity activity) {
		activityList.add(activity);
	}

	/** 遍历所有Activity并finish */
	public void finishActivity() {
		for (Activity activity : activityList) {
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
		activityList.clear();
	}
}
