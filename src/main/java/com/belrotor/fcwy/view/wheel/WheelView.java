package com.belrotor.fcwy.view.wheel;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

/**
 * Vertical wheel picker. The adapter's item views are drawn in a column with the current item in
 * the middle band; dragging or flinging turns the wheel, which then settles on the item nearest
 * the middle. Changes of the current item, the start and end of a turn, and taps on an item are
 * reported to the listeners.
 */
public class WheelView extends View {
	/**
	 * Item height is the view height divided by this. onDraw draws the current item plus or minus
	 * VISIBLE_ITEMS / 2 + 1, which is 3 here, so a partly shown row appears at each edge while the
	 * wheel turns.
	 */
	private static final int VISIBLE_ITEMS = 5;
	/**
	 * Milliseconds the settle animation takes to bring the offset back to 0.
	 */
	private static final int SETTLE_DURATION = 300;
	// about 60 frames a second while the wheel turns by itself
	private static final int FRAME_DELAY = 16;

	private WheelViewAdapter mViewAdapter;
	private int mCurrentItem;
	// how far the wheel is turned from the current item, in pixels; positive = moved down
	private int mScrollingOffset;
	private boolean mIsScrolling;
	/**
	 * True while the settle animation runs. mScrollRunnable uses it to tell the end of a fling,
	 * which then settles, from the end of a settle, which then finishes.
	 */
	private boolean mJustifying;
	/**
	 * Last Scroller y already applied. Each fling or settle starts at 0, so a frame turns the
	 * wheel by getCurrY() - mLastScrollY.
	 */
	private int mLastScrollY;
	private Scroller mScroller;
	private GestureDetector mGestureDetector;
	// item views kept between draws and handed back to the adapter as convertView
	private List<View> mItemViews = new ArrayList<View>();
	private Paint mPaint = new Paint();

	private List<OnWheelChangedListener> mChangingListeners = new ArrayList<OnWheelChangedListener>();
	private List<OnWheelScrollListener> mScrollingListeners = new ArrayList<OnWheelScrollListener>();
	private List<OnWheelClickedListener> mClickingListeners = new ArrayList<OnWheelClickedListener>();

