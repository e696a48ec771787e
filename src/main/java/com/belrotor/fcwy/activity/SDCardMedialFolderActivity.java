/*
 * Lists the device's external image folders in a grid and passes the chosen folder to the preview
 * screen, then returns whatever paths that screen picks. onCreate reads the selection limit, runs
 * getPhotoAlbum once to group all images by bucket id, and binds the groups to the grid. A tap
 * saves the folder name through UserSP and starts the preview with the folder entity, its name and
 * the limit. onActivityResult copies the returned path array onto the launching intent and
 * finishes with RESULT_OK. The static activity field lets the preview screen close this screen
 * when the user cancels.
 */
package com.belrotor.fcwy.activity;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;

import com.belrotor.fcwy.adapter.SDCardFolderPhotoAdapter;
import com.belrotor.fcwy.app.InitApplication;
import com.belrotor.fcwy.data.sp.UserSP;
import com.belrotor.fcwy.entity.PhotoAibumEntity;
import com.belrotor.fcwy.entity.PhotoItemEntity;
import com.belrotor.fcwy.util.HAndroid;
import com.umeng.analytics.MobclickAgent;
import com.zendevio.fxshop.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
* @Description: 自定义图片选择相册
*/
public class SDCardMedialFolderActivity extends BaseActivity implements
		View.OnClickListener {

	/**
	 * Kept from onCreate so that onActivityResult can reuse the incoming intent to carry the
	 * result, so the caller gets back its own extras plus images.
	 */
	private Intent intent ;
	private Button btn_cancel;
	private GridView aibumGV;
	private List<PhotoAibumEntity> aibumList;
	/**
	 * Passed unchanged to the preview screen, which enforces it; stays 0 when the caller sent no
	 * maxCount.
	 */
	private int  maxCount = 0 ;
	public static final int SELECT_PHOTO = 1 ;
	/**
	 * Set in onCreate and never reset in this class, so it points at the latest instance that was
	 * created.
	 */
	public static SDCardMedialFolderActivity  activity ;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		InitApplication.getInstance().addActivity(this);
		setContentView(R.layout.sd_card_media_folder);
		activity = this ;
		/**1、获取参数 **/
	    intent  = getIntent();
	    maxCount = intent.getIntExtra("maxCount", 0);
		
		/**2、获取相册文件夹**/
		aibumGV = (GridView)findViewById(R.id.media_gv);
		btn_cancel = (Button)findViewById(R.id.btn_cancel);
		btn_cancel.setOnClickListener(this);
		
		/**3、显示相册文件夹 **/
		aibumList =  getPhotoAlbum();
		aibumGV.setAdapter(new SDCardFolderPhotoAdapter(aibumList , this));
		aibumGV.setOnItemClickListener(aibumClickListener);
	}
	
	/**进入相册预览界面**/
	private void toPreview (int position)
	{
		/**0、保存当前选中的相册文件夹名称 **/
		UserSP.updateSelectPhoto(this, aibumList.get(position).getName());
		
		/**2、 进入图片预览界面 **/
		Intent intent = new Intent(this , SDCardMedialPreviewActivity.class);
		// putExtra only accepts this entity if PhotoAibumEntity is Serializable or Parcelable; the
		// preview screen reads it back with the same key.
		intent.putExtra("aibum", aibumList.get(position));
		intent.putExtra("name", aibumList.get(position).getName());
		intent.putExtra("maxCount", maxCount);
		// SELECT_PHOTO tags this request so that onActivityResult forwards only results from this
		// launch.
		startActivityForResult(intent , SELECT_PHOTO);
	}
	
	
	 /**
	  * Grid positions match aibumList indices because the adapter was built from the same list.
	  */
	 AdapterView.OnItemClickListener aibumClickListener =  new  AdapterView.OnItemClickListener()  {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			toPreview(position);
		}
	} ;
	 
	/**
	 * 手機相冊列表
	 * 包含：相片名 ，次数 ，图片bitmap
	 * 
	 */
	 private  final static String[] STORE_IMAGES = { 
			 MediaStore.Images.Media.DISPLAY_NAME, // 显示名称 
			 MediaStore.Images.Media.LATITUDE, // 纬度 
			 MediaStore.Images.Media.LONGITUDE, // 经度 
			 MediaStore.Images.Media._ID, // 分析ContentUri
			 MediaStore.Images.Media.BUCKET_ID, // 目录id
			 MediaStore.Images.Media.BUCKET_DISPLAY_NAME, // 目录名称
			 MediaStore.Images.Media.ORIENTATION, // 旋转角度
			 MediaStore.Images.Media.DATA}; // 路径

	 
	 /**
	  * Builds one PhotoAibumEntity per bucket id. Rows arrive newest _ID first, so each folder's
	  * cover (bitmap id, rotation, path) is its highest-ID image and its item list runs in
	  * descending ID order. The returned list follows HashMap iteration order, not query order.
	  */
	 private List<PhotoAibumEntity> getPhotoAlbum ()
	 {
		 List<PhotoAibumEntity>  aibumList  = new ArrayList<PhotoAibumEntity>();
		 
		/**图片内容游标**/
		Cursor cursor = MediaStore.Images.Media.query(this.getContentResolver(),
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 
					STORE_IMAGES,
					null,
					MediaStore.Images.Media._ID + " DESC");
	
		/**按目录id归并相册，防止重复**/
		Map<String  ,  PhotoAibumEntity> countMap = new  HashMap<String , PhotoAibumEntity>();
		while (cursor.moveToNext())
		{
			// Indexes are positions in STORE_IMAGES: 3 _ID, 4 BUCKET_ID, 5 BUCKET_DISPLAY_NAME, 6
			// ORIENTATION, 7 DATA.
			int photoID = cursor.getInt(3);
			String bucketId = cursor.getString(4);
			String aibum = cursor.getString(5);
			int rotate = cursor.getInt(6) ;
			String imagePath = cursor.getString(7);
			if (!countMap.containsKey(bucketId))
			{
				PhotoAibumEntity pa = new PhotoAibumEntity();
				pa.setName(aibum);
				pa.setBitmap(photoID);
				pa.setCount("1");
				pa.setRotate(rotate);
				pa.getBitList().add(new PhotoItemEntity(photoID , imagePath , rotate));
				pa.setImagePath(imagePath);
				countMap.put(bucketId , pa);
			}else{
				PhotoAibumEntity pa = countMap.get(bucketId);
				// The count is kept as a string, so each further image parses it, adds one and
				// stores it back; a folder with three images goes "1", "2", "3".
				pa.setCount(String.valueOf(Integer.parseInt(pa.getCount())+1));
				pa.getBitList().add(new PhotoItemEntity(photoID , imagePath , rotate));
			}
		}
		cursor.close();
		
		/**封装成list**/
		Iterator<String> it = countMap.keySet().iterator() ;
		while (it.hasNext())
		{
			String key = it.next();
			aibumList.add(countMap.get(key));
		}
		return aibumList;
	 }

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a successful return from the preview ends this screen. A back press there sets no
		// RESULT_OK, so the folder grid stays open for another choice.
		if (resultCode == RESULT_OK  && requestCode  == SELECT_PHOTO)
		{
			String[] images =  data.getStringArrayExtra("images");
			intent.putExtra("images",images);
			setResult(RESULT_OK , intent);
			finish();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_cancel:
			finish();
			break;

		default:
			break;
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Analytics and push sessions are resumed and paused in step with this activity's
		// lifecycle.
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
