/*
 * Adapter contract that supplies a wheel with views: getItem builds or reuses convertView for an
 * index below getItemsCount, getEmptyItem gives blank filler views, and DataSetObserver
 * registration carries notices that the data changed.
 */
package com.belrotor.fcwy.view.wheel;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * 把自定义view显示在WheelView上的Adapter接口
 */
public interface WheelViewAdapter {
	/**
	 * 根据wheel的宽度返回空白的item
	 * 
	 * @param convertView
	 *            用来回收的空白item
	 * @param parent
	 *            父控件的wheel
	 */
	View getEmptyItem(View convertView, ViewGroup parent);

	/**
	 * 获取item view
	 */
	View getItem(int index, View convertView, ViewGroup parent);

	/**
	 * item的数量
	 */
	int getItemsCount();

	void registerDataSetObserver(DataSetObserver observer);

	void unregisterDataSetObserver(DataSetObserver observer);
}
