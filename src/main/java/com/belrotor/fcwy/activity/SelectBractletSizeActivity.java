/*
 * Shows the bracelet sizes passed in the "size" int array extra as a grid of values followed by
 * CM, and returns the tapped index as the result code. A tap on a cell finishes with its position.
 * The back key, or a touch that no view consumes, finishes with NO_RESULT (100).
 */
package com.belrotor.fcwy.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.zendevio.fxshop.R;

public class SelectBractletSizeActivity extends Activity {

	
	/**
	 * Stays null when the extra is missing; then no adapter is set and the grid shows nothing,
	 * though the click listener is still attached.
	 */
	private int[] bractletsize;
	private GridView gv_braeclet_size;
	private final int NO_RESULT = 100;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//去掉标题
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.select_bracelet_size);
		initView();
	}

	private void initView() {
		//接收传过来的数据
		Intent intent = getIntent();
		if (intent!=null) {
			bractletsize = intent.getIntArrayExtra("size");
		}
		
		gv_braeclet_size = (GridView) findViewById(R.id.gv_braeclet_size);
		if (bractletsize!=null) {
			MyAdapter adapter = new MyAdapter();
			gv_braeclet_size.setAdapter(adapter);
		}
		gv_braeclet_size.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				//将position信息返回上一个界面
				  setResult(position);
				  SelectBractletSizeActivity.this.finish();
				  System.out.println("position"+position);
			}
		});
		
	}


	private class MyAdapter extends BaseAdapter{
		public int getCount() {
			return bractletsize.length;
		}
		public Object getItem(int position) {
			return null;
		}
		public long getItemId(int position) {
			return 0;
		}
		public View getView(int position, View convertView, ViewGroup parent) {
			// Inflates a new cell on every call without using convertView; a value of 17 is shown
			// as 17CM.
			View view = View.inflate(getApplicationContext(),R.layout.select_bracelet_sizeinfo, null);
			TextView iv_braeclet_size = (TextView) view.findViewById(R.id.iv_braeclet_size);
			//显示手镯尺寸
			iv_braeclet_size.setText(bractletsize[position]+"CM");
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
			// NO_RESULT means no size was chosen. The caller must distinguish it from a real index,
			// which is only safe while the array is shorter than NO_RESULT.
			setResult(NO_RESULT);
			finish();
			return false;
		}
			return super.onKeyDown(keyCode, event);
	}
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			setResult(NO_RESULT);
			finish();
			break;
		default:
			break;
		}
		return super.onTouchEvent(event);
	}

}
