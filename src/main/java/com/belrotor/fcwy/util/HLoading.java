/*
 * Shows and closes the Activity_loading screen from any thread by posting every request to a
 * main-looper Handler, so requests run in the order they were made. mLoading holds the latest
 * request. StartLoading either starts the activity or, when a live instance exists, broadcasts the
 * new text to it; StopLoading finishes the live instance. The activity may be created only after
 * StopLoading has run, so a lifecycle callback, registered once per Application, finishes any
 * Activity_loading created while mLoading is false.
 */
package com.belrotor.fcwy.util;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.belrotor.fcwy.activity.Activity_loading;

/**
 * @ClassName: HLoading
 * @Description: 登录、注册时的加载界面（Activity_loading）。
 * 可以在任意线程调用，界面操作都按调用顺序在主线程进行。
 */
public class HLoading {

	private static final Handler mHandler = new Handler(Looper.getMainLooper());
	/** 当前是否应当显示加载界面 */
	private static boolean mLoading = false;
	private static Application mCallbacksApp = null;

	/**
	 * 显示加载界面；已经显示时只更新文字
	 */
	public static void StartLoading(final Context context, final String text) {
		// Requests are posted even on the main thread, so a stop called right after a start always
		// runs after it.
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				mLoading = true;
				registerCallbacks(context);
				Activity_loading loading = Activity_loading.instance;
				if (loading != null && !loading.isFinishing()) {
					Intent intent = new Intent(Activity_loading.MESSAGE_RECEIVED_ACTION);
					intent.putExtra("text", text);
					context.sendBroadcast(intent);
				} else {
					Intent intent = new Intent(context, Activity_loading.class);
					intent.putExtra("text", text);
					// Starting an activity from a context that is not an Activity requires
					// FLAG_ACTIVITY_NEW_TASK; without it startActivity throws.
					if (!(context instanceof Activity)) {
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					}
					context.startActivity(intent);
				}
			}
		});
	}

	/**
	 * 关闭加载界面
	 */
	public static void StopLoading() {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				mLoading = false;
				// Clearing instance makes the next StartLoading start a new screen instead of
				// broadcasting to one that is finishing.
				if (Activity_loading.instance != null) {
					Activity_loading.instance.finish();
					Activity_loading.instance = null;
				}
			}
		});
	}

	/**
	 * 加载界面在 StopLoading 之后才创建时（请求很快返回），创建后立即关闭
	 */
	private static void registerCallbacks(Context context) {
		Application app = (Application) context.getApplicationContext();
		// The same Application never gets a second callback, so the check below runs only once for
		// each activity created.
		if (mCallbacksApp == app) {
			return;
		}
		mCallbacksApp = app;
		app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
			@Override
			public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
				// The flag is read when the activity is created. If start and stop are both
				// handled before creation, mLoading is false and the new screen closes at once.
				if (activity instanceof Activity_loading && !mLoading) {
					activity.finish();
				}
			}

			@Override
			public void onActivityStarted(Activity activity) {
			}

			@Override
			public void onActivityResumed(Activity activity) {
			}

			@Override
			public void onActivityPaused(Activity activity) {
			}

			@Override
			public void onActivityStopped(Activity activity) {
			}

			@Override
			public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
			}

			@Override
			public void onActivityDestroyed(Activity activity) {
			}
		});
	}
}
