/*
 * Supplies the eight cells of a share grid from two parallel arrays built in the constructor,
 * names and icons, both read at the same position. The isLaugh flag changes only the fourth cell,
 * both its label and its icon; every other cell is fixed.
 */
package com.belrotor.fcwy.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zendevio.fxshop.R;

/**
 * 分享面板的宫格。顺序与 PopupWindowShare.ShareItemClick 的 position 一一对应：
 * 0 复制内容，1 微信好友，2 朋友圈，3 彩信（isLaugh）或二维码，4 短信，5 QQ好友，6 QQ空间，7 新浪微博。
 */
public class ShareSheetAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	/**
	 * names and icons must keep the same length and order, because getCount uses names.length and
	 * getView reads both arrays at one index.
	 */
	private String[] names;
	private int[] icons;

	public ShareSheetAdapter(Context context, boolean isLaugh) {
		mInflater = LayoutInflater.from(context);
		names = new String[] { "复制内容", "微信好友", "朋友圈", isLaugh ? "彩信" : "二维码",
				"短信", "QQ好友", "QQ空间", "新浪微博" };
		icons = new int[] { R.drawable.copy_msg, R.drawable.socialize_wechat,
				R.drawable.socialize_wxcircle, isLaugh ? R.drawable.mobile_icon : R.drawable.share_code,
				R.drawable.msg_small, R.drawable.socialize_qq_on, R.drawable.socialize_qzone_on,
				R.drawable.socialize_sina_on };
	}

	@Override
	public int getCount() {
		return names.length;
	}

	@Override
	public Object getItem(int position) {
		// Returns the label string, not a model object.
		return names[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.share_sheet_item, null);
			holder = new ViewHolder();
			holder.iv_icon = (ImageView) convertView.findViewById(R.id.iv_icon);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Image and text are both set on every call, so a recycled cell keeps nothing from its
		// earlier position.
		holder.iv_icon.setImageResource(icons[position]);
		holder.tv_name.setText(names[position]);
		return convertView;
	}

	class ViewHolder {
		ImageView iv_icon;
		TextView tv_name;
	}
}
