/*
 * Shows a swipeable gallery of the image URLs passed in the launching Intent, with a
 * "current/total" counter and an optional button that saves the image on screen. onCreate reads
 * the extras, builds the pager adapter and refreshes the counter as pages scroll. The button
 * passes the current URL to a background task, which loads the bitmap through a cache path and
 * then writes it to the download folder. Analytics and push hooks are paired in onResume and
 * onPause.
 */
package com.belrotor.fcwy.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;

import com.belrotor.fcwy.adapter.UrlPagerAdapter;
import com.belrotor.fcwy.app.InitApplication;
import com.belrotor.fcwy.net.NetAsyncTask;
import com.belrotor.fcwy.ui.widget.gallery.GalleryViewPager;
import com.belrotor.fcwy.util.HAndroid;
import com.belrotor.fcwy.util.HImage;
import com.belrotor.fcwy.util.HToast;
import com.belrotor.fcwy.util.MD5;
import com.belrotor.fcwy.util.PathUtil;
import com.umeng.analytics.MobclickAgent;
import com.zendevio.fxshop.R;

import java.util.ArrayList;
import java.util.List;

public class ViewPagerActivity extends Activity implements OnClickListener {
	private GalleryViewPager mViewPager;
	private String[] imgUrl = null;
	private Button btn_down;
	private Handler mHandler = new Handler();
	private boolean isCanDown = true;
	private TextView tv_photo_num;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		InitApplication.getInstance().addActivity(this);
		setContentView(R.layout.activity_view_pager);
		mViewPager = (GalleryViewPager) findViewById(R.id.browseViewer);
		btn_down = (Button) findViewById(R.id.btn_down);
		// Saving is on unless the caller passes false. When it is off, the button is removed from
		// the layout, so its click never fires.
		isCanDown = getIntent().getBooleanExtra("isCanDown", true);
		if (!isCanDown) {
			btn_down.setVisibility(View.GONE);
		}
		tv_photo_num = (TextView) findViewById(R.id.tv_photo_num);

		imgUrl = getIntent().getStringArrayExtra("strUrl");
		int select = getIntent().getIntExtra("select", 0);// 默认显示第几张
		// finish() does not stop onCreate, so the else branch is what keeps the setup code from
		// reading a null array.
		if (imgUrl == null || imgUrl.length == 0) {
			HToast.showShortText(this, "没有图片");
			finish();
		} else {
			List<String> listUrl = new ArrayList<String>();
			for (int i = 0; i < imgUrl.length; i++) {
				listUrl.add(imgUrl[i]);
			}
			UrlPagerAdapter pagerAdapter = new UrlPagerAdapter(this, listUrl, null, this);
			mViewPager.setAdapter(pagerAdapter);
			mViewPager.setCurrentItem(select);
			btn_down.setOnClickListener(this);
			ChangePhotoNum();
			mViewPager.setOnPageChangeListener(new OnPageChangeListener() {
				@Override
				public void onPageSelected(int arg0) {
				}

				@Override
				public void onPageScrolled(int arg0, float arg1, int arg2) {
					// The counter is refreshed on every scroll callback, not only in
					// onPageSelected.
					ChangePhotoNum();
				}

				@Override
				public void onPageScrollStateChanged(int arg0) {
				}
			});
		}
	}

	void ChangePhotoNum() {
		// getCurrentItem is zero-based, so showing the third of five images gives "3/5".
		int now = mViewPager.getCurrentItem() + 1;
		tv_photo_num.setText("" + now + "/" + imgUrl.length);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

	}

	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		HAndroid.onJPushResume(this);
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		HAndroid.onJPushPause(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_down:
			try {
				// The adapter was built from this same array, so the page index maps directly to
				// imgUrl.
				String url = imgUrl[mViewPager.getCurrentItem()];
				new DownImgThread(mHandler).execute(url);
			} catch (Exception e) {
				e.printStackTrace();
				HToast.showLongText(this, "保存图片失败！");
			}
			break;
		default:
			break;
		}
	}

	private class DownImgThread extends NetAsyncTask {
		String url = "";
		Bitmap bitmap;

		public DownImgThread(Handler uiHandler) {
			super(uiHandler);
		}

		@Override
		protected void handlePreExecute() {
		}

		@Override
		protected String handleNetworkProcess(String... params) throws Exception {
			// The URL is kept in a field because handleResult takes no arguments.
			this.url = params[0];
			String path = PathUtil.CACHE_IMG + MD5.md5(url);
			bitmap = HImage.getBitmap(url, path);
			return "suc";
		}

		@Override
		protected void handleResult() {
			// For ".../a/pic.jpg" the name is "pic.jpg" and the format is "jpg". A URL without a
			// dot makes lastIndexOf return -1, so the format becomes the whole URL.
			String name = url.substring(url.lastIndexOf("/") + 1, url.length());
			String format = url.substring(url.lastIndexOf(".") + 1, url.length());
			String path = PathUtil.DOWNLOAD + name;

			HImage.saveBitmap(bitmap, path, format);
			HToast.showLongText(ViewPagerActivity.this, "图片成功保存在："+PathUtil.DOWNLOAD+"文件夹");
			HImage.scanPhoto(ViewPagerActivity.this, path);
		}
	}
}
