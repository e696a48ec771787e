/*
 * Shows system messages as rows of the system_info_list_item layout. Each row's views are kept in
 * a ViewHolder attached as the view tag, so recycled rows skip the findViewById lookups. Each row
 * shows the message title, the add time, and a read-state image and label.
 */
package com.belrotor.fcwy.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrotor.fcwy.entity.SystemInfoEntity;
import com.zendevio.fxshop.R;

import java.util.List;

public class SystemInfoAdapter extends ArrayAdapter<SystemInfoEntity> {

	private Context context;
	private List<SystemInfoEntity> infos;

	public SystemInfoAdapter(Context context, List<SystemInfoEntity> infos) {
		super(context, -1, infos);
		this.context = context;
		this.infos = infos;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A recycled view lacking a tag cannot supply a holder, so a new row is inflated.
		if (convertView == null || (convertView != null && convertView.getTag() == null)) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.system_info_list_item, null);
			holder.iv_state_img = (ImageView) convertView.findViewById(R.id.iv_state_img);
			holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
			holder.tv_addtime = (TextView) convertView.findViewById(R.id.tv_addtime);
			holder.tv_state_text = (TextView) convertView.findViewById(R.id.tv_state_text);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		SystemInfoEntity info = infos.get(position);
		// Only a status of 0 counts as unread; every other value, including negatives, gets the
		// read image and the 已查看 label.
		if (info.getStatue() == 0) {
			holder.iv_state_img.setBackgroundResource(R.drawable.system_info_not_read_img);
			holder.tv_state_text.setText("未查看");
		} else {
			holder.iv_state_img.setBackgroundResource(R.drawable.system_info_read_img);
			holder.tv_state_text.setText("已查看");
		}
		holder.tv_title.setText(info.getTitle());
		holder.tv_addtime.setText(info.getAddtime());

		return convertView;
	}

	/**
	 * Caches the four child views of one row. It is created once per inflation and reused through
	 * the view tag.
	 */
	class ViewHolder {
		ImageView iv_state_img;
		TextView tv_title;
		TextView tv_addtime;
		TextView tv_state_text;
	};
}
