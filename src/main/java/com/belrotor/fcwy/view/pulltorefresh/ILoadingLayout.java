package com.belrotor.fcwy.view.pulltorefresh;

/**
 * 刷新头和刷新尾接口
 */
public interface ILoadingLayout {

	/**
	 * States a refresh header or footer passes through during a pull; NONE is the initial state.
	 */
	public enum State {
		/**
		 * 初始状态
		 */
		NONE,
		/**
		 * 状态复位
		 */
		RESET,
		/**
		 * 下拉刷新
		 */
		PULL_TO_REFRESH,
		/**
		 * 释放刷新
		 */
		RELEASE_TO_REFRESH,
		/**
		 * 正在刷新
		 */
		REFRESHING,
		/**
		 * 正在加载
		 */
		@Deprecated
		LOADING,
		/**
		 * 无数据可刷新
		 */
		NO_MORE_DATA
	}

	public State getState();

	public void setState(State state);
	
	/**
	 * Call when the user is scrolling, to increase the alpha of the text.
	 * 
	 * @param scrollValue
	 *            - Value pulled, usually in negative numbers
	 */
	public void onPull(float scrollValue);

	public int getContentSize();
}
