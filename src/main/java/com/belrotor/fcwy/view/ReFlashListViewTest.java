/*
 * Wraps a plain ListView, built from the layout attributes, in PullToRefreshBase; it answers false
 * to both pull readiness checks and ignores onScrollSizeChanged.
 */
package com.belrotor.fcwy.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

import com.belrotor.fcwy.view.pulltorefresh.PullToRefreshBase;

public class ReFlashListViewTest extends PullToRefreshBase<ListView>{

	public ReFlashListViewTest(Context context) {
		// The shorter constructors chain to the three-argument one with null attributes and a zero
		// style.
		this(context, null);
		
	}

	public ReFlashListViewTest(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
		
	}

	public ReFlashListViewTest(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void onScrollSizeChanged(int w, int h, int oldw, int oldh) {

	}

	@Override
	protected ListView createRefreshableView(Context context, AttributeSet attrs) {
		return new ListView(context, attrs);
	}

	@Override
	protected boolean isReadyForPullDown() {
		return false;
	}

	@Override
	protected boolean isReadyForPullUp() {
		return false;
	}

}
