package com.belrotor.fcwy.view.wheel;

/**
 * WheelView用来保存基本数据的接口
 */
public interface WheelAdapter {
	/**
	 * 获取数据项的个数
	 */
	int getItemsCount();

	/**
	 * 获取某一项的数据
	 */
	String getItem(int index);

	/**
	 * 获取最大字符的数目
	 */
	int getMaximumLength();
}
