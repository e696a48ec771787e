package com.belrotor.fcwy.view.pulltorefresh;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zendevio.fxshop.R;

/**
 * 刷新头: hint text for the pull state, the last-updated time and a spinner while refreshing.
 */
public class HeaderLoadingLayout extends FrameLayout implements ILoadingLayout {

	private View mContent;
	private TextView mHintView;
	private TextView mTimeView;
	private ProgressBar mProgressBar;
	private State mState = State.NONE;

	public HeaderLoadingLayout(Context context) {
		super(context);
		mContent = LayoutInflater.from(context).inflate(R.layout.pull_to_refresh_header, this, false);
		addView(mContent);
		mHintView = (TextView) mContent.findViewById(R.id.pull_to_refresh_header_hint_textview);
		mTimeView = (TextView) mContent.findViewById(R.id.pull_to_refresh_header_time);
		mProgressBar = (ProgressBar) mContent.findViewById(R.id.pull_to_refresh_header_progressbar);
	}

	@Override
	public State getState() {
		return mState;
	}

	@Override
	public void setState(State state) {
		mState = state;
		mProgressBar.setVisibility(state == State.REFRESHING ? View.VISIBLE : View.INVISIBLE);
		switch (state) {
		case RELEASE_TO_REFRESH:
			mHintView.setText("松开后刷新");
			break;
		case REFRESHING:
			mHintView.setText("正在加载...");
			break;
		case NO_MORE_DATA:
			mHintView.setText("没有更多数据了");
			break;
		default:
			mHintView.setText("下拉可以刷新");
			break;
		}
	}

	/**
	 * scrollValue is the pulled part of the header's height (0 to 1 and more); the hint fades
	 * in as the header comes out.
	 */
	@Override
	public void onPull(float scrollValue) {
		mHintView.setAlpha(Math.min(1f, 0.3f + Math.abs(scrollValue)));
	}

	/**
	 * Height of the header content, fixed in pull_to_refresh_header, so it is known before the
	 * first layout.
	 */
	@Override
	public int getContentSize() {
		return mContent.getLayoutParams().height;
	}

	public void setLastUpdatedLabel(CharSequence label) {
		mTimeView.setText(label);
	}
}
