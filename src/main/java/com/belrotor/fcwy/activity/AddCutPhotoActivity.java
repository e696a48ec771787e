/*
 * Lets the user pick a photo source (camera, in-app album picker, or cancel) and passes the chosen
 * image through the system crop activity. The image path is returned to the caller in an "images"
 * string array. The request codes chain: a camera capture or an album pick leads to beginCrop, and
 * the crop result comes back under CUT_PHOTO to handleCrop. Crop aspect and size default to 2:3 at
 * 600x900; a caller passing isReturnCut true gets 1:1 at 800x800. That flag also decides whether
 * the cropped file or the original picture path is returned.
 */
package com.belrotor.fcwy.activity;

import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.belrotor.fcwy.app.InitApplication;
import com.belrotor.fcwy.crop.Crop;
import com.belrotor.fcwy.util.HAndroid;
import com.belrotor.fcwy.util.HImage;
import com.belrotor.fcwy.util.HLog;
import com.belrotor.fcwy.util.HToast;
import com.belrotor.fcwy.util.HFile;
import com.belrotor.fcwy.util.PathUtil;
import com.umeng.analytics.MobclickAgent;
import com.zendevio.fxshop.R;

import java.io.File;

/**
 * 从相机或相册中选择照片
 */
public class AddCutPhotoActivity extends BaseActivity implements View.OnClickListener {

	private Button bt_photograph, bt_local, bt_Cancel;
	/**
	 * Request codes that route onActivityResult through the capture, pick and crop steps.
	 */
	public final static int SELECT_PIC_BY_TACK_PHOTO = 1;
	public final static int SELECT_PIC_BY_PICK_PHOTO = 2;
	public final static int CUT_PHOTO = 3;
	public final static String KEY_PHOTO_PATH = "photo_path";

	/**
	 * Set in takePhoto and read when the camera returns, because the camera writes to EXTRA_OUTPUT
	 * and the reply does not carry the location.
	 */
	private Uri photoUri;
	/**
	 * picPath is the source image path; cutPath is the crop destination, which is UPLOAD_IMAGE
	 * plus the source file name.
	 */
	private String picPath, cutPath;
	private LinearLayout dialogLayout;
	private String[] images;
	private Intent lastIntent;
	/**
	 * The crop aspect ratio and output pixel size sent to the crop intent; onCreate may replace
	 * them.
	 */
	private int xWidth = 2, yHeight = 3;
	private int outputX = 600, outputY = 900;
	private boolean isReturnCut;
	

