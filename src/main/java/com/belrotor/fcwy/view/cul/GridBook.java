package com.belrotor.fcwy.view.cul;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * Grid of magazine covers drawn standing on wooden shelf boards, one board under each row.
 */
public class GridBook extends GridView {

	private Paint mBoardPaint = new Paint();

	public GridBook(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		int columns = Math.max(1, getNumColumns());
		float density = getResources().getDisplayMetrics().density;
		for (int i = 0; i < getChildCount(); i += columns) {
			int bottom = getChildAt(i).getBottom();
			mBoardPaint.setColor(0xFFA0703C);
			canvas.drawRect(0, bottom - 6 * density, getWidth(), bottom + 8 * density, mBoardPaint);
			mBoardPaint.setColor(0xFF6E4622);
			canvas.drawRect(0, bottom + 8 * density, getWidth(), bottom + 11 * density, mBoardPaint);
		}
		super.dispatchDraw(canvas);
	}
}
