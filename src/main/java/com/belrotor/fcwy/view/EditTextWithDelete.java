package com.belrotor.fcwy.view;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

/**
 * EditText with a clear button at its right end, shown while the field has focus and text.
 * Tapping the button empties the field. The layout's drawableRight is used as the button, or the
 * system delete icon when there is none.
 */
public class EditTextWithDelete extends EditText {

	private Drawable mClearDrawable;

	public EditTextWithDelete(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Index 2 is the right-hand drawable from the layout.
		mClearDrawable = getCompoundDrawables()[2];
		if (mClearDrawable == null) {
			mClearDrawable = getResources().getDrawable(android.R.drawable.ic_delete);
		}
		// setCompoundDrawables draws with the current bounds, so they must be set first or the
		// icon would not show.
		mClearDrawable.setBounds(0, 0, mClearDrawable.getIntrinsicWidth(), mClearDrawable.getIntrinsicHeight());
		updateClearIcon();
	}

	private void updateClearIcon() {
		// onTextChanged also runs from the super constructor, before the icon is set.
		if (mClearDrawable == null) {
			return;
		}
		boolean visible = hasFocus() && getText().length() > 0;
		Drawable[] drawables = getCompoundDrawables();
		// Only the right-hand slot changes. Left, top and bottom stay as the layout set them.
		setCompoundDrawables(drawables[0], drawables[1], visible ? mClearDrawable : null, drawables[3]);
	}

	@Override
	protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
		super.onTextChanged(text, start, lengthBefore, lengthAfter);
		updateClearIcon();
	}

	@Override
	protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
		super.onFocusChanged(focused, direction, previouslyFocusedRect);
		updateClearIcon();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The hit area is the strip between the text's right edge and the right padding, the icon
		// and its drawable padding. It is tested only while the icon is shown.
		if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null
				&& event.getX() >= getWidth() - getTotalPaddingRight()
				&& event.getX() <= getWidth() - getPaddingRight()) {
			// This fires onTextChanged, which hides the icon again.
			setText("");
			return true;
		}
		return super.onTouchEvent(event);
	}
}
