/*
 * Feeds a list of MenuEntity items to a pop-up list, one row per entry showing its name. The list
 * is kept by reference, not copied, so changes to it appear once the adapter is told its data
 * changed.
 */
package com.belrotor.fcwy.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belrotor.fcwy.entity.MenuEntity;
import com.zendevio.fxshop.R;

import java.util.List;

/**
 * 首页底部菜单按钮弹出的子菜单列表，每行显示一个菜单项的名称。
 */
public class MenuPopAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private List<MenuEntity> listMenu;

	public MenuPopAdapter(Context context, List<MenuEntity> listMenu) {
		this.mInflater = LayoutInflater.from(context);
		this.listMenu = listMenu;
	}

	@Override
	public int getCount() {
		return listMenu.size();
	}

	@Override
	public Object getItem(int position) {
		return listMenu.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A recycled row reuses the ViewHolder stored in its tag and skips inflating and view
		// lookups; only the name text is rebound.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.view_menu_popupwindow_item, null);
			holder = new ViewHolder();
			holder.name = (TextView) convertView.findViewById(R.id.menu_pop_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.name.setText(listMenu.get(position).getName());
		return convertView;
	}

	class ViewHolder {
		TextView name;
	}
}
