/*
 * Callback given the wheel and the index of the item that was clicked.
 */
package com.belrotor.fcwy.view.wheel;

/**
 * WheelView的点击事件监听器
 */
public interface OnWheelClickedListener {
	
	void onItemClicked(WheelView wheel, int itemIndex);

}
