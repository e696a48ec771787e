package com.belrotor.fcwy.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.ListView;
import android.widget.Scroller;

/**
 * ListView with a pull-down refresh header (list position 0) and a load-more footer. Pulling the
 * header past its content height and letting go refreshes; tapping the footer, or pulling up at
 * the end of the list, loads more. The screens end either kind of load with stopRefresh.
 */
public class HListView extends ListView {
	private static final int SCROLL_DURATION = 400;
	// pixels to pull up at the end of the list before letting go loads more
	private static final int PULL_LOAD_MORE_DELTA = 50;
	// the header grows by the pulled distance divided by this
	private static final float OFFSET_RATIO = 1.8f;

	public HListViewHeader mHeaderView;
	private HListViewFooter mFooterView;
	private IHListViewListener mListViewListener;
	private Scroller mScroller;
	/**
	 * -1 means no touch is being tracked. A move arriving in that state starts tracking from its
	 * own position.
	 */
	private float mLastY = -1;
	private float mDownY;
	private boolean mEnablePullRefresh = true;
	private boolean mEnablePullLoad = false;

	public HListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		mScroller = new Scroller(context, new DecelerateInterpolator());
		mHeaderView = new HListViewHeader(context);
		// Header and footer are not list items, so item clicks never report them.
		addHeaderView(mHeaderView, null, false);
		mFooterView = new HListViewFooter(context);
		addFooterView(mFooterView, null, false);
		mFooterView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		// Only the footer's content is hidden. The row stays in the list until
		// setPullLoadEnable(true) shows it.
		mFooterView.hide();
	}

	public void setPullRefreshEnable(boolean enable) {
		mEnablePullRefresh = enable;
	}

	public void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
		if (enable) {
			mFooterView.setState(HListViewFooter.STATE_NORMAL);
			mFooterView.show();
		} else {
			mFooterView.hide();
		}
	}

	public void setHListViewListener(IHListViewListener listener) {
		mListViewListener = listener;
	}

	/**
	 * Ends a refresh (pulled or opened by setHeadLoad) and a load-more in progress.
	 */
	public void stopRefresh() {
		if (mHeaderView.getState() == HListViewHeader.STATE_REFRESHING) {
			mHeaderView.setState(HListViewHeader.STATE_NORMAL);
			resetHeaderHeight();
		}
		stopLoadMore();
	}

	public void stopLoadMore() {
		if (mFooterView.getState() == HListViewFooter.STATE_LOADING) {
			mFooterView.setState(HListViewFooter.STATE_NORMAL);
		}
	}

	public void setRefreshTime(String time) {
		mHeaderView.setTime(time);
	}

	private boolean isRefreshing() {
		return mHeaderView.getState() == HListViewHeader.STATE_REFRESHING;
	}

	private void updateHeaderHeight(float delta) {
		// delta is already divided by OFFSET_RATIO, so a 90 px pull adds 50 px. An upward pull
		// shrinks the header, down to 0.
		mHeaderView.setVisibleHeight((int) delta + mHeaderView.getVisibleHeight());
		if (mHeaderView.getVisibleHeight() > mHeaderView.getContentHeight()) {
			mHeaderView.setState(HListViewHeader.STATE_READY);
		} else {
			mHeaderView.setState(HListViewHeader.STATE_NORMAL);
		}
		// Keeps the list at the top while the header changes height.
		setSelection(0);
	}

	/**
	 * Scrolls the header back: fully closed, or to its content height while refreshing.
	 */
	private void resetHeaderHeight() {
		int height = mHeaderView.getVisibleHeight();
		// While refreshing, the header stays open at its content height instead of closing.
		int finalHeight = isRefreshing() ? mHeaderView.getContentHeight() : 0;
		if (height == finalHeight) {
			return;
		}
		// computeScroll applies the animated value as the header height.
		mScroller.startScroll(0, height, 0, finalHeight - height, SCROLL_DURATION);
		invalidate();
	}

	private void startLoadMore() {
		// Ignored while loading or when load-more is disabled, so onLoadMore is never called twice
		// at once.
		if (mEnablePullLoad && mFooterView.getState() != HListViewFooter.STATE_LOADING) {
			mFooterView.setState(HListViewFooter.STATE_LOADING);
			if (mListViewListener != null) {
				mListViewListener.onLoadMore();
			}
		}
	}

	private boolean isAtEnd() {
		// getCount includes the header and footer, so this is true once the footer row is visible.
		return getLastVisiblePosition() == getCount() - 1;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			mDownY = mLastY;
			break;
		case MotionEvent.ACTION_MOVE:
			if (mLastY == -1) {
				mLastY = ev.getRawY();
				mDownY = mLastY;
			}
			float deltaY = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			// Once the header is open, upward moves shrink it here instead of scrolling the list.
			if (mEnablePullRefresh && !isRefreshing() && getFirstVisiblePosition() == 0
					&& (mHeaderView.getVisibleHeight() > 0 || deltaY > 0)) {
				updateHeaderHeight(deltaY / OFFSET_RATIO);
			} else if (mEnablePullLoad && isAtEnd()
					&& mFooterView.getState() != HListViewFooter.STATE_LOADING) {
				// Measured from the down point, not the last move. A finger 60 px above where it
				// went down makes the footer ready.
				mFooterView.setState(mDownY - ev.getRawY() > PULL_LOAD_MORE_DELTA
						? HListViewFooter.STATE_READY : HListViewFooter.STATE_NORMAL);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mLastY = -1;
			// On release, a header pulled past its content height refreshes; otherwise it closes.
			if (getFirstVisiblePosition() == 0 && !isRefreshing() && mHeaderView.getVisibleHeight() > 0) {
				if (mEnablePullRefresh && mHeaderView.getVisibleHeight() > mHeaderView.getContentHeight()) {
					mHeaderView.setState(HListViewHeader.STATE_REFRESHING);
					if (mListViewListener != null) {
						mListViewListener.onRefresh();
					}
				} else {
					mHeaderView.setState(HListViewHeader.STATE_NORMAL);
				}
				resetHeaderHeight();
			}
			// Load-more starts on release only if the pull reached the ready state.
			if (mFooterView.getState() == HListViewFooter.STATE_READY) {
				startLoadMore();
			}
			break;
		}
		// Every event still reaches ListView for scrolling and item clicks.
		return super.onTouchEvent(ev);
	}

	@Override
	public void computeScroll() {
		if (mScroller.computeScrollOffset()) {
			mHeaderView.setVisibleHeight(mScroller.getCurrY());
			postInvalidate();
		}
		super.computeScroll();
	}

	public interface IHListViewListener {
		public void onRefresh();

		public void onLoadMore();
	}
}
