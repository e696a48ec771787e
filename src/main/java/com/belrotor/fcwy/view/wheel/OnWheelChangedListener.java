/*
 * Callback given the wheel along with its old and new values when it changes.
 */
package com.belrotor.fcwy.view.wheel;

/**
 * 滚动WheelView改变值的监听器
 */
public interface OnWheelChangedListener {

	void onChanged(WheelView wheel, int oldValue, int newValue);
}
