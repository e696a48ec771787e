package com.belrotor.fcwy.ui.view.touchview;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * ImageView fitted to its size that zooms with two fingers (up to 3x) or a double tap, and pans
 * by dragging while zoomed. A single tap is a click.
 */
public class TouchImageView extends ImageView {
	private static final float MAX_SCALE = 3f;
	private static final float DOUBLE_TAP_SCALE = 2f;

	private Matrix mMatrix = new Matrix();
	private RectF mRect = new RectF();
	// zoom relative to the fitted image, 1 = fitted
	private float mScale = 1f;
	private ScaleGestureDetector mScaleDetector;
	private GestureDetector mGestureDetector;

	public TouchImageView(Context context) {
		super(context);
		setScaleType(ScaleType.MATRIX);
		mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				zoom(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
				return true;
			}
		});
		mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				return true;
			}

			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				// A single tap is confirmed only once the double-tap timeout passes, so a double
				// tap does not also click.
				return performClick();
			}

			@Override
			public boolean onDoubleTap(MotionEvent e) {
				// When zoomed, a double tap returns to the fitted size (mScale 2.5 gives factor
				// 0.4). Otherwise it zooms to 2x around the tap point.
				zoom(mScale > 1f ? 1f / mScale : DOUBLE_TAP_SCALE, e.getX(), e.getY());
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				// Panning happens only when zoomed; at the fitted size the image stays centred.
				if (mScale > 1f) {
					mMatrix.postTranslate(-distanceX, -distanceY);
					fixTranslation();
					setImageMatrix(mMatrix);
				}
				return true;
			}
		});
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		// Every new drawable is refitted and loses any zoom.
		fitImage();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		fitImage();
	}

	/**
	 * Scales the image to fit inside the view, centred, and drops any zoom.
	 */
	private void fitImage() {
		Drawable d = getDrawable();
		// mMatrix is still null while the ImageView constructor runs.
		if (mMatrix == null || d == null || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0
				|| getWidth() == 0 || getHeight() == 0) {
			return;
		}
		// With a 1080x1920 view and a 2000x1000 image: min(0.54, 1.92) = 0.54. The image becomes
		// 1080x540 with 690 px above and below.
		float scale = Math.min((float) getWidth() / d.getIntrinsicWidth(), (float) getHeight() / d.getIntrinsicHeight());
		mMatrix.setScale(scale, scale);
		mMatrix.postTranslate((getWidth() - d.getIntrinsicWidth() * scale) / 2f,
				(getHeight() - d.getIntrinsicHeight() * scale) / 2f);
		mScale = 1f;
		setImageMatrix(mMatrix);
	}

	private void zoom(float factor, float focusX, float focusY) {
		if (getDrawable() == null) {
			return;
		}
		// mScale is clamped to between 1 and MAX_SCALE, and the factor is recomputed to match.
		// From 2.5, a factor of 1.6 reaches 3 and applies only 1.2.
		float newScale = Math.max(1f, Math.min(MAX_SCALE, mScale * factor));
		factor = newScale / mScale;
		mScale = newScale;
		mMatrix.postScale(factor, factor, focusX, focusY);
		fixTranslation();
		setImageMatrix(mMatrix);
	}

	/**
	 * mRect is reused, so the returned rect changes on the next call. A drawable must be set
	 * before calling.
	 */
	private RectF getImageRect() {
		Drawable d = getDrawable();
		mRect.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
		mMatrix.mapRect(mRect);
		return mRect;
	}

	/**
	 * Centres the image on an axis where it is smaller than the view; otherwise keeps its edges
	 * from coming inside the view.
	 */
	private void fixTranslation() {
		RectF rect = getImageRect();
		mMatrix.postTranslate(fixOffset(rect.left, rect.right, getWidth()), fixOffset(rect.top, rect.bottom, getHeight()));
	}

	private static float fixOffset(float start, float end, int viewSize) {
		if (end - start <= viewSize) {
			// For a view 1080 wide and an image spanning 100..700, this returns 240 - 100 = 140,
			// moving the image to 240..840.
			return (viewSize - (end - start)) / 2f - start;
		}
		if (start > 0) {
			return -start;
		}
		if (end < viewSize) {
			return viewSize - end;
		}
		return 0;
	}

	/**
	 * A zoomed image can scroll while part of it lies beyond that side of the view; the pager
	 * asks this before taking a drag to change page.
	 */
	@Override
	public boolean canScrollHorizontally(int direction) {
		if (getDrawable() == null || mScale <= 1f) {
			return false;
		}
		RectF rect = getImageRect();
		// The 0.5 px margin absorbs float rounding, so an image exactly at the edge does not
		// report it can scroll.
		return direction > 0 ? rect.right > getWidth() + 0.5f : rect.left < -0.5f;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		mScaleDetector.onTouchEvent(event);
		// The gesture detector is skipped during a pinch so the pinch does not also pan. Returning
		// true keeps all later events coming.
		if (!mScaleDetector.isInProgress()) {
			mGestureDetector.onTouchEvent(event);
		}
		return true;
	}
}
