package com.belrotor.fcwy;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.belrotor.fcwy.activity.*;
import com.belrotor.fcwy.data.sp.UserSP;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowApplication;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class LeisureTest {

	static String show(Activity a) { return TestSupport.texts(a.getWindow().getDecorView()).replace('\n', '|'); }

	@Test
	public void happy() throws Exception {
		TestSupport.startServer();
		HappyDayActivity a = Robolectric.buildActivity(HappyDayActivity.class).setup().get();
		TestSupport.settle(3000);
		System.out.println("=== new " + show(a) + " toast " + ShadowToast.getTextOfLatestToast());
		a.findViewById(com.zendevio.fxshop.R.id.radio_button1).performClick();
		TestSupport.settle(3000);
		System.out.println("=== hot " + show(a));
		a.findViewById(com.zendevio.fxshop.R.id.radio_button2).performClick();
		android.widget.PopupWindow pw = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		System.out.println("=== popup " + pw + " " + (pw == null ? "" : TestSupport.texts(pw.getContentView()).replace('\n','|')));
		com.belrotor.fcwy.view.wheel.WheelView y = pw.getContentView().findViewById(com.zendevio.fxshop.R.id.year);
		y.setCurrentItem(2024 - 2010);
		((com.belrotor.fcwy.view.wheel.WheelView) pw.getContentView().findViewById(com.zendevio.fxshop.R.id.month)).setCurrentItem(3);
		((com.belrotor.fcwy.view.wheel.WheelView) pw.getContentView().findViewById(com.zendevio.fxshop.R.id.day)).setCurrentItem(1);
		pw.getContentView().findViewById(com.zendevio.fxshop.R.id.submit).performClick();
		TestSupport.settle(3000);
		System.out.println("=== date " + show(a));
		ListView lv = a.findViewById(com.zendevio.fxshop.R.id.list);
		long t = SystemClock.uptimeMillis();
		lv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
		for (int i = 1; i <= 10; i++) lv.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 100, 10 + i * 80, 0));
		lv.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, 100, 810, 0));
		TestSupport.settle(3000);
		System.out.println("=== pulled " + show(a) + " toast " + ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void push() throws Exception {
		TestSupport.startServer();
		Intent i = new Intent(RuntimeEnvironment.getApplication(), HappyDayActivity.class).putExtra("isPush", true).putExtra("id", 7);
		HappyDayActivity a = Robolectric.buildActivity(HappyDayActivity.class, i).setup().get();
		TestSupport.settle(3000);
		System.out.println("=== push " + show(a));
	}

	@Test
	public void games() throws Exception {
		TestSupport.startServer();
		GameCenterActivity a = Robolectric.buildActivity(GameCenterActivity.class).setup().get();
		TestSupport.settle(3000);
		System.out.println("=== games " + show(a));
		ListView lv = a.findViewById(com.zendevio.fxshop.R.id.list);
		shadowOf(lv).performItemClick(0);
		System.out.println("=== svc " + shadowOf(a).getNextStartedService() + " " + show(a) + ShadowToast.getTextOfLatestToast());
		shadowOf(lv).performItemClick(1);
		Intent n = shadowOf(a).getNextStartedActivity();
		System.out.println("=== act " + n + n.getExtras());
	}

	@Test
	public void books() throws Exception {
		TestSupport.startServer();
		BookMarketActivity a = Robolectric.buildActivity(BookMarketActivity.class).setup().get();
		TestSupport.settle(3000);
		System.out.println("=== books " + show(a));
	}

	@Test
	public void print() throws Exception {
		TestSupport.startServer();
		PrintPhotoActivity a = Robolectric.buildActivity(PrintPhotoActivity.class).setup().get();
		TestSupport.settle(1000);
		System.out.println("=== print " + show(a));
		((android.widget.EditText) a.findViewById(com.zendevio.fxshop.R.id.reply_edit)).setText("你好 打印机");
		a.findViewById(com.zendevio.fxshop.R.id.send).performClick();
		TestSupport.settle(3000);
		System.out.println("=== print " + show(a) + ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void camera() throws Exception {
		TestSupport.startServer();
		CameraActivity a = Robolectric.buildActivity(CameraActivity.class).setup().get();
		TestSupport.settle(1000);
		System.out.println("=== camera " + show(a));
	}
}
