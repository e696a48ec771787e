package com.belrotor.fcwy.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.WindowManager;
import android.widget.TextView;

/**
 * One-line ticker: the text enters at the right edge of the screen, runs to the left until it has
 * left the view, then starts again.
 */
public class AutoScrollTextView extends TextView {

	private String mText = "";
	private float mTextLength;
	private float mViewWidth;
	private float mStep;
	private boolean mScrolling;

	public AutoScrollTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Sets the text and measures it; the run starts from the screen's right edge.
	 */
	@SuppressWarnings("deprecation")
	public void initScrollTextView(WindowManager windowManager, String text) {
		mText = text;
		setText(text);
		mTextLength = getPaint().measureText(text);
		// Uses the screen width rather than the view's width, so the text starts at the screen's
		// right edge.
		mViewWidth = windowManager.getDefaultDisplay().getWidth();
		mStep = 0;
	}

	/** 开始滚动 */
	public void startScroll() {
		mScrolling = true;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// TextView's own drawing is skipped, and this text is the only one drawn.
		Paint paint = getPaint();
		paint.setColor(getCurrentTextColor());
		Paint.FontMetrics fm = paint.getFontMetrics();
		float y = getHeight() / 2f - (fm.ascent + fm.descent) / 2f;
		// At step 0 the text begins at x = mViewWidth and moves left by the step.
		canvas.drawText(mText, mViewWidth - mStep, y, paint);
		if (!mScrolling) {
			return;
		}
		// about 1dp per frame
		mStep += getResources().getDisplayMetrics().density;
		// At step = width + length the text sits at x = -length, fully off the left edge, so it
		// starts again.
		if (mStep > mViewWidth + mTextLength) {
			mStep = 0;
		}
		// Redrawing every frame keeps the run going, so the speed follows the frame rate.
		invalidate();
	}
}
