/*
 * Lays out the home screen's floors as rows that alternate between two mirrored layouts. Each row
 * shows the floor number with an "F" suffix, the floor name, a picture, and a background colour
 * chosen by the floor's order id. getViewTypeCount and getItemViewType tell the list there are two
 * row types, so a recycled view always comes from a row of the same type and its ViewHolder fields
 * match. Pictures are read first from the local image cache, keyed by the MD5 of the URL, and only
 * on a miss are they loaded through ImageLoaderUtil.
 */
package com.belrotor.fcwy.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belrotor.fcwy.entity.HomeDataEntity;
import com.belrotor.fcwy.util.HImage;
import com.belrotor.fcwy.util.ImageLoaderUtil;
import com.belrotor.fcwy.util.MD5;
import com.belrotor.fcwy.util.PathUtil;
import com.zendevio.fxshop.R;

import java.util.List;

public class HomeFloorAdapter extends BaseAdapter {
	private static final int TYPE_FLOOR_RIGHT = 0;
	private static final int TYPE_FLOOR_LEFT = 1;
	private Context mContext;
	private LayoutInflater mInflater;
	public List<HomeDataEntity> listInfo;// 楼层的数据
	private Drawable defaultDraw;
	public HomeFloorAdapter(Context context, List<HomeDataEntity> listInfo) {
		mContext = context;
		this.listInfo = listInfo;
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		defaultDraw = mContext.getResources().getDrawable(R.drawable.default_product);
	}

	@Override
	public int getCount() {
		return listInfo.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself rather than the entity; the entity for a row is
		// listInfo.get(position).
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getItemViewType(int position) {
		// Even positions use the right layout and odd ones the left: position 0 gives (0+1)%2 = 1,
		// so TYPE_FLOOR_RIGHT, and position 1 gives 2%2 = 0, so TYPE_FLOOR_LEFT.
		if ((position + 1) % 2 == 0) {
			return TYPE_FLOOR_LEFT;
		} else {
			return TYPE_FLOOR_RIGHT;
		}
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@SuppressLint("ResourceAsColor")
	@Override
	public View getView(int position, View view, ViewGroup parent) {
		int type = getItemViewType(position);
		ViewHolder viewholder = null;
		if (view == null) {
			viewholder = new ViewHolder();
			switch (type) {
			case TYPE_FLOOR_RIGHT:
				// The right layout takes its picture from iv_right and its coloured block from
				// layout_left; the left layout swaps both ids.
				view = mInflater.inflate(R.layout.view_floor_item_right, null);
				viewholder.tv_floor = (TextView) view
						.findViewById(R.id.tv_floor);
				viewholder.tv_floor_name = (TextView) view
						.findViewById(R.id.tv_floor_name);
				viewholder.iv_floor = (ImageView) view
						.findViewById(R.id.iv_right);
				viewholder.layout_bg=(LinearLayout) view
						.findViewById(R.id.layout_left);
				break;

			case TYPE_FLOOR_LEFT:
				view = mInflater.inflate(R.layout.view_floor_item_left, null);
				viewholder.tv_floor = (TextView) view
						.findViewById(R.id.tv_floor);
				viewholder.tv_floor_name = (TextView) view
						.findViewById(R.id.tv_floor_name);
				viewholder.iv_floor = (ImageView) view
						.findViewById(R.id.iv_left);
				viewholder.layout_bg=(LinearLayout) view
						.findViewById(R.id.layout_right);
				break;
			}
			view.setTag(viewholder);
		} else {
			viewholder = (ViewHolder) view.getTag();
		}
		HomeDataEntity infoData = listInfo.get(position);		
		viewholder.tv_floor.setText(infoData.getOrderId() + "F");// 楼层
		viewholder.tv_floor_name.setText(infoData.getAsName());
		// Floor 1's colour is the starting value and stays in place for any order id outside 1 to
		// 9, which the switch below does not match.
		int bgColor=mContext.getResources().getColor(R.color.home_f1_bg_color);
		String picUrl=infoData.getPicUrl();
		// The cache file name is the MD5 of the picture URL appended to the cache directory, so
		// the same URL always maps to the same file.
		String local_path = PathUtil.CACHE_IMG + MD5.md5(picUrl);
		Bitmap bitmap = HImage.getLocalBitMap(mContext, local_path, true);
        if(bitmap != null){
        	// 空地址登记到这个视图上，它之前一行未完成的异步加载就不会再盖掉本行的图片
        	ImageLoaderUtil.loadImageAsync("HomeFloorAdapter", viewholder.iv_floor, null, PathUtil.CACHE_IMG, null, 600);
        	viewholder.iv_floor.setImageBitmap(bitmap);
        }else{       		
			viewholder.iv_floor.setTag(picUrl);
			// With an empty URL no load is started and only the tag is updated.
			if (!TextUtils.isEmpty(picUrl)) {
				ImageLoaderUtil.loadImageAsync("HomeFloorAdapter", viewholder.iv_floor, picUrl, PathUtil.CACHE_IMG, defaultDraw,600);
			}
        }
        // Order ids 1 to 9 each map to their own colour resource, and the chosen colour is applied
        // to layout_bg after the switch.
        switch (infoData.getOrderId()) {
		case 1:
			bgColor=mContext.getResources().getColor(R.color.home_f1_bg_color);
			break;
		case 2:
			bgColor=mContext.getResources().getColor(R.color.home_f2_bg_color);
			break;
		case 3:
			bgColor=mContext.getResources().getColor(R.color.home_f3_bg_color);
			break;
		case 4:
			bgColor=mContext.getResources().getColor(R.color.home_f4_bg_color);
			break;
		case 5:
			bgColor=mContext.getResources().getColor(R.color.home_f5_bg_color);
			break;

		case 6:
			bgColor=mContext.getResources().getColor(R.color.home_f6_bg_color);
			break;
		case 7:
			bgColor=mContext.getResources().getColor(R.color.home_f7_bg_color);
			break;
		case 8:
			bgColor=mContext.getResources().getColor(R.color.home_f8_bg_color);
			break;
		case 9:
			bgColor=mContext.getResources().getColor(R.color.home_f9_bg_color);
			break;
		}
		viewholder.layout_bg.setBackgroundColor(bgColor); 
		return view;
	}

	public class ViewHolder {
		LinearLayout layout_bg;
		TextView tv_floor;
		ImageView iv_floor;
		TextView tv_floor_name;
	}

}
