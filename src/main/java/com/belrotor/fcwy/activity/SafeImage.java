/*
 * Lists bitmaps loaded from the app-private "image" directory and lets the user open, return or
 * delete each one. onCreate loads the array through PathToBitmap, shows the empty hint when the
 * array is empty, and initlistview binds MyAdapter on the UI thread. Each row's controls act on
 * its position: the image opens ShowSafeImage with that position, loading ends this screen with
 * the position as the result code, and delete removes the file at that index in both the sorted
 * "image" and "safe" directories and then reloads the bitmaps. Back returns NO_RESULT.
 */
package com.belrotor.fcwy.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.belrotor.fcwy.util.PathToBitmap;
import com.zendevio.fxshop.R;

import java.io.File;
import java.util.Arrays;

public class SafeImage extends Activity implements View.OnClickListener{
	private Message message = Message.obtain();
	/**
	 * The result code that the back key and back button return.
	 */
	private final int NO_RESULT = 100;
	/**
	 * Row positions index this array, and delete uses the same position as an index into the
	 * sorted file listings of both directories.
	 */
	private Bitmap[] bitmaps;
	private ListView lv_safe_image;
	private MyAdapter adapter;
	private Button btn_back;
	private Button btn_share;
	private TextView tv_title;
	protected static final int DELETE_FILE = 1;
	private TextView tv_safe;
	/**
	 * Refreshes the list when a DELETE_FILE message arrives; any other code is only logged.
	 */
	private Handler handler =new Handler( ) {
		public void handleMessage(Message msg) {
			System.out.println("msg.what"+msg.what);
			switch (msg.what) {
			case DELETE_FILE:
				adapter.notifyDataSetChanged();
				break;

			default:
				break;
			}
		};
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.safe_image);
		tv_safe = (TextView) findViewById(R.id.tv_safe);
		// getDir creates the private directory if it does not exist and returns it; its path is
		// what PathToBitmap reads.
		String path = getDir("image", MODE_PRIVATE).toString();

		try {
			bitmaps = PathToBitmap.getBitmapArray(path);
			if (bitmaps.length ==0) {
				tv_safe.setVisibility(View.VISIBLE);
			}else {
				tv_safe.setVisibility(View.INVISIBLE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		initlistview();
		tv_title = (TextView) findViewById(R.id.textviewTag);
		tv_title.setText("DIY作品");
		btn_back = (Button) findViewById(R.id.btn_back);
		btn_back.setOnClickListener(this);
		btn_share = (Button) findViewById(R.id.btn_share);
	}

	/**
	 * Creates the adapter on the first call and only refreshes it afterwards. The background
	 * thread just posts this work back, so all adapter access stays on the main thread.
	 */
	private void initlistview() {
		lv_safe_image = (ListView) findViewById(R.id.lv_safe_image);
		new Thread(){
			public void run() {
				SafeImage.this.runOnUiThread(new Runnable(){
					@Override
					public void run() {
						if(adapter==null){
							adapter = new MyAdapter();
							lv_safe_image.setAdapter(adapter);
						}else{
							adapter.notifyDataSetChanged();
						}
					}
				});
			}
		}.start();
	}

	private class MyAdapter extends BaseAdapter{
		@Override
		public int getCount() {
			return bitmaps.length;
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
			ViewHolder holder;
			View view;
			//复用
			if(convertView==null){
				holder = new ViewHolder();
				view = View.inflate(SafeImage.this, R.layout.safe_image_item,null);
				holder.safe_image = (ImageView) view.findViewById(R.id.safe_image);
				holder.loading = (Button) view.findViewById(R.id.loading);
				holder.delete = (Button) view.findViewById(R.id.delete);
				view.setTag(holder);
			}else{
				view = convertView;
				holder = (ViewHolder) view.getTag();
			}
			// Tags carry the position, so each click handler reads the row's current position
			// rather than a captured one, which matters once rows are recycled.
			holder.delete.setTag(position);
			holder.loading.setTag(position);
			holder.safe_image.setTag(position);
			holder.safe_image.setImageBitmap(bitmaps[position]);
			holder.safe_image.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent in = new Intent(SafeImage.this,ShowSafeImage.class);
					//将数据传给下一个activiy
					in.putExtra("position", (Integer)v.getTag());
					System.out.println((Integer)v.getTag());
					SafeImage.this.startActivity(in);
				}
			});
			holder.loading.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The position itself becomes the result code, so a caller can tell a pick
					// apart from NO_RESULT only while positions stay below 100.
					SafeImage.this.setResult((Integer)v.getTag());
					SafeImage.this.finish();
				}
			});
			holder.delete.setOnClickListener(new View.OnClickListener() {
				private File[] dataFileList;
				@Override
				public void onClick(View v) {
					//操作数据文件
					String path = getDir("image", MODE_PRIVATE).toString();
					String dataPath = getDir("safe", MODE_PRIVATE).toString();
					File imagefile = new File(path);
					File dataFile = new File(dataPath);
					File[] filelist = imagefile.listFiles();
					for (File file : filelist) {
						System.out.println("删除前原来的照片文件"+file.toString());
					}
					//排序
					Arrays.sort(filelist);
					if (v.getTag()!=null) {
						System.out.println(v.getTag());
						filelist[(Integer) v.getTag()].delete();				
					}
					 dataFileList = dataFile.listFiles();
					for (File file : dataFileList) {
						System.out.println("删除前原来的数据文件"+file.toString());
					}
					//排序
					Arrays.sort(dataFileList);
					if (v.getTag()!=null) {
						System.out.println(v.getTag());
						// The same position deletes the matching entry in the safe directory, so
						// the two directories stay paired by sorted name order.
						dataFileList[(Integer) v.getTag()].delete();
					}
					for (File file : filelist) {
						System.out.println("删除后剩下的照片文件"+file.toString());
					}
					for (File file : dataFileList) {
						System.out.println("删除后剩下的数据文件"+file.toString());
					}
					//操作bitmap集合
					try {
						// Reloads from disk rather than editing the array, so the rows and the
						// empty hint reflect the files that remain.
						bitmaps = PathToBitmap.getBitmapArray(path);
						if (bitmaps.length ==0) {
							tv_safe.setVisibility(View.VISIBLE);
						}else {
							tv_safe.setVisibility(View.INVISIBLE);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					adapter.notifyDataSetChanged();
					Toast.makeText(SafeImage.this, "删除成功", Toast.LENGTH_SHORT).show();
				}
			});
			return view;
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The back key reports NO_RESULT and closes the screen. Returning false skips the default
			// back handling.
			setResult(NO_RESULT);
			finish();
			return false;
		}
			return super.onKeyDown(keyCode, event);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			// Same result as the back key, so both ways out report NO_RESULT.
			setResult(NO_RESULT);
			finish();
			break;
		}
	}
}
