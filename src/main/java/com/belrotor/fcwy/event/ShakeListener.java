/*
 * Turns accelerometer readings into shake callbacks. start registers this object with the sensor
 * service and stop removes it. onSensorChanged throttles samples, keeps the previous reading in
 * lastX/lastY/lastZ and lastUpdateTime, and fires onShake when the change between two readings is
 * fast enough. Without an accelerometer, start does nothing.
 */
package com.belrotor.fcwy.event;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * 摇一摇检测：监听加速度传感器，两次采样间的加速度变化速度超过阈值时回调 onShake。
 * 回调在注册监听的线程（主线程）上执行。
 */
public class ShakeListener implements SensorEventListener {

	/** 速度阈值，达到该值即认为摇动了手机 */
	private static final int SPEED_SHRESHOLD = 3000;
	/** 两次检测的最小时间间隔（毫秒） */
	private static final int UPTATE_INTERVAL_TIME = 70;

	private SensorManager sensorManager;
	private Sensor sensor;
	private OnShakeListener onShakeListener;
	/** 是否已注册传感器监听 */
	private boolean started = false;

	private float lastX;
	private float lastY;
	private float lastZ;
	private long lastUpdateTime;

	public ShakeListener(Context context) {
		sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
		if (sensorManager != null) {
			// Stays null when the device has no accelerometer, and start then returns without
			// registering.
			sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		}
	}

	/**
	 * 开始检测；已在检测时再次调用不会重复注册
	 */
	public void start() {
		if (started || sensor == null) {
			return;
		}
		// Resetting to 0 makes the first reading after each start a baseline only, so a reading
		// from before stop is never compared.
		lastUpdateTime = 0;
		// registerListener can return false. started then stays false, so stop skips unregistering
		// and a later start may try again.
		started = sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_GAME);
	}

	/**
	 * 停止检测
	 */
	public void stop() {
		if (started) {
			sensorManager.unregisterListener(this);
			started = false;
		}
	}

	public void setOnShakeListener(OnShakeListener listener) {
		onShakeListener = listener;
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		long currentUpdateTime = System.currentTimeMillis();
		long timeInterval = currentUpdateTime - lastUpdateTime;
		if (timeInterval < UPTATE_INTERVAL_TIME) {
			return;
		}
		float x = event.values[0];
		float y = event.values[1];
		float z = event.values[2];
		// 第一次采样只记录数值
		boolean first = lastUpdateTime == 0;
		float deltaX = x - lastX;
		float deltaY = y - lastY;
		float deltaZ = z - lastZ;
		lastX = x;
		lastY = y;
		lastZ = z;
		lastUpdateTime = currentUpdateTime;
		if (first) {
			return;
		}
		// The size of the change is divided by the elapsed ms and scaled by 10000. For example, a
		// change of 25 over 80 ms gives 25 / 80 * 10000 = 3125, which reaches 3000 and fires.
		double speed = Math.sqrt(deltaX * deltaX + deltaY * deltaY + deltaZ * deltaZ)
				/ timeInterval * 10000;
		if (speed >= SPEED_SHRESHOLD && onShakeListener != null) {
			onShakeListener.onShake();
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	public interface OnShakeListener {
		void onShake();
	}
}
