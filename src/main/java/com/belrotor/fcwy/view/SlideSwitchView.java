/*
 * An on/off switch drawn from mChecked, or from mThumbX while a drag is under way. A press records
 * its x. Movement beyond the touch slop turns the gesture into a drag that moves the thumb.
 * Release then either flips the state after a tap, or takes the side of the midpoint the thumb
 * ended on. The listener fires only when the state actually changes.
 */
package com.belrotor.fcwy.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * On/off slide switch: a rounded track (green when on, grey when off) with a round thumb. A tap
 * flips it; dragging the thumb past the middle and letting go sets that side. Each change is
 * reported to the listener. The start state comes from android:checked in the layout (default
 * off).
 */
public class SlideSwitchView extends View {
	/**
	 * Namespace used to read android:checked straight from the raw attribute set.
	 */
	private static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";
	private static final int CHECKED_COLOR = 0xFF4CD964;
	private static final int UNCHECKED_COLOR = 0xFFD5D5D5;
	private static final int THUMB_COLOR = 0xFFFFFFFF;

	private boolean mChecked;
	// thumb centre while it is dragged, -1 otherwise
	private float mThumbX = -1;
	private float mDownX;
	private boolean mDragged;
	private int mTouchSlop;
	private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private RectF mRect = new RectF();
	private OnSwitchChangedListener mListener;

	public SlideSwitchView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Without attributes the switch starts off.
		mChecked = attrs != null && attrs.getAttributeBooleanValue(ANDROID_NS, "checked", false);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setOnChangeListener(OnSwitchChangedListener listener) {
		mListener = listener;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float density = getResources().getDisplayMetrics().density;
		// Defaults to 52x32 dp, which is 104x64 px at density 2. resolveSize honours an exact spec
		// and caps the size at an AT_MOST limit.
		setMeasuredDimension(resolveSize((int) (52 * density), widthMeasureSpec),
				resolveSize((int) (32 * density), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int w = getWidth();
		int h = getHeight();
		// The thumb centre runs from radius to w - radius; at 104x64 that is 32 to 72.
		float radius = h / 2f;
		float minX = radius;
		float maxX = w - radius;
		// Clamps a dragged position to that range; otherwise the thumb rests at the side given by
		// mChecked.
		float x = mThumbX >= 0 ? Math.max(minX, Math.min(maxX, mThumbX)) : (mChecked ? maxX : minX);

		// The track colour follows the thumb's side of the middle, so it changes during a drag
		// before release.
		mPaint.setColor(x > w / 2f ? CHECKED_COLOR : UNCHECKED_COLOR);
		mRect.set(0, 0, w, h);
		canvas.drawRoundRect(mRect, radius, radius, mPaint);
		mPaint.setColor(THUMB_COLOR);
		// The thumb is 2 dp smaller than the track's half height, which leaves a rim of track
		// around it.
		canvas.drawCircle(x, radius, radius - 2 * getResources().getDisplayMetrics().density, mPaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = event.getX();
			mDragged = false;
			// Stops a parent such as a scrolling container from taking over the gesture.
			getParent().requestDisallowInterceptTouchEvent(true);
			break;
		case MotionEvent.ACTION_MOVE:
			// Once past the slop, the gesture stays a drag until the next press.
			if (Math.abs(event.getX() - mDownX) > mTouchSlop) {
				mDragged = true;
			}
			if (mDragged) {
				mThumbX = event.getX();
				invalidate();
			}
			break;
		case MotionEvent.ACTION_UP:
			// A drag compares the last, unclamped finger x with the middle: at width 104,
			// releasing at 60 turns the switch on. A tap simply inverts the state.
			boolean checked = mDragged ? mThumbX > getWidth() / 2f : !mChecked;
			// Cleared before redrawing, so onDraw goes back to the resting position.
			mThumbX = -1;
			if (checked != mChecked) {
				mChecked = checked;
				if (mListener != null) {
					mListener.onSwitchChange(this, checked);
				}
			}
			invalidate();
			break;
		// A cancelled gesture returns the thumb without changing the state.
		case MotionEvent.ACTION_CANCEL:
			mThumbX = -1;
			invalidate();
			break;
		}
		// Consuming every event keeps the move and up events coming to this view.
		return true;
	}

	public interface OnSwitchChangedListener {
		public void onSwitchChange(SlideSwitchView switchView, boolean isChecked);
	}
}
