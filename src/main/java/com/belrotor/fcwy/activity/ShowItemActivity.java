/*
 * Full-screen viewer for an item: shows its price, scrollable description text and a swipeable
 * pager of its images, all taken from the launching intent. onCreate builds one ImageView per
 * image URL, with Glide loading each into its view, and MyAdapter serves those views to the
 * ViewPager. A page listener keeps a "current/total" label in step. Any touch on the activity's
 * own surface closes it.
 */
package com.belrotor.fcwy.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.method.ScrollingMovementMethod;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zendevio.fxshop.R;

import java.util.ArrayList;
import java.util.List;

public class ShowItemActivity extends Activity {

	private String text;
	private String image[];
	private ViewPager viewpaper;
	private TextView tv_show_item;
	private TextView tv_page;
	private List<ImageView> list;
	private int price;
	private TextView tv_show_price;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_showitem);
		viewpaper = (ViewPager) findViewById(R.id.viewpaper);
		tv_show_item = (TextView) findViewById(R.id.tv_show_item);
		tv_page = (TextView) findViewById(R.id.tv_page);
		tv_show_price = (TextView) findViewById(R.id.tv_show_price);
		Intent intent = getIntent();
		if(intent!=null){
		text = intent.getStringExtra("text");
		image = intent.getStringArrayExtra("image");
		// A missing price extra defaults to 0, so the label then reads 0 yuan rather than being
		// left blank.
		price = intent.getIntExtra("price", 0);
	}
	tv_show_price.setText("价格： "+price+"元");
	// ScrollingMovementMethod lets a long description scroll inside the TextView instead of being
	// cut off.
	tv_show_item.setMovementMethod(ScrollingMovementMethod.getInstance());
	tv_show_item.setText(text);
	list = new ArrayList<ImageView>();

	if(image !=null){
		// After the loop, list holds one view per URL in the same order, so list.size() equals
		// image.length, which is what MyAdapter.getCount reports.
		for (int i = 0; i < image.length; i++) {
			ImageView iv = new ImageView(this);
			Glide.with(this).load(image[i]).centerCrop().placeholder(R.drawable.ic_loading).crossFade().into(iv);
			list.add(iv);
			viewpaper.setAdapter(new MyAdapter());
			// Label starts at "1/N" for the first page; onPageSelected turns the 0-based position
			// into 1-based, so position 2 of 5 reads "3/5".
			tv_page.setText("1/" + image.length);
			viewpaper.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

				@Override
				public void onPageSelected(int position) {
					tv_page.setText((position + 1) + "/" + image.length);
				}

				@Override
				public void onPageScrolled(int position, float positionOffset,
						int positionOffsetPixels) {
				}

				@Override
				public void onPageScrollStateChanged(int state) {
				}
			});
		}
	}else{
		// With no image extra the pager gets no adapter and the label shows "0/0".
		tv_page.setText("0/0");
	}
}

private class MyAdapter extends PagerAdapter {

	public int getCount() {
		return image.length;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// The modulo maps the position onto the views built in onCreate. The same view object is
		// added to the container and returned as the key, which isViewFromObject then matches by
		// identity.
		container.addView(list.get(position % list.size()));
		return list.get(position % list.size());
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

}

@Override
public boolean onTouchEvent(MotionEvent event) {
	// Any touch event that reaches the activity closes it, which lets the user dismiss the viewer
	// by tapping.
	finish();
	return super.onTouchEvent(event);
}
}
