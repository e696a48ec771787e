/*
 * Pages through images in a gallery pager, building one UrlTouchImageView per page from either a
 * single shared bitmap or the URL at that page's position. Tapping any page's image closes the
 * host activity.
 */
package com.belrotor.fcwy.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;

import com.belrotor.fcwy.ui.widget.gallery.BasePagerAdapter;
import com.belrotor.fcwy.ui.widget.gallery.GalleryViewPager;
import com.belrotor.fcwy.view.UrlTouchImageView;

import java.util.List;

public class UrlPagerAdapter extends BasePagerAdapter {
	private Activity mActivity;

	public UrlPagerAdapter(Context context, List<String> resources, Bitmap bitmap, Activity activity) {
		super(context, resources, bitmap);
		mActivity = activity;
	}

	@Override
	public void setPrimaryItem(ViewGroup container, int position, Object object) {
		// After the base handling, the visible page's inner image view is published as the pager's
		// mCurrentView. The casts hold only when the container is a GalleryViewPager and the page
		// object came from instantiateItem.
		super.setPrimaryItem(container, position, object);
		((GalleryViewPager) container).mCurrentView = ((UrlTouchImageView) object).getImageView();
	}

	@Override
	public Object instantiateItem(ViewGroup collection, int position) {
		UrlTouchImageView iv = new UrlTouchImageView(mContext);
		// When a bitmap was supplied, every page shows it and the URL list is never read.
		if (mBitmap != null) {
			iv.setImageView(mBitmap);
		} else {
			iv.setUrl(mResources.get(position));
		}
		iv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
		collection.addView(iv, 0);
		iv.getImageView().setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (mActivity != null) {
					mActivity.finish();
				}
			}
		});

		return iv;
	}
}
