/*
 * Lists WeChatEntity records as view_wechat_item rows showing a nickname, a creation time and an
 * asynchronously loaded head image. The list sits in a public field that getCount and getView read
 * directly, so the rows follow whatever list that field holds when the adapter is next queried.
 */
package com.belrotor.fcwy.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belrotor.fcwy.entity.WeChatEntity;
import com.belrotor.fcwy.util.ImageLoaderUtil;
import com.belrotor.fcwy.util.PathUtil;
import com.zendevio.fxshop.R;

import java.util.List;

public class WeChatAdapter extends BaseAdapter {
	public List<WeChatEntity> listInfo = null;
	private Context context;
	private Drawable defaultDraw;

	public WeChatAdapter(Context context, List<WeChatEntity> listInfo) {
		this.context = context;
		this.listInfo = listInfo;
		defaultDraw = context.getResources().getDrawable(R.drawable.default_product);
	}

	@Override
	public int getCount() {
		// A null list counts as empty, giving zero rows.
		return listInfo != null ? listInfo.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the entity at that position.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewCardHolder holder;
		// Any non-null recycled view is assumed to carry the ViewCardHolder tag set below.
		if (convertView == null) {
			holder = new ViewCardHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.view_wechat_item, null);
			holder.layout_item1 = (RelativeLayout) convertView.findViewById(R.id.layout_item1);
			holder.tv_name_item1 = (TextView) convertView.findViewById(R.id.tv_name_item1);
			holder.tv_date_item1 = (TextView) convertView.findViewById(R.id.tv_date_item1);
			holder.img_item1 = (ImageView) convertView.findViewById(R.id.img_item1);
			convertView.setTag(holder);
		} else {
			holder = (ViewCardHolder) convertView.getTag();
		}
		WeChatEntity info = listInfo.get(position);
		holder.tv_name_item1.setText(info.getNickname());
		holder.tv_date_item1.setText(info.getCreateTime());
		String picUrl = info.getHeadimgurl();
		// A URL with no dot, or whose first dot is at index 0, gets .jpg appended. For example,
		// abc becomes abc.jpg and .png becomes .png.jpg, while a.b/x is left unchanged.
		if(picUrl.indexOf(".")<=0) {
			picUrl += ".jpg";
		}
		// The image view is tagged with the final URL, including any added suffix, before the load
		// starts.
		holder.img_item1.setTag(picUrl);

		ImageLoaderUtil.loadImageAsync("WeChatAdapter", holder.img_item1, picUrl, PathUtil.CACHE_IMG, defaultDraw, 100);

		return convertView;
	}

	class ViewCardHolder {
		RelativeLayout layout_item1;
		TextView tv_name_item1;
		TextView tv_date_item1;
		ImageView img_item1;
	}
}
