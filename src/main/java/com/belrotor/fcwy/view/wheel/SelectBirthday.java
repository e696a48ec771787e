package com.belrotor.fcwy.view.wheel;

import android.app.Activity;
import android.content.Context;
import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zendevio.fxshop.R;

import java.util.Calendar;
import java.util.Locale;

/**
 * Bottom popup with year, month and day wheels, opened on today's date. The day wheel follows the
 * length of the chosen month. 确定 closes it and calls onConfirm (getTime then gives the date),
 * 取消 closes it and calls onCancel.
 */
public class SelectBirthday extends PopupWindow implements View.OnClickListener {
	private static final int START_YEAR = 2010;

	private OnDialogListener mListener;
	private WheelView mYearWheel;
	private WheelView mMonthWheel;
	private WheelView mDayWheel;
	private NumberAdapter mDayAdapter;

	public SelectBirthday(Activity context, OnDialogListener listener) {
		super(context);
		mListener = listener;
		View view = LayoutInflater.from(context).inflate(R.layout.birthday, null);
		setContentView(view);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		setOutsideTouchable(true);
		setBackgroundDrawable(new ColorDrawable(0xb0000000));

		view.findViewById(R.id.cancel).setOnClickListener(this);
		view.findViewById(R.id.submit).setOnClickListener(this);
		mYearWheel = (WheelView) view.findViewById(R.id.year);
		mMonthWheel = (WheelView) view.findViewById(R.id.month);
		mDayWheel = (WheelView) view.findViewById(R.id.day);

		Calendar today = Calendar.getInstance();
		int year = today.get(Calendar.YEAR);
		mYearWheel.setViewAdapter(new NumberAdapter(context, START_YEAR, year, "年"));
		mMonthWheel.setViewAdapter(new NumberAdapter(context, 1, 12, "月"));
		mDayAdapter = new NumberAdapter(context, 1, daysOfMonth(year, today.get(Calendar.MONTH) + 1), "日");
		mDayWheel.setViewAdapter(mDayAdapter);
		mYearWheel.setCurrentItem(year - START_YEAR);
		mMonthWheel.setCurrentItem(today.get(Calendar.MONTH));
		mDayWheel.setCurrentItem(today.get(Calendar.DAY_OF_MONTH) - 1);

		OnWheelChangedListener monthChanged = new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				mDayAdapter.setMax(daysOfMonth(getYear(), getMonth()));
			}
		};
		mYearWheel.addChangingListener(monthChanged);
		mMonthWheel.addChangingListener(monthChanged);

		// Tapping an item turns its wheel to it.
		OnWheelClickedListener itemClicked = new OnWheelClickedListener() {
			@Override
			public void onItemClicked(WheelView wheel, int itemIndex) {
				wheel.setCurrentItem(itemIndex);
			}
		};
		mYearWheel.addClickingListener(itemClicked);
		mMonthWheel.addClickingListener(itemClicked);
		mDayWheel.addClickingListener(itemClicked);
	}

	private int getYear() {
		return START_YEAR + mYearWheel.getCurrentItem();
	}

	private int getMonth() {
		return mMonthWheel.getCurrentItem() + 1;
	}

	private static int daysOfMonth(int year, int month) {
		Calendar calendar = Calendar.getInstance();
		calendar.clear();
		calendar.set(year, month - 1, 1);
		return calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
	}

	/**
	 * The chosen date as yyyy-MM-dd.
	 */
	public String getTime() {
		return String.format(Locale.US, "%d-%02d-%02d", getYear(), getMonth(), mDayWheel.getCurrentItem() + 1);
	}

	@Override
	public void onClick(View v) {
		dismiss();
		if (v.getId() == R.id.submit) {
			mListener.onConfirm();
		} else {
			mListener.onCancel();
		}
	}

	/**
	 * Wheel items min..max, each shown as the number followed by the label.
	 */
	private static class NumberAdapter implements WheelViewAdapter {
		private Context mContext;
		private int mMin;
		private int mMax;
		private String mLabel;
		private DataSetObservable mObservable = new DataSetObservable();

		NumberAdapter(Context context, int min, int max, String label) {
			mContext = context;
			mMin = min;
			mMax = max;
			mLabel = label;
		}

		void setMax(int max) {
			if (max != mMax) {
				mMax = max;
				mObservable.notifyChanged();
			}
		}

		@Override
		public int getItemsCount() {
			return mMax - mMin + 1;
		}

		@Override
		public View getItem(int index, View convertView, ViewGroup parent) {
			TextView view = (TextView) getEmptyItem(convertView, parent);
			view.setText((mMin + index) + mLabel);
			return view;
		}

		@Override
		public View getEmptyItem(View convertView, ViewGroup parent) {
			TextView view = (TextView) convertView;
			if (view == null) {
				view = new TextView(mContext);
				int padding = (int) (8 * mContext.getResources().getDisplayMetrics().density);
				view.setPadding(0, padding, 0, padding);
				view.setGravity(Gravity.CENTER);
				view.setTextSize(18);
				view.setTextColor(0xFF333333);
			}
			view.setText("");
			return view;
		}

		@Override
		public void registerDataSetObserver(DataSetObserver observer) {
			mObservable.registerObserver(observer);
		}

		@Override
		public void unregisterDataSetObserver(DataSetObserver observer) {
			mObservable.unregisterObserver(observer);
		}
	}

	public interface OnDialogListener {
		public void onConfirm();

		public void onCancel();
	}
}
