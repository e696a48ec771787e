package com.belrotor.fcwy.ui.widget.gallery;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Pager adapter over a list of image URLs or paths, one page each. Subclasses build the pages in
 * instantiateItem and return the page view as the page's key object.
 */
public class BasePagerAdapter extends PagerAdapter {

	protected Context mContext;
	protected List<String> mResources;
	/** When not null, subclasses show this bitmap on every page instead of the listed images. */
	protected Bitmap mBitmap;

	public BasePagerAdapter(Context context, List<String> resources, Bitmap bitmap) {
		mContext = context;
		mResources = resources;
		mBitmap = bitmap;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the pager shows no pages instead of throwing.
		return mResources == null ? 0 : mResources.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Pages are matched by identity, so instantiateItem must return the same view it added to
		// the container.
		return view == object;
	}

	@Override
	public void destroyItem(ViewGroup collection, int position, Object view) {
		// The key object is the page view itself, which is why it can be removed directly.
		collection.removeView((View) view);
	}
}
