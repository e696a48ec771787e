package com.belrotor.fcwy.view;

import android.content.Context;
import android.content.Intent;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.belrotor.fcwy.activity.CameraActivity;

/**
 * Horizontal row of the adapter's item views (meant to sit in a HorizontalScrollView). Tapping an
 * item broadcasts CameraActivity.UPDATE_IMAGE_ACTION with the item's image url (the adapter's
 * getItem) as "url" and its index as "position". The row is rebuilt when the adapter's data
 * changes.
 */
public class PhotoGalleryView extends LinearLayout {

	private BaseAdapter mAdapter;
	/**
	 * A change or an invalidation both rebuild the whole row.
	 */
	private DataSetObserver mObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			fillViews();
		}

		@Override
		public void onInvalidated() {
			fillViews();
		}
	};

	public PhotoGalleryView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
	}

	public void setAdapter(BaseAdapter adapter) {
		// Unregistering the old adapter stops its changes from rebuilding this row.
		if (mAdapter != adapter) {
			if (mAdapter != null) {
				mAdapter.unregisterDataSetObserver(mObserver);
			}
			mAdapter = adapter;
			if (adapter != null) {
				adapter.registerDataSetObserver(mObserver);
			}
		}
		// The row is rebuilt even when the same adapter is set again.
		fillViews();
	}

	private void fillViews() {
		removeAllViews();
		if (mAdapter == null) {
			return;
		}
		for (int i = 0; i < mAdapter.getCount(); i++) {
			// With no convertView, every item view is created anew on each rebuild.
			View item = mAdapter.getView(i, null, this);
			final int position = i;
			item.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(CameraActivity.UPDATE_IMAGE_ACTION);
					// Limits the broadcast to receivers in this app.
					intent.setPackage(getContext().getPackageName());
					// A null item is sent as the text "null".
					intent.putExtra("url", String.valueOf(mAdapter.getItem(position)));
					intent.putExtra("position", position);
					getContext().sendBroadcast(intent);
				}
			});
			addView(item);
		}
	}
}
