/*
 * Shows a swipeable full-screen pager over the image list passed in the "images" extra, opening at
 * the "position" extra, with an "n/total" counter. The images list and the position field are
 * shared by the pager listener, the delete flow and the save step. Deleting asks for confirmation
 * in a popup, then removes the current image and rebuilds the pager. The back button, the back
 * key, or deleting the last image hands the edited list back as RESULT_OK and closes the screen.
 */
package com.belrotor.fcwy.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belrotor.fcwy.adapter.UrlPagerAdapter;
import com.belrotor.fcwy.app.InitApplication;
import com.belrotor.fcwy.ui.widget.gallery.GalleryViewPager;
import com.belrotor.fcwy.util.HAndroid;
import com.belrotor.fcwy.util.HToast;
import com.umeng.analytics.MobclickAgent;
import com.zendevio.fxshop.R;

import java.util.ArrayList;

public class EditReleaseProductImageActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Key used both for the incoming list and for the list returned in the result.
	 */
	public static final String INTENT_IMAGE = "images";
	private GalleryViewPager mViewPager;
	private Button btn_back;
	private ImageButton imgv_delete;
	private RelativeLayout layout_root;
	private UrlPagerAdapter pagerAdapter;
	private TextView tv_num;
	private ArrayList<String> images;
	private int position = 0;
	private String title;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		InitApplication.getInstance().addActivity(this);
		setContentView(R.layout.product_release_image_viewer);
		mViewPager = (GalleryViewPager) findViewById(R.id.viewer);
		btn_back = (Button) findViewById(R.id.btn_back);
		imgv_delete = (ImageButton) findViewById(R.id.ib_delete);
		tv_num = (TextView) findViewById(R.id.tv_num);
		layout_root = (RelativeLayout) findViewById(R.id.layout_root);
		btn_back.setOnClickListener(this);
		imgv_delete.setOnClickListener(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Read in onStart, so each restart re-reads the list from the intent and rebuilds the
		// pager; a missing extra leaves images null and size() throws.
		images = getIntent().getStringArrayListExtra(INTENT_IMAGE);
		position = getIntent().getIntExtra("position", 0);
		title = getIntent().getStringExtra("title");
		// With one or zero entries, a toast is shown and the pager gets no adapter.
		if (images.size() > 1) {
			// 最后一张"add"
			if ("add".equals(images.get(images.size() - 1))) {
				images.remove(images.size() - 1);
			}

			pagerAdapter = new UrlPagerAdapter(this, images, null, null);
			mViewPager.setAdapter(pagerAdapter);
			// The counter is 1-based, so position 0 of 3 shows "1/3".
			tv_num.setText((position + 1) + "/" + images.size());
			mViewPager.setCurrentItem(position);
			mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

				@Override
				public void onPageSelected(int arg0) {
					// Tracks the visible page so that deleteImage removes the image being shown.
					position = arg0;
					tv_num.setText((position + 1) + "/" + images.size());

				}

				@Override
				public void onPageScrolled(int arg0, float arg1, int arg2) {

				}

				@Override
				public void onPageScrollStateChanged(int arg) {

				}
			});
		} else
			HToast.showShortText(this, "游览错误！");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			saveImage();
			break;
		case R.id.ib_delete:
			showDeleteView();
			break;
		default:
			break;
		}
	}

	private void deleteImage() {
		// A new adapter is built after removal, not a refresh of the old one.
		images.remove(position);
		if (images.size() > 0) {
			pagerAdapter = new UrlPagerAdapter(this, images, null, null);
			mViewPager.setAdapter(pagerAdapter);
			// If the last image was deleted, position steps back: with 3 images at position 2, 2
			// remain, position becomes 1 and the counter shows "2/2".
			if (position >= images.size()) {
				position--;
			}
			tv_num.setText((position + 1) + "/" + images.size());
			mViewPager.setCurrentItem(position);
		} else {
			// An empty list is returned right away and the screen closes.
			saveImage();
		}
	}

	private void saveImage() {
		// setResult hands this intent's extras back to the caller; the named class is not started.
		Intent intent = new Intent(this, ReleaseActivity.class);
		intent.putStringArrayListExtra("images", images);
		setResult(Activity.RESULT_OK, intent);
		finish();
	}

	PopupWindow pwDelete;

	private void showDeleteView() {
		// The confirmation popup is built once and reused on later delete clicks.
		if (pwDelete == null) {
			View pView = LayoutInflater.from(this).inflate(R.layout.pop_alert, null);
			pwDelete = new PopupWindow(this);
			int width = getResources().getDisplayMetrics().widthPixels;
			int height = getResources().getDisplayMetrics().heightPixels;
			// Height is a third of the screen and width is the screen width minus 100 pixels.
			pwDelete.setHeight(height / 3);
			pwDelete.setWidth(width - 100);
			pwDelete.setContentView(pView);
			Button btn_confirm = (Button) pView.findViewById(R.id.btn_confirm);
			Button btn_cancel = (Button) pView.findViewById(R.id.btn_cancel);
			pwDelete.setAnimationStyle(android.R.style.Animation_Dialog);
			pwDelete.setFocusable(false);// 让popupwindow背景不能获取焦点，这样就能进行事件穿透
			pwDelete.setOutsideTouchable(false);
			pwDelete.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			pwDelete.setTouchable(true);
			pwDelete.setFocusable(true);
			btn_cancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					pwDelete.dismiss();
				}
			});
			btn_confirm.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					pwDelete.dismiss();
					deleteImage();
				}
			});
		}
		pwDelete.showAtLocation(layout_root, Gravity.CENTER, 0, 0);
	}

	@Override
	public void onBackPressed() {
		// saveImage sets the result and calls finish before the default back handling runs.
		saveImage();
		super.onBackPressed();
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
