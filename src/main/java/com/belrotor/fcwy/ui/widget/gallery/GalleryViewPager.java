package com.belrotor.fcwy.ui.widget.gallery;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.belrotor.fcwy.ui.view.touchview.TouchImageView;

/**
 * ViewPager of zoomable images. The adapter sets mCurrentView to the current page's image. A
 * two-finger gesture is left to that image to zoom it, and a drag of a zoomed image pans it until
 * its edge is reached (TouchImageView reports whether it can still scroll), then pages.
 */
public class GalleryViewPager extends ViewPager {

	public TouchImageView mCurrentView;

	public GalleryViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		// With two or more pointers on a zoomable image the pager never intercepts, so the image
		// keeps the gesture for pinch-zoom. Single-finger drags go through ViewPager's own logic.
		if (mCurrentView != null && event.getPointerCount() > 1) {
			return false;
		}
		return super.onInterceptTouchEvent(event);
	}
}
