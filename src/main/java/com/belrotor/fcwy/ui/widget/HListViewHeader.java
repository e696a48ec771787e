package com.belrotor.fcwy.ui.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zendevio.fxshop.R;

/**
 * Header row of HListView. Its visible height follows the pull; the content inside keeps its own
 * height and shows from the bottom up.
 */
public class HListViewHeader extends LinearLayout {
	public final static int STATE_NORMAL = 0;
	public final static int STATE_READY = 1;
	public final static int STATE_REFRESHING = 2;

	private LinearLayout mContainer;
	private View mContent;
	private ProgressBar mProgressBar;
	private TextView mHintTextView;
	private TextView mTimeView;
	private int mState = STATE_NORMAL;

	public HListViewHeader(Context context) {
		super(context);
		mContainer = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.listview_header, null);
		// The container starts at height 0, so the header is hidden until it is pulled.
		addView(mContainer, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
		mContent = mContainer.findViewById(R.id.xlistview_header_content);
		mProgressBar = (ProgressBar) mContainer.findViewById(R.id.xlistview_header_progressbar);
		mHintTextView = (TextView) mContainer.findViewById(R.id.xlistview_header_hint_textview);
		mTimeView = (TextView) mContainer.findViewById(R.id.xlistview_header_time);
	}

	public void setState(int state) {
		mState = state;
		mProgressBar.setVisibility(state == STATE_REFRESHING ? View.VISIBLE : View.INVISIBLE);
		switch (state) {
		case STATE_READY:
			mHintTextView.setText("松开刷新数据");
			break;
		case STATE_REFRESHING:
			mHintTextView.setText("正在加载...");
			break;
		default:
			mHintTextView.setText("下拉刷新");
			break;
		}
	}

	public int getState() {
		return mState;
	}

	public void setVisibleHeight(int height) {
		// Heights below 0 are clamped, so an upward pull cannot go past closed.
		if (height < 0) {
			height = 0;
		}
		LayoutParams lp = (LayoutParams) mContainer.getLayoutParams();
		lp.height = height;
		mContainer.setLayoutParams(lp);
	}

	public int getVisibleHeight() {
		// The value read is the last height set, so it is valid before layout.
		return mContainer.getLayoutParams().height;
	}

	/**
	 * Height of the header content, fixed in listview_header, so it is known before the first
	 * layout.
	 */
	public int getContentHeight() {
		return mContent.getLayoutParams().height;
	}

	public void setTime(String time) {
		mTimeView.setText(time);
	}

	/**
	 * true opens the header in the loading state, as for the first load of a screen; the list's
	 * stopRefresh closes it again. false closes it at once.
	 */
	public void setHeadLoad(boolean load) {
		if (load) {
			setState(STATE_REFRESHING);
			// The header opens at once, without the animation HListView uses.
			setVisibleHeight(getContentHeight());
		} else {
			setState(STATE_NORMAL);
			setVisibleHeight(0);
		}
	}
}
