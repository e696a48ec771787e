package com.belrotor.fcwy;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;
import android.os.Looper;
import android.view.View;

import com.belrotor.fcwy.activity.ShakeActivity;
import com.belrotor.fcwy.data.sp.UserSP;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.shadows.SensorEventBuilder;

@RunWith(RobolectricTestRunner.class)
public class LeisureTest {

	@Test
	public void shake() throws Exception {
		TestSupport.startServer();
		Context app = RuntimeEnvironment.getApplication();
		UserSP.updateInfoInt(app, "uId", 5);
		SensorManager sm = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
		ShadowSensorManager ssm = shadowOf(sm);
		ssm.addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
		ShakeActivity a = Robolectric.buildActivity(ShakeActivity.class).setup().get();
		TestSupport.settle(2000);
		System.out.println("=== " + TestSupport.texts(a.getWindow().getDecorView()));
		ssm.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(sm.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)).setValues(new float[]{0,0,0}).build());
		Thread.sleep(100);
		ssm.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(sm.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)).setValues(new float[]{100,0,0}).build());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
		TestSupport.settle(3000);
		System.out.println("=== " + TestSupport.texts(a.getWindow().getDecorView()));
	}
}
