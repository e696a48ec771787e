/*
 * Paired callbacks given the wheel when its scrolling starts and when it finishes.
 */
package com.belrotor.fcwy.view.wheel;

/**
 * 滚动WheelView的监听器
 */
public interface OnWheelScrollListener {

	void onScrollingStarted(WheelView wheel);

	void onScrollingFinished(WheelView wheel);
}
