package com.belrotor.fcwy.view.cul;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Magazine reader that turns pages by hand. Pages come from the PageProvider at the page size; in
 * one-page mode the current page fills the view, in two-page mode it is the right-hand page and
 * the back of the previous page lies on the left. Dragging to the left folds the current page
 * over to show the next one, dragging to the right brings the previous page back; let go past the
 * middle of the page and the turn completes, otherwise the page falls back. A tap is a click. The
 * "n/total" label given by setPageText follows the current page, and message 0 on mHandler hides
 * the header and footer bars.
 */
public class CurlView extends View {
	public static final int SHOW_ONE_PAGE = 1;
	public static final int SHOW_TWO_PAGES = 2;

	private static final int TURN_NONE = 0;
	private static final int TURN_FORWARD = 1;
	private static final int TURN_BACK = 2;
	private static final int TURN_DURATION = 250;

	/** URLs of all pages. */
	public String[] imgUrl;
	/** Directory the page images are cached in. */
	public String imgPath;

	public Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				if (mHeader != null) {
					mHeader.setVisibility(View.GONE);
				}
				if (mFooter != null) {
					mFooter.setVisibility(View.GONE);
				}
			}
		}
	};

	private PageProvider mPageProvider;
	private SizeChangedObserver mSizeChangedObserver;
	private int mViewMode = SHOW_ONE_PAGE;
	private int mCurrentIndex;
	// pages made for the current size and mode, by index
	private SparseArray<CurlPage> mPages = new SparseArray<CurlPage>();
	private TextView mPageText;
	private View mHeader;
	private View mFooter;

	private int mTurn = TURN_NONE;
	// x of the fold line of the turning page
	private float mFold;
	private float mDownX;
	private float mDownY;
	private boolean mMoved;
	private int mTouchSlop;
	private ValueAnimator mAnimator;
	private Paint mPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
	private Paint mShadowPaint = new Paint();
	private RectF mRect = new RectF();

	public CurlView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setPageProvider(PageProvider pageProvider) {
		mPageProvider = pageProvider;
		clearPages();
		updatePageText();
		invalidate();
	}

	public void setSizeChangedObserver(SizeChangedObserver observer) {
		mSizeChangedObserver = observer;
	}

	public void setViewMode(int viewMode) {
		if (viewMode != mViewMode) {
			mViewMode = viewMode;
			clearPages();
			invalidate();
		}
	}

	public int getCurrentIndex() {
		return mCurrentIndex;
	}

	/**
	 * Shows the page at index (kept within the provider's pages), ending any turn.
	 */
	public void setCurrentIndex(int index) {
		if (mAnimator != null) {
			mAnimator.cancel();
		}
		mTurn = TURN_NONE;
		int count = getPageCount();
		mCurrentIndex = Math.max(0, Math.min(count - 1, index));
		updatePageText();
		invalidate();
	}

	public void setPageText(TextView pageText, RelativeLayout header, RelativeLayout footer) {
		mPageText = pageText;
		mHeader = header;
		mFooter = footer;
		updatePageText();
	}

	private int getPageCount() {
		return mPageProvider == null ? 0 : mPageProvider.getPageCount();
	}

	private void updatePageText() {
		if (mPageText != null) {
			mPageText.setText((mCurrentIndex + 1) + "/" + getPageCount());
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		clearPages();
		if (mSizeChangedObserver != null) {
			mSizeChangedObserver.onSizeChanged(w, h);
		}
	}

	private void clearPages() {
		for (int i = 0; i < mPages.size(); i++) {
			mPages.valueAt(i).recycle();
		}
		mPages.clear();
	}

	private float getPageLeft() {
		return mViewMode == SHOW_TWO_PAGES ? getWidth() / 2f : 0;
	}

	private int getPageWidth() {
		return mViewMode == SHOW_TWO_PAGES ? getWidth() / 2 : getWidth();
	}

	private CurlPage getPage(int index) {
		if (index < 0 || index >= getPageCount()) {
			return null;
		}
		CurlPage page = mPages.get(index);
		if (page == null) {
			page = new CurlPage();
			mPageProvider.updatePage(page, getPageWidth(), getHeight(), index);
			mPages.put(index, page);
		}
		return page;
	}

	/**
	 * Draws one side of a page with its left edge at x, inside the columns clipLeft..clipRight.
	 */
	private void drawPage(Canvas canvas, CurlPage page, int side, float x, float clipLeft, float clipRight) {
		if (page == null || clipRight <= clipLeft) {
			return;
		}
		canvas.save();
		canvas.clipRect(clipLeft, 0, clipRight, getHeight());
		mRect.set(x, 0, x + getPageWidth(), getHeight());
		int color = page.getColor(side);
		Bitmap texture = page.getTexture(side);
		if (texture != null && !texture.isRecycled()) {
			mPaint.setColorFilter(color == Color.WHITE ? null : new LightingColorFilter(color & 0xFFFFFF, 0));
			canvas.drawBitmap(texture, null, mRect, mPaint);
			mPaint.setColorFilter(null);
		} else {
			mPaint.setColor(color);
			canvas.drawRect(mRect, mPaint);
		}
		canvas.restore();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (getPageCount() == 0 || getWidth() == 0 || getHeight() == 0) {
			return;
		}
		float left = getPageLeft();
		float right = getWidth();
		boolean twoPages = mViewMode == SHOW_TWO_PAGES;
		if (mTurn == TURN_NONE) {
			if (twoPages) {
				drawPage(canvas, getPage(mCurrentIndex - 1), CurlPage.SIDE_BACK, 0, 0, left);
			}
			drawPage(canvas, getPage(mCurrentIndex), CurlPage.SIDE_FRONT, left, left, right);
		} else {
			// The turning page: forward the current one, back the previous one.
			int turning = mTurn == TURN_FORWARD ? mCurrentIndex : mCurrentIndex - 1;
			CurlPage page = getPage(turning);
			if (twoPages) {
				drawPage(canvas, getPage(turning - 1), CurlPage.SIDE_BACK, 0, 0, left);
			}
			// the page under the turning one, uncovered right of the fold
			drawPage(canvas, getPage(turning + 1), CurlPage.SIDE_FRONT, left, mFold, right);
			drawPage(canvas, page, CurlPage.SIDE_FRONT, left, left, mFold);
			// The part beyond the fold lies folded over, back side up, its edge at 2*fold-right.
			float edge = 2 * mFold - right;
			drawPage(canvas, page, CurlPage.SIDE_BACK, edge, Math.max(0, edge), mFold);
			// shadow of the fold on the uncovered page
			float shadow = 20 * getResources().getDisplayMetrics().density;
			mShadowPaint.setShader(new LinearGradient(mFold, 0, mFold + shadow, 0, 0x55000000, 0x00000000,
					Shader.TileMode.CLAMP));
			canvas.drawRect(mFold, 0, Math.min(right, mFold + shadow), getHeight(), mShadowPaint);
		}
		// keep only the pages around the current one
		for (int i = mPages.size() - 1; i >= 0; i--) {
			int index = mPages.keyAt(i);
			if (index < mCurrentIndex - 2 || index > mCurrentIndex + 1) {
				mPages.valueAt(i).recycle();
				mPages.removeAt(i);
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float left = getPageLeft();
		float right = getWidth();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (mAnimator != null && mAnimator.isRunning()) {
				mAnimator.end();
			}
			mDownX = event.getX();
			mDownY = event.getY();
			mMoved = false;
			break;
		case MotionEvent.ACTION_MOVE:
			float dx = event.getX() - mDownX;
			if (!mMoved && (Math.abs(dx) > mTouchSlop || Math.abs(event.getY() - mDownY) > mTouchSlop)) {
				mMoved = true;
				if (dx < 0 && mCurrentIndex < getPageCount() - 1) {
					mTurn = TURN_FORWARD;
				} else if (dx > 0 && mCurrentIndex > 0) {
					mTurn = TURN_BACK;
				}
			}
			if (mTurn != TURN_NONE) {
				float fold = (mTurn == TURN_FORWARD ? right : left) + dx;
				mFold = Math.max(left, Math.min(right, fold));
				invalidate();
			}
			break;
		case MotionEvent.ACTION_UP:
			if (!mMoved) {
				performClick();
			} else if (mTurn != TURN_NONE) {
				boolean pastMiddle = mFold < (left + right) / 2;
				finishTurn(mTurn == TURN_FORWARD ? pastMiddle : !pastMiddle);
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			if (mTurn != TURN_NONE) {
				finishTurn(false);
			}
			break;
		}
		return true;
	}

	/**
	 * Animates the fold to the end of the turn (complete) or back to where it started, then
	 * moves to the new page when the turn completed.
	 */
	private void finishTurn(final boolean complete) {
		final int turn = mTurn;
		float target = (turn == TURN_FORWARD) == complete ? getPageLeft() : getWidth();
		mAnimator = ValueAnimator.ofFloat(mFold, target);
		mAnimator.setDuration(TURN_DURATION);
		mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				mFold = (Float) animation.getAnimatedValue();
				invalidate();
			}
		});
		mAnimator.addListener(new AnimatorListenerAdapter() {
			private boolean mCancelled;

			@Override
			public void onAnimationCancel(Animator animation) {
				mCancelled = true;
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				if (mCancelled) {
					return;
				}
				if (complete) {
					mCurrentIndex += turn == TURN_FORWARD ? 1 : -1;
					updatePageText();
				}
				mTurn = TURN_NONE;
				invalidate();
			}
		});
		mAnimator.start();
	}

	public interface PageProvider {
		public int getPageCount();

		public void updatePage(CurlPage page, int width, int height, int index);
	}

	public interface SizeChangedObserver {
		public void onSizeChanged(int width, int height);
	}
}
