package com.belrotor.fcwy.view;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.belrotor.fcwy.adapter.UrlPagerAdapter;
import com.belrotor.fcwy.ui.widget.gallery.GalleryViewPager;
import com.zendevio.fxshop.R;

import java.util.List;

/**
 * Full-screen popup that pages through zoomable images, starting at startIndex. The images are
 * the listed URLs or paths, or the given bitmap on every page when it is not null. Below the
 * image it shows "n/total" and, when titles are given, the title of the current image. 关闭 or
 * the back key closes it.
 */
public class PopupWindowBrowse extends PopupWindow {

	private List<String> mTitles;
	private int mCount;
	private TextView mTitleView;
	private TextView mNumView;

	public PopupWindowBrowse(Activity activity, List<String> imageUrls, int startIndex, Bitmap bitmap,
			List<String> titles) {
		super(activity);
		mTitles = titles;
		// The total counts the urls, even when the bitmap is shown on every page.
		mCount = imageUrls.size();
		View view = LayoutInflater.from(activity).inflate(R.layout.pop_browse_viewpage, null);
		setContentView(view);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		// Focusable with a background, so the back key closes the popup.
		setFocusable(true);
		setBackgroundDrawable(new ColorDrawable(Color.BLACK));

		mTitleView = (TextView) view.findViewById(R.id.tv_title);
		mNumView = (TextView) view.findViewById(R.id.tv_photo_num);
		view.findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

		GalleryViewPager pager = (GalleryViewPager) view.findViewById(R.id.browseViewer);
		// No activity is passed, so tapping an image does not close the screen below.
		pager.setAdapter(new UrlPagerAdapter(activity, imageUrls, bitmap, null));
		// The listener is set after this, so the start page's text is set by the explicit call
		// below.
		pager.setCurrentItem(startIndex);
		pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showPageText(position);
			}
		});
		showPageText(startIndex);
	}

	private void showPageText(int position) {
		// Position is zero-based and shown one-based: page 0 of 5 reads "1/5".
		mNumView.setText((position + 1) + "/" + mCount);
		// Pages past the end of the titles list leave the title view as it was.
		if (mTitles != null && position < mTitles.size()) {
			mTitleView.setText(mTitles.get(position));
			mTitleView.setVisibility(View.VISIBLE);
		}
	}
}
