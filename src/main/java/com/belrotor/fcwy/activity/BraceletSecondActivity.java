/*
 * Shows the bracelets in BraceletActivity.newbracelet as a grid of images and hands the choice
 * back to the caller as the activity result code. A tap returns the item's position, while the
 * back key or a touch that no view consumes returns NO_RESULT (100).
 */
package com.belrotor.fcwy.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.belrotor.fcwy.entity.MyListInfo;
import com.belrotor.fcwy.util.HProgress;
import com.zendevio.fxshop.R;

import java.util.List;

public class BraceletSecondActivity extends Activity {

	private GridView gv_braeclet_list;
	private Bitmap[] braceletimage;
	/**
	 * Read once when the activity is constructed, so a later reassignment of the static field is
	 * not seen; if it is null, the grid gets no adapter and stays empty.
	 */
	private List<MyListInfo> braceletitem = BraceletActivity.newbracelet;
	private final int NO_RESULT = 100;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.select_bracelet);

		initView();
	}

	private void initView() {
		gv_braeclet_list = (GridView) findViewById(R.id.gv_braeclet_list);
		if (braceletitem != null) {
			MyAdapter adapter = new MyAdapter();
			gv_braeclet_list.setAdapter(adapter);
		}
		gv_braeclet_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The result code is the tapped position, so the third item gives 2.
				setResult(position);
				HProgress.show(BraceletSecondActivity.this, "加载中...");
				finish();
				System.out.println("position" + position);
			}
		});
	}

	private class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return braceletitem.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Inflates a new row on every call, without reusing convertView. Glide shows
			// ic_loading until the image from the item's URL arrives, then cross-fades to it.
			View view = View.inflate(getApplicationContext(), R.layout.select_bracelet_image, null);
			ImageView image = (ImageView) view.findViewById(R.id.iv_braeclet);
			Glide.with(BraceletSecondActivity.this).load(braceletitem.get(position).getImgurl()).placeholder(R.drawable.ic_loading)
					.crossFade().into(image);

			return view;
		}

	}

	@Override
	protected void onDestroy() {
		System.gc();
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The back key also closes the screen with NO_RESULT.
			setResult(NO_RESULT);
			finish();
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}



	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Activity.onTouchEvent is reached only by touches that no view consumed, such as one
		// outside the grid items; a touch down there closes the screen with NO_RESULT.
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			setResult(NO_RESULT);
			finish();
			break;

		}
		return super.onTouchEvent(event);
	}
}
