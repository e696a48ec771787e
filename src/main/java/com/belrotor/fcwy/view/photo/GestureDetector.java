/*
 * Recognizer contract that takes MotionEvents, reports whether a scale is in progress and forwards
 * gestures to a listener.
 */
package com.belrotor.fcwy.view.photo;

import android.view.MotionEvent;

/**
 * 手势识别接口
 */
public interface GestureDetector {
	boolean onTouchEvent(MotionEvent ev);

	boolean isScaling();

	void setOnGestureListener(OnGestureListener listener);
}
