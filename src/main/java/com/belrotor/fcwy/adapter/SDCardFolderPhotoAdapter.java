/*
 * Lists photo albums as rows with a thumbnail, the album name and a file count, one
 * PhotoAibumEntity per row. The thumbnail is not set directly. Instead, each bind starts a new
 * ImageSDCardTask with the context, the row's image view, the entity's getBitmap value and its
 * rotation.
 */
package com.belrotor.fcwy.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrotor.fcwy.entity.PhotoAibumEntity;
import com.belrotor.fcwy.util.ImageSDCardTask;
import com.zendevio.fxshop.R;

import java.util.List;

public class SDCardFolderPhotoAdapter extends BaseAdapter {

	// 填充数据的list
	private List<PhotoAibumEntity> aibumList;
	// 上下文
	private Context context;

	// 初始化，这个方法，一般都是传入context,和 所需要的数据集合
	public SDCardFolderPhotoAdapter(List<PhotoAibumEntity> aibumList,
			Context context) {
		this.aibumList = aibumList;
		this.context = context;
	}

	@Override
	public int getCount() {
		return aibumList.size();
	}

	// 获取需要显示的某一条目的时候调用
	@Override
	public Object getItem(int position) {
		return aibumList.get(position);
	}

	// 这里直接获取返回了item的索引
	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {    
        // The holder lives in a field shared by all calls, so it is only valid for the row
        // currently being bound.
        if (view == null) {    
            view = LayoutInflater.from(context).inflate(R.layout.sd_card_medial_folder_item, null);  
            holder = new ViewHolder();    
            holder.imgv_folder_thumb = (ImageView) view.findViewById(R.id.folder_thumb);    
            holder.tv_folder_name = (TextView) view.findViewById(R.id.folder_name);  
            holder.tv_media_files_count = (TextView) view.findViewById(R.id.media_files_count);  
            view.setTag(holder);    
        } else {    
            holder = (ViewHolder) view.getTag();    
        }  
        int rotate = aibumList.get(position).getRotate();
        // A task starts on every bind, including rebinds of a recycled row, so several tasks can
        // target the same image view.
        new ImageSDCardTask().execute(context,holder.imgv_folder_thumb,aibumList.get(position).getBitmap(),rotate);
        holder.tv_folder_name.setText(aibumList.get(position).getName());  
        holder.tv_media_files_count.setText(aibumList.get(position).getCount());  
        return view;  
	}
	static class ViewHolder {
		ImageView imgv_folder_thumb;
		TextView tv_folder_name;
		TextView tv_media_files_count;

	}
	private ViewHolder holder;

}
