/*
 * Binds DressEntity items to rows that each hold two image views. One view is loaded from the
 * entity's URL, and a second, temporary one from the same URL with ".jpg" changed to ".png". The
 * adapter keeps the temporary view of the most recently bound row in ivTemp, and setLoadPng later
 * loads any given URL into that view.
 */
package com.belrotor.fcwy.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.belrotor.fcwy.entity.DressEntity;
import com.belrotor.fcwy.util.HLog;
import com.belrotor.fcwy.util.ImageLoaderUtil;
import com.belrotor.fcwy.util.PathUtil;
import com.zendevio.fxshop.R;

import java.util.List;

public class ImageAdapter extends BaseAdapter {
	private Context mContext;
	public List<DressEntity> listInfo = null;
	private Drawable defaultDraw;
	private ImageView ivTemp;// 临时用来加载png
	public ImageAdapter(Context context, List<DressEntity> info) {
		mContext = context;		
		defaultDraw = context.getResources().getDrawable(R.drawable.default_product);
		this.listInfo = info;
	}
	@Override
	public int getCount() {
		return listInfo.size();
	}
	@Override
	public String getItem(int position) {
		DressEntity data = listInfo.get(position);
		// String.replace swaps every ".jpg" in the URL, so "a/b.jpg" gives "a/b.png"; a URL
		// without ".jpg" comes back unchanged.
		return data.getUrl().replace(".jpg", ".png");
	}
	@Override
	public long getItemId(int position) {
		return position;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewholder;
		if (convertView == null) {
			viewholder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.view_image_item, null);
			viewholder.image = (ImageView) convertView.findViewById(R.id.image);
			viewholder.iv_temp = (ImageView) convertView.findViewById(R.id.iv_temp);
			convertView.setTag(viewholder);
		}else {
			viewholder = (ViewHolder) convertView.getTag();
		}
		DressEntity data = listInfo.get(position);
		String timageUrl = data.getUrl();
		String imageUrl=timageUrl.replace(".jpg", ".png");
		if(viewholder.iv_temp!=null){
			// ivTemp ends up pointing at the iv_temp of whichever row getView bound last.
			ivTemp=viewholder.iv_temp;
		}		
		ImageLoaderUtil.loadImageAsync("ImageAdapter", viewholder.iv_temp, imageUrl, PathUtil.CACHE_IMG, defaultDraw, 0);
		ImageLoaderUtil.loadImageAsync("ImageAdapter", viewholder.image, timageUrl, PathUtil.CACHE_IMG, defaultDraw, 100);
		return convertView;
	}
	/**
	 * ivTemp is only assigned in getView, so this should be called after at least one row has been
	 * bound.
	 */
	public void setLoadPng(String url){		
			ImageLoaderUtil.loadImageAsync("ImageAdapter", ivTemp, url, PathUtil.CACHE_IMG, defaultDraw, 0);
			HLog.d("setload", url);		
	}
	class ViewHolder {
		ImageView image;
		ImageView iv_temp;
	}
}
