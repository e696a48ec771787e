/*
 * Shows a grid of image paths in which the literal entry "add" stands for an add-picture cell.
 * Other entries are either web URLs, loaded through ImageLoaderUtil into the image cache, or local
 * file paths. Local paths are rewritten into the upload image folder and loaded with
 * loadLocalImageAsync.
 */
package com.belrotor.fcwy.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.belrotor.fcwy.util.ImageLoaderUtil;
import com.belrotor.fcwy.util.PathUtil;
import com.zendevio.fxshop.R;

import java.util.List;

public class ReleaseImageAdapter extends BaseAdapter{
	private List<String> imagePath;
	private Context context;
	public ReleaseImageAdapter(Context context,List<String> imagePath){
		this.context=context;
		this.imagePath=imagePath;
		
	}
	@Override
	public int getCount() {
		return imagePath.size();
	}

	@Override
	public Object getItem(int arg0) {
		// Positions at or past the end give null instead of throwing.
		return imagePath.size()>arg0?imagePath.get(arg0):null;
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(int position, View itemView, ViewGroup arg2) {
		
		CacheView cacheView;
		if(itemView == null){
			cacheView = new CacheView();
			itemView = LayoutInflater.from(context).inflate(R.layout.gridview_item_view, null);
			cacheView.imgv_content = (ImageView) itemView.findViewById(R.id.imgv_content);
			cacheView.press = itemView.findViewById(R.id.press);
			itemView.setTag(cacheView);
		}else{
			cacheView = (CacheView) itemView.getTag();
		}
		
		cacheView.imgv_content.setScaleType(ImageView.ScaleType.FIT_XY);
		// The default picture is set before any branch, so a recycled cell does not keep the
		// previous path's image while a new one loads or when the path is skipped.
		cacheView.imgv_content.setImageResource(R.drawable.default_product);
		if("add".equals(imagePath.get(position))){
			cacheView.press.setVisibility(View.GONE);
			cacheView.imgv_content.setBackgroundDrawable(null);
			cacheView.imgv_content.setImageResource(R.drawable.icon_gridview_item_add);
		}else{
			cacheView.press.setVisibility(View.VISIBLE);
			cacheView.imgv_content.setBackgroundResource(R.color.gray_border);
			String imgPath = imagePath.get(position);
			// Null paths and paths of five characters or fewer load nothing and keep the default
			// picture.
			if(imgPath!=null && imgPath.length()>5){
				String pathFrom = imgPath.substring(0, 4);
				if("http".equalsIgnoreCase(pathFrom)){	// 加载网络图片
					ImageLoaderUtil.loadImageAsync(
							"ReleaseImageAdapter",
							cacheView.imgv_content, 
							imgPath, 
							PathUtil.CACHE_IMG, 
							context.getResources().getDrawable(R.drawable.default_product), 50
					);
				}else{	// 加载本地图片
					// Only the file name is kept: "/sdcard/DCIM/a.jpg" becomes
					// PathUtil.UPLOAD_IMAGE + "a.jpg".
					imgPath = PathUtil.UPLOAD_IMAGE + imgPath.substring(imgPath.lastIndexOf("/")+1, imgPath.length());
					ImageLoaderUtil.loadLocalImageAsync(cacheView.imgv_content, imgPath, 100,100);
				}
			}
		}
		return itemView;
	}

	private static class CacheView{
		ImageView imgv_content;
		View press;
	}
}