	/**
	 * When items are removed, the current item is pulled back to the last one. With no items left
	 * it is left as it is.
	 */
	private DataSetObserver mDataObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			int count = mViewAdapter.getItemsCount();
			if (count > 0 && mCurrentItem >= count) {
				setCurrentItem(count - 1);
			}
			invalidate();
		}
	};

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mScroller = new Scroller(context);
		mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				// A touch stops any fling or settle so the finger takes over. Removing the queued
				// frame stops a late frame from moving the wheel under the finger, and clearing
				// mJustifying lets the next release settle again.
				mScroller.forceFinished(true);
				removeCallbacks(mScrollRunnable);
				mJustifying = false;
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				startScrolling();
				// distanceY is the old y minus the new y, so it is negated: dragging down gives a
				// positive delta and a growing offset.
				doScroll((int) -distanceY);
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				startScrolling();
				// The fling starts at 0. The limits are practically unbounded, so only doScroll
				// stops the wheel at its ends.
				mLastScrollY = 0;
				mScroller.fling(0, 0, 0, (int) velocityY, 0, 0, -Integer.MAX_VALUE, Integer.MAX_VALUE);
				post(mScrollRunnable);
				return true;
			}

			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				// Row under the tap. For example, with height 500, item height 100, offset 0 and a
				// tap at y = 80: (80 - 250) / 100 = -1.7, which rounds to -2, two items above the
				// current one. Taps outside the adapter's range are ignored.
				int index = mCurrentItem
						+ Math.round((e.getY() - getHeight() / 2f - mScrollingOffset) / getItemHeight());
				if (mViewAdapter != null && index >= 0 && index < mViewAdapter.getItemsCount()) {
					for (OnWheelClickedListener listener : mClickingListeners) {
						listener.onItemClicked(WheelView.this, index);
					}
				}
				return true;
			}
		});
	}

	public void setViewAdapter(WheelViewAdapter viewAdapter) {
		// The old adapter is unregistered first so its changes no longer reach this view. The
		// cached item views came from it and are dropped. mCurrentItem is kept.
		if (mViewAdapter != null) {
			mViewAdapter.unregisterDataSetObserver(mDataObserver);
		}
		mViewAdapter = viewAdapter;
		if (viewAdapter != null) {
			viewAdapter.registerDataSetObserver(mDataObserver);
		}
		mItemViews.clear();
		requestLayout();
		invalidate();
	}

	public int getCurrentItem() {
		return mCurrentItem;
	}

	/**
	 * Moves the wheel straight to the item (kept within the adapter's range).
	 */
	public void setCurrentItem(int index) {
		mScrollingOffset = 0;
		changeCurrentItem(index);
		invalidate();
	}

	/**
	 * The index is clamped to 0..count-1. Listeners hear only a real change, and never when there
	 * are no items.
	 */
	private void changeCurrentItem(int index) {
		int count = mViewAdapter == null ? 0 : mViewAdapter.getItemsCount();
		index = Math.max(0, Math.min(count - 1, index));
		if (index != mCurrentItem && count > 0) {
			int old = mCurrentItem;
			mCurrentItem = index;
			for (OnWheelChangedListener listener : mChangingListeners) {
				listener.onChanged(this, old, index);
			}
		}
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		mChangingListeners.add(listener);
	}

	public void addScrollingListener(OnWheelScrollListener listener) {
		mScrollingListeners.add(listener);
	}

	public void addClickingListener(OnWheelClickedListener listener) {
		mClickingListeners.add(listener);
	}

	private int getItemHeight() {
		// At least 1, so the divisions in doScroll and the tap handler never divide by zero while
		// the height is still 0.
		return Math.max(1, getHeight() / VISIBLE_ITEMS);
	}

	private void startScrolling() {
		// Listeners hear the start once per turn; finishScrolling rearms this.
		if (!mIsScrolling) {
			mIsScrolling = true;
			for (OnWheelScrollListener listener : mScrollingListeners) {
				listener.onScrollingStarted(this);
			}
		}
	}

	/**
	 * Turns the wheel by delta pixels. The item nearest the middle becomes the current item; at
	 * the first and last item the wheel turns at most half an item further.
	 */
	private void doScroll(int delta) {
		if (mViewAdapter == null || mViewAdapter.getItemsCount() == 0) {
			return;
		}
		int itemHeight = getItemHeight();
		mScrollingOffset += delta;
		// Whole items passed, rounded. For example, with item height 100, offset 160 and current
		// item 5: passed is 2, the current item becomes 3, and the offset becomes 160 - 200 = -40.
		// At the first item, with current item 1 and the same offset, it stops at 0 and keeps 160
		// - 100 = 60.
		int passed = Math.round((float) mScrollingOffset / itemHeight);
		int old = mCurrentItem;
		changeCurrentItem(mCurrentItem - passed);
		mScrollingOffset -= (old - mCurrentItem) * itemHeight;
		// At the ends the wheel may overshoot by half an item at most. Ending the fling here makes
		// the next frame settle.
		int limit = itemHeight / 2;
		if ((mCurrentItem == 0 && mScrollingOffset > limit)
				|| (mCurrentItem == mViewAdapter.getItemsCount() - 1 && mScrollingOffset < -limit)) {
			mScrollingOffset = mScrollingOffset > 0 ? limit : -limit;
			mScroller.forceFinished(true);
		}
		invalidate();
	}

	/**
	 * Runs a fling or the settle animation frame by frame; when the fling ends the wheel settles
	 * on the current item.
	 */
	private Runnable mScrollRunnable = new Runnable() {
		@Override
		public void run() {
			// While the Scroller still animates, a frame is applied and another is posted.
			if (mScroller.computeScrollOffset()) {
				int y = mScroller.getCurrY();
				doScroll(y - mLastScrollY);
				mLastScrollY = y;
				postDelayed(this, FRAME_DELAY);
			} else if (!mJustifying) {
				justify();
			} else {
				finishScrolling();
			}
		}
	};

	private void justify() {
		if (mScrollingOffset != 0) {
			mJustifying = true;
			mLastScrollY = 0;
			// Scrolls by -offset so the offset ends at 0.
			mScroller.startScroll(0, 0, 0, -mScrollingOffset, SETTLE_DURATION);
			post(mScrollRunnable);
		} else {
			finishScrolling();
		}
	}

	private void finishScrolling() {
		mJustifying = false;
		if (mIsScrolling) {
			mIsScrolling = false;
			for (OnWheelScrollListener listener : mScrollingListeners) {
				listener.onScrollingFinished(this);
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Keeps an enclosing scrolling parent from taking over the vertical drag.
		getParent().requestDisallowInterceptTouchEvent(true);
		// The detector runs first so a fling begun by this UP has already started the Scroller. In
		// that case the check below skips the settle, and the fling settles when it ends.
		mGestureDetector.onTouchEvent(event);
		int action = event.getAction();
		if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && mScroller.isFinished()) {
			justify();
		}
		return true;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
			// wrap_content: as tall as VISIBLE_ITEMS of the first item
			int itemHeight = (int) (40 * getResources().getDisplayMetrics().density);
			if (mViewAdapter != null && mViewAdapter.getItemsCount() > 0) {
				View item = mViewAdapter.getItem(0, null, null);
				item.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST),
						MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
				itemHeight = item.getMeasuredHeight();
			}
			// resolveSize keeps the result within an AT_MOST limit.
			height = resolveSize(itemHeight * VISIBLE_ITEMS, heightMeasureSpec);
		}
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int width = getWidth();
		int height = getHeight();
		int itemHeight = getItemHeight();
		float middle = height / 2f;
		if (mViewAdapter != null) {
			int count = mViewAdapter.getItemsCount();
			int half = VISIBLE_ITEMS / 2 + 1;
			int slot = 0;
			for (int i = mCurrentItem - half; i <= mCurrentItem + half; i++) {
				if (i < 0 || i >= count) {
					continue;
				}
				// Views are handed back by slot (position in this run), not by item index.
				View convertView = slot < mItemViews.size() ? mItemViews.get(slot) : null;
				View item = mViewAdapter.getItem(i, convertView, null);
				if (slot < mItemViews.size()) {
					mItemViews.set(slot, item);
				} else {
					mItemViews.add(item);
				}
				slot++;
				item.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
						MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
				item.layout(0, 0, width, item.getMeasuredHeight());
				canvas.save();
				// Centre of row i is middle + (i - current) * itemHeight + offset. Half the view's
				// own height is subtracted so views taller or shorter than a row stay centred on
				// it.
				canvas.translate(0, middle + (i - mCurrentItem) * itemHeight + mScrollingOffset
						- item.getMeasuredHeight() / 2f);
				item.draw(canvas);
				canvas.restore();
			}
		}

		// fade the items towards the top and bottom edges
		mPaint.setShader(new LinearGradient(0, 0, 0, height, new int[] { 0xEEFFFFFF, 0x00FFFFFF, 0x00FFFFFF,
				0xEEFFFFFF }, new float[] { 0f, 0.4f, 0.6f, 1f }, Shader.TileMode.CLAMP));
		canvas.drawRect(0, 0, width, height, mPaint);
		// The shader is cleared so the band lines are drawn in plain colour.
		mPaint.setShader(null);

		// lines around the middle band
		mPaint.setColor(0xFFC8C8C8);
		mPaint.setStrokeWidth(2);
		canvas.drawLine(0, middle - itemHeight / 2f, width, middle - itemHeight / 2f, mPaint);
		canvas.drawLine(0, middle + itemHeight / 2f, width, middle + itemHeight / 2f, mPaint);
	}
}
