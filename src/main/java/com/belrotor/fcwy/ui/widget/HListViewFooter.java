/*
 * Keeps the load-more row's state number and switches between a progress bar while loading and a
 * hint text otherwise. HListView reads the state back to decide whether to start a load and
 * whether to reset it in stopLoadMore.
 */
package com.belrotor.fcwy.ui.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zendevio.fxshop.R;

/**
 * Load-more footer row of HListView.
 */
public class HListViewFooter extends LinearLayout {
	/**
	 * HListView moves NORMAL to READY on a long enough pull-up, READY to LOADING on release or
	 * tap, and back to NORMAL in stopLoadMore.
	 */
	public final static int STATE_NORMAL = 0;
	public final static int STATE_READY = 1;
	public final static int STATE_LOADING = 2;

	private View mContent;
	private ProgressBar mProgressBar;
	private TextView mHintView;
	private int mState = STATE_NORMAL;

	public HListViewFooter(Context context) {
		super(context);
		// Inflated without a parent, so the size is given here by the LayoutParams passed to
		// addView.
		View footer = LayoutInflater.from(context).inflate(R.layout.listview_footer, null);
		addView(footer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		mContent = footer.findViewById(R.id.xlistview_footer_content);
		mProgressBar = (ProgressBar) footer.findViewById(R.id.xlistview_footer_progressbar);
		mHintView = (TextView) footer.findViewById(R.id.xlistview_footer_hint_textview);
	}

	public void setState(int state) {
		mState = state;
		if (state == STATE_LOADING) {
			mProgressBar.setVisibility(View.VISIBLE);
			// INVISIBLE rather than GONE keeps the row's height steady while the two views swap.
			mHintView.setVisibility(View.INVISIBLE);
		} else {
			mProgressBar.setVisibility(View.INVISIBLE);
			mHintView.setVisibility(View.VISIBLE);
			mHintView.setText(state == STATE_READY ? "松开载入更多" : "查看更多");
		}
	}

	public int getState() {
		return mState;
	}

	public void hide() {
		// Only the inner content is hidden; the footer itself stays attached to the list.
		mContent.setVisibility(View.GONE);
	}

	public void show() {
		mContent.setVisibility(View.VISIBLE);
	}
}