	private static final String TAG = "SelectPicActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		InitApplication.getInstance().addActivity(this);
		setContentView(R.layout.popwindow_photo);
		isReturnCut=getIntent().getBooleanExtra("isReturnCut", false);
		if (isReturnCut) {
			xWidth = 1;
			yHeight = 1;
			outputX = 800;
			outputY = 800;
		}
		initView();
	}

	private void initView() {
		dialogLayout = (LinearLayout) findViewById(R.id.dialog_layout);
		dialogLayout.setOnClickListener(this);
		bt_Cancel = (Button) findViewById(R.id.btn_cancel);
		bt_photograph = (Button) findViewById(R.id.bt_photograph);
		bt_local = (Button) findViewById(R.id.bt_local);

		bt_Cancel.setOnClickListener(this);
		bt_photograph.setOnClickListener(this);
		bt_local.setOnClickListener(this);
		lastIntent = getIntent();
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.dialog_layout:
			finish();
			break;
		case R.id.bt_photograph:
			takePhoto();
			break;
		case R.id.bt_local: 
			pickPhoto(); 
			break;
		// Covers the cancel button and any other view routed here.
		default:
			finish();
			break;
		}

	}

	/**
	 * 本地选取照片
	 */
	private void pickPhoto() {
		// 从本机相册选一张
		Intent choosePictureIntent = new Intent(this, SDCardMedialFolderActivity.class);
		// Limits the picker to one image, which onActivityResult reads as element 0 of "images".
		choosePictureIntent.putExtra("maxCount", 1);
		startActivityForResult(choosePictureIntent, SELECT_PIC_BY_PICK_PHOTO);
	}

	/**
	 * 拍摄照片
	 */
	private void takePhoto() {
		String state = Environment.getExternalStorageState();
		// The camera output is inserted into external media, so mounted external storage is
		// required.
		if (!state.equals(Environment.MEDIA_MOUNTED)) {
			HToast.showShortText(this, "内存卡不存在");
		} else {
			try {
				// Inserting an empty MediaStore row gives a content URI for the camera to write
				// into.
				photoUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new ContentValues());
				if (photoUri != null) {
					overridePendingTransition(R.anim.roll_up, R.anim.roll);
					final Intent i = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					i.putExtra(MediaStore.Images.Media.ORIENTATION, 90);
					i.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
					startActivityForResult(i, SELECT_PIC_BY_TACK_PHOTO);
				} else {
					HToast.showShortText(this, "发生意外，无法写入相册");
				}
			} catch (Exception e) {
				e.printStackTrace();
				HToast.showShortText(this, "发生意外，无法写入相册");
			}

		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// Results other than RESULT_OK, such as a cancelled camera or crop, are ignored and the
		// screen stays open.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case SELECT_PIC_BY_TACK_PHOTO:
				HLog.e("camera", photoUri.getPath());
				String path = HImage.getPicPathFromUri(photoUri, this);
				int degree = HImage.readPictureDegree(path);
				// When the picture reports a rotation, it is reloaded through getLocalThumbImg,
				// bounded to 1080 by 1920, and saved over the same path before cropping.
				if (degree > 0) {
					HImage.saveBitmap(HImage.getLocalThumbImg(path, 1080f, 1920f), path, 90);
				}
				beginCrop(photoUri);
				break;
			case SELECT_PIC_BY_PICK_PHOTO:
				// The album picker returns paths; the first one is wrapped as a file URI.
				beginCrop(Uri.fromFile(new File(intent.getStringArrayExtra("images")[0])));
				break;
			case CUT_PHOTO:
				handleCrop(resultCode, intent);
				break;
			default:
				break;
			}
		}

	}

	public void beginCrop(Uri source) {
		picPath = HImage.getPicPathFromUri(source, this);
		cutPath = PathUtil.UPLOAD_IMAGE
				+ picPath.substring(picPath.lastIndexOf("/") + 1, picPath.length());
		File f = new File(cutPath);
		if (!f.exists())
			HFile.createDipPath(cutPath);
		Uri destination = Uri.fromFile(f);
		// With "return-data" false, the crop is written to destination instead of being returned
		// as a bitmap extra.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(source, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", xWidth);
		intent.putExtra("aspectY", yHeight);
		intent.putExtra("outputX", outputX);
		intent.putExtra("outputY", outputY);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, destination);
		intent.putExtra("return-data", false);
		intent.putExtra("noFaceDetection", true);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		intent.putExtra("scale", true);
		startActivityForResult(intent, CUT_PHOTO);
	}

	private void handleCrop(int resultCode, Intent result) {
		Bundle extras = result.getExtras();
		// Success is judged by the presence of extras on the crop reply.
		if (extras != null) {
			// With isReturnCut set the cropped file is returned; otherwise the original picture
			// path is returned even though a crop was made.
			if (isReturnCut) {
				picPath = cutPath;
			}
			result.putExtra("images", new String[] { picPath });
			setResult(RESULT_OK, result);
			finish();

		} else if (resultCode == 404) {
			Toast.makeText(this, Crop.getError(result).getMessage(), Toast.LENGTH_SHORT).show();
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Passes the lifecycle to MobclickAgent and HAndroid; onPause below mirrors this.
		MobclickAgent.onResume(this);
		HAndroid.onJPushResume(AddCutPhotoActivity.this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		HAndroid.onJPushPause(AddCutPhotoActivity.this);
	}

}
