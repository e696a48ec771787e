package com.belrotor.fcwy.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * Overlay image that is dragged with one finger and scaled with two. A new image, or a new view
 * size, first shows it scaled to {@link #width} and centred.
 */
public class ZoomImageView extends ImageView {

	/** Width the image is first shown at; the view's own width when 0. */
	public int width;

	private Matrix mMatrix = new Matrix();
	private ScaleGestureDetector mScaleDetector;
	private float mLastX;
	private float mLastY;

	public ZoomImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// MATRIX lets setImageMatrix alone set the image's position and size.
		setScaleType(ScaleType.MATRIX);
		mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				// The factor is relative to the previous event, so successive calls compound,
				// about the pinch centre.
				mMatrix.postScale(detector.getScaleFactor(), detector.getScaleFactor(), detector.getFocusX(),
						detector.getFocusY());
				setImageMatrix(mMatrix);
				return true;
			}
		});
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		// A new image discards any earlier pinch or drag.
		fitImage();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		fitImage();
	}

	private void fitImage() {
		Drawable d = getDrawable();
		// mMatrix is still null while the ImageView constructor runs.
		if (mMatrix == null || d == null || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0) {
			return;
		}
		// Example: an 800 px wide image with width 400 gets scale 0.5. In a 600 px wide view it is
		// moved right by (600 - 400) / 2 = 100.
		int showWidth = width > 0 ? width : getWidth();
		if (showWidth == 0) {
			return;
		}
		float scale = (float) showWidth / d.getIntrinsicWidth();
		// setScale replaces the whole matrix, which resets any pinch or drag.
		mMatrix.setScale(scale, scale);
		mMatrix.postTranslate((getWidth() - d.getIntrinsicWidth() * scale) / 2f,
				(getHeight() - d.getIntrinsicHeight() * scale) / 2f);
		setImageMatrix(mMatrix);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The detector sees each event first, so isInProgress is current below.
		mScaleDetector.onTouchEvent(event);
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_MOVE:
			// Only a single finger pans. During a pinch just the last position is tracked, so the
			// image does not jump when the pinch ends.
			if (!mScaleDetector.isInProgress() && event.getPointerCount() == 1) {
				mMatrix.postTranslate(event.getX() - mLastX, event.getY() - mLastY);
				setImageMatrix(mMatrix);
			}
			mLastX = event.getX();
			mLastY = event.getY();
			break;
		case MotionEvent.ACTION_POINTER_UP:
			// carry on dragging from the finger that stays down
			int index = event.getActionIndex() == 0 ? 1 : 0;
			mLastX = event.getX(index);
			mLastY = event.getY(index);
			break;
		// DOWN and POINTER_DOWN reset the reference point, so a new touch does not jump the image.
		default:
			mLastX = event.getX();
			mLastY = event.getY();
			break;
		}
		// Consuming ACTION_DOWN is what lets the following move events arrive.
		return true;
	}

	/**
	 * The image as currently shown (moved and scaled), on a transparent bitmap the size of this
	 * view; null while there is no image.
	 */
	public Bitmap getImageBitmap() {
		Drawable d = getDrawable();
		if (d == null || getWidth() == 0 || getHeight() == 0) {
			return null;
		}
		Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		// Uses the same matrix as the screen, so parts moved outside the view are cut off and
		// uncovered pixels stay transparent.
		canvas.concat(getImageMatrix());
		d.draw(canvas);
		return bitmap;
	}
}
