/*
 * Shows one folder's images as a checkable grid and returns the chosen file paths to the folder
 * screen. onStart unpacks the folder entity and the limit from the intent and binds PhotoAdappter.
 * Each row's checkbox writes into checkNumMap, which holds the selection and is capped at
 * maxCount. Done turns the map into a path array in the order the items were checked and finishes
 * with RESULT_OK on the launching intent. Back only finishes this screen; cancel also finishes the
 * folder screen through its static reference.
 */
package com.belrotor.fcwy.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belrotor.fcwy.app.InitApplication;
import com.belrotor.fcwy.entity.PhotoAibumEntity;
import com.belrotor.fcwy.entity.PhotoItemEntity;
import com.belrotor.fcwy.util.HAndroid;
import com.belrotor.fcwy.util.ImageSDCardTask;
import com.umeng.analytics.MobclickAgent;
import com.zendevio.fxshop.R;

import java.util.LinkedHashMap;
import java.util.Map;

/**
* @Description: 定制图片预览框架
*/
public class SDCardMedialPreviewActivity  extends BaseActivity implements View.OnClickListener  {

	private PhotoAibumEntity aibum ;
	Button btn_back , btn_done, btn_cancel ;
	/**
	 * Counts the items whose isSelect flag is set in the passed entity. It is written to tv_num
	 * once in onStart; after that the listener shows checkNumMap's size instead.
	 */
	private int chooseNum = 0;
	// 选中的数量
	private LinkedHashMap<Integer, Boolean> checkNumMap = new LinkedHashMap<Integer, Boolean>();
	RelativeLayout	layout_num;
	private TextView tv_num;
	/**
	 * onStart replaces this default with the intent value, which is 0 when the extra is absent.
	 * With 0, every check is refused.
	 */
	int  maxCount = 6 ;
	private GridView gridview; 
	private Intent intent ;
	private PhotoAdappter adapter;
	private TextView tv_title;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		InitApplication.getInstance().addActivity(this);
		setContentView(R.layout.sd_card_media_folder_preview);
		layout_num = (RelativeLayout) findViewById(R.id.layout_num);
		tv_num = (TextView) layout_num.findViewById(R.id.media_selected_count);
		btn_done = (Button) findViewById(R.id.btn_done);
		btn_back = (Button) findViewById(R.id.btn_back);
		btn_cancel = (Button) findViewById(R.id.btn_cancel);
		gridview = (GridView) findViewById(R.id.media_in_folder_gv);
		tv_title = (TextView) findViewById(R.id.tv_name);
		btn_done.setOnClickListener(this);
		btn_cancel.setOnClickListener(this);
		btn_back.setOnClickListener(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
		/**1、拿到相册列表**/
		 intent  =  getIntent();
		 aibum = (PhotoAibumEntity) intent.getExtras().get("aibum");
		 maxCount = intent.getIntExtra("maxCount", 0);
		 
		// 统计已选中的图片数量
		 for (int i = 0; i < aibum.getBitList().size(); i++) {
			 if (aibum.getBitList().get(i).isSelect()) {
				 chooseNum++;
			 }
		 }
		 
		 /**2、设置相册名称**/
		String name = intent.getStringExtra("name");
		if (name != null){
			tv_title.setText(name);
		}
		
		/**3、显示相册内容**/
		adapter = new PhotoAdappter(this, aibum);
		gridview.setAdapter(adapter);
		tv_num.setText(new StringBuilder().append(chooseNum).toString());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;

		case R.id.btn_done:
			/**0、保存本地相册**/
			saveImage();
			break;

		case R.id.btn_cancel:
			/**0、取消相册选择**/
			if (SDCardMedialFolderActivity.activity != null)
			{
				SDCardMedialFolderActivity.activity.finish();
				finish();
			}
			break;

		default:
			break;
		}
	}
	
	/**保存选择图片**/
	private void saveImage ()
	{
		// Example: checking positions 4, then 1, then 7 yields the paths of items 4, 1 and 7 in
		// that order. The listener enables the done button only while the map is non-empty.
		String[] images = new String[checkNumMap.size()];
		int i = 0 ;
		for (Map.Entry<Integer,Boolean> entry : checkNumMap.entrySet())
		{
			int position = entry.getKey();
			images[i] = aibum.getBitList().get(position).getImagePath();
			i++;
		}
		// The launching intent is reused as the result, so its aibum, name and maxCount extras go
		// back together with images.
		intent.putExtra("images",images);
		setResult(RESULT_OK , intent);
		finish();
	}
	
	/**
	 * Grid adapter over the folder's item list. getItemId returns the position, and positions are
	 * the keys stored in checkNumMap.
	 */
	public class  PhotoAdappter extends  BaseAdapter   {

		private Context context ;
		private PhotoAibumEntity aibum ;
		public  PhotoAdappter(Context context , PhotoAibumEntity aibum)
		{
			this.context = context ;
			this.aibum = aibum ;
		}
		
		@Override
		public int getCount() {
			return aibum.getBitList().size();
		}

		@Override
		public Object getItem(int position) {
			return aibum.getBitList().get(position)  ;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// 缓存类
			CacheView  cacheView  ;
			if (convertView == null)
			{
				cacheView  = new  CacheView ();
				convertView = LayoutInflater.from(context).inflate(R.layout.sd_card_media_folder_preview_item  , null);
				cacheView.cb_media = (CheckBox)convertView.findViewById(R.id.media_cbx);
				cacheView.imgv_content = (ImageView)convertView.findViewById(R.id.media_thumb);
				convertView.setTag(cacheView) ;
			}else{
				cacheView = (CacheView) convertView.getTag();
			}
			int rotate = aibum.getBitList().get(position).getRotate();
			// A new ImageSDCardTask is started on every bind with the photo id and rotation,
			// including when a recycled row is rebound to another position.
			new  ImageSDCardTask ().execute(context , cacheView.imgv_content,aibum.getBitList().get(position).getPhotoID() , rotate);
			// Views are recycled, so the current position is stored on the checkbox and read back
			// in the listener rather than captured.
			// A recycled row shows this position's own choice; the old listener is removed first so
			// that setting it is not counted as a check.
			cacheView.cb_media.setOnCheckedChangeListener(null);
			cacheView.cb_media.setChecked(checkNumMap.containsKey(position));
			cacheView.cb_media.setTag(position);
			cacheView.cb_media.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
						@Override
						public void onCheckedChanged(
								CompoundButton buttonView,
								boolean isChecked)
						{
							Integer position = (Integer) buttonView.getTag();

							if (isChecked)
							{ // 判断是否超过最大的选择数量
								// The cap is checked against the map size before inserting. With
								// maxCount 6, the sixth check is accepted (size 5 < 6) and the
								// seventh is refused.
								if (checkNumMap.size() <  maxCount)
								{
									checkNumMap.put(position, true);
								} else {
									Toast.makeText(SDCardMedialPreviewActivity.this, "最多只能选择" +  maxCount + "张图片！", Toast.LENGTH_SHORT).show();
									// Unchecking here fires this listener again with isChecked
									// false; removing a position that was never added leaves the
									// map unchanged.
									buttonView.setChecked(false);
								}

							} else
							{
								checkNumMap.remove(position);
							}
							// The counter, its layout and the done button follow the map size
							// after every change, including a refused check.
							if (checkNumMap.size() > 0)
							{
								layout_num.setVisibility(View.VISIBLE);
								tv_num.setText(String.valueOf(checkNumMap.size()));
								btn_done.setEnabled(true);
							} else
							{
								layout_num.setVisibility(View.GONE);
								btn_done.setEnabled(false);
							}
						}
					});
			return convertView;
		}
	}
	
	 /**
	  * View holder stored in each row's tag so that recycled rows skip the findViewById lookups.
	  */
	 private static class CacheView {
			public ImageView imgv_content; // 图片
			public CheckBox cb_media; // 选中框
		}

	 @Override
		public void onResume() {
			super.onResume();
			MobclickAgent.onResume(this);
			HAndroid.onJPushResume(this);
		}

		@Override
		public void onPause() {
			super.onPause();
			MobclickAgent.onPause(this);
			HAndroid.onJPushPause(this);
		}
}
