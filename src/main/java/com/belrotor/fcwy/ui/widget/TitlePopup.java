/*
 * A PopupWindow whose list shows ActionItem entries in the order they were added. addAction and
 * cleanAction change the shared list and notify the adapter. ActionAdapter builds one white
 * single-line row per item, with its icon drawn at 24dp. A row tap dismisses the popup and then
 * calls the listener with that item.
 */
package com.belrotor.fcwy.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.belrotor.fcwy.entity.ActionItem;
import com.zendevio.fxshop.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Drop-down list of actions (icon and title) shown under the title bar button. Tapping a row
 * closes the popup and reports the item and its position.
 */
public class TitlePopup extends PopupWindow {

	/**
	 * Used to build row views and to read the display density for dp sizes.
	 */
	private Context mContext;
	private ListView mListView;
	/**
	 * Shared by the adapter and the click handler. Rows map to it one-to-one, so a row position
	 * indexes it directly.
	 */
	private ArrayList<ActionItem> mActionItems = new ArrayList<ActionItem>();
	private ActionAdapter mAdapter = new ActionAdapter();
	private OnItemOnClickListener mItemOnClickListener;

	public TitlePopup(Context context, int width, int height) {
		super(context);
		mContext = context;
		setWidth(width);
		setHeight(height);
		// Focusable and outside-touchable with a background, so a tap outside or back closes it.
		setFocusable(true);
		setOutsideTouchable(true);
		setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

		// Inflated without a parent. The window size comes from the width and height passed to
		// this constructor.
		View view = LayoutInflater.from(context).inflate(R.layout.title_popup, null);
		setContentView(view);
		mListView = (ListView) view.findViewById(R.id.title_list);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				// The popup is closed before the listener runs.
				dismiss();
				if (mItemOnClickListener != null) {
					mItemOnClickListener.onItemClick(mActionItems.get(position), position);
				}
			}
		});
	}

	/**
	 * Shows the popup below the anchor view, its right edge lined up with the anchor's.
	 */
	public void show(View anchor) {
		View content = getContentView();
		// Measuring with UNSPECIFIED gives the content's natural width, which is needed before the
		// popup has been laid out.
		content.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
		// The x offset moves the popup left by the difference. A 48px anchor and 200px content
		// give -152, which lines up both right edges.
		showAsDropDown(anchor, anchor.getWidth() - content.getMeasuredWidth(), 0);
	}

	public void addAction(ActionItem action) {
		// Null items are ignored, so the list never holds null and getView can read every item's
		// fields.
		if (action != null) {
			mActionItems.add(action);
			mAdapter.notifyDataSetChanged();
		}
	}

	public void cleanAction() {
		mActionItems.clear();
		mAdapter.notifyDataSetChanged();
	}

	public void setItemOnClickListener(OnItemOnClickListener onItemOnClickListener) {
		mItemOnClickListener = onItemOnClickListener;
	}

	private class ActionAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return mActionItems.size();
		}

		@Override
		public Object getItem(int position) {
			return mActionItems.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Ids are plain positions, so they shift after cleanAction or when items are added in
			// a different order.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Recycled rows are always the TextViews created below, so the cast holds.
			TextView textView = (TextView) convertView;
			if (textView == null) {
				textView = new TextView(mContext);
				float density = mContext.getResources().getDisplayMetrics().density;
				// Converts 10dp to pixels; at density 2 this is 20px, used for the padding on all
				// sides and the icon gap.
				int padding = (int) (10 * density);
				textView.setPadding(padding, padding, padding, padding);
				textView.setCompoundDrawablePadding(padding);
				textView.setGravity(Gravity.CENTER_VERTICAL);
				textView.setTextColor(Color.WHITE);
				// The size is in sp, so it follows the user's font scale.
				textView.setTextSize(15);
				textView.setSingleLine(true);
			}
			ActionItem item = mActionItems.get(position);
			textView.setText(item.mTitle);
			Drawable icon = item.mDrawable;
			if (icon != null) {
				// Icons are shown at 24dp whatever their own size.
				int size = (int) (24 * mContext.getResources().getDisplayMetrics().density);
				icon.setBounds(0, 0, size, size);
			}
			// Uses the bounds set above. A null icon also clears the old icon from a recycled row.
			textView.setCompoundDrawables(icon, null, null, null);
			return textView;
		}
	}

	public interface OnItemOnClickListener {
		public void onItemClick(ActionItem item, int position);
	}
}
