/*
 * Binds a list of ShakeEntity prize records to rows of the shake_encourage_list_item layout, one
 * row per entity. getView inflates a row, keeps its four child views in a ViewHolder stored as the
 * view's tag and reuses that holder for recycled rows. It then fills in the thumbnail, prize
 * level, name and time.
 */
package com.belrotor.fcwy.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrotor.fcwy.entity.ShakeEntity;
import com.belrotor.fcwy.util.ImageLoaderUtil;
import com.belrotor.fcwy.util.PathUtil;
import com.zendevio.fxshop.R;

import java.util.List;

/**
 * 摇一摇 适配器
 */
public class ShakeAdapter extends ArrayAdapter<ShakeEntity> {
	private Context context;
	private List<ShakeEntity> shakes;
	/**
	 * Indexed by level minus one, so levels 1 to 7 map onto the seven entries; level 3 reads index
	 * 2 and shows 三等奖.
	 */
	private final String[] level = { "一", "二", "三", "四", "五", "六", "七" };
	private Drawable defaultDraw;

	public ShakeAdapter(Context context, List<ShakeEntity> shakes) {
		// The -1 layout id is never inflated by ArrayAdapter, because getView is overridden and
		// inflates its own layout.
		super(context, -1, shakes);
		this.context = context;
		this.shakes = shakes;
		defaultDraw = context.getResources().getDrawable(R.drawable.default_product);
	}

	class ViewHolder {
		ImageView iv_smallImg;
		TextView tv_encourage_level;
		TextView tv_encourage_name;
		TextView tv_encourage_time;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A recycled view without a tag has no holder to reuse, so a fresh row is inflated
		// instead.
		if (convertView == null || (convertView != null && convertView.getTag() == null)) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.shake_encourage_list_item, null);
			holder.iv_smallImg = (ImageView) convertView.findViewById(R.id.iv_smallImg);
			holder.tv_encourage_level = (TextView) convertView.findViewById(R.id.tv_encourage_level);
			holder.tv_encourage_name = (TextView) convertView.findViewById(R.id.tv_encourage_name);
			holder.tv_encourage_time = (TextView) convertView.findViewById(R.id.tv_encourage_time);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		ShakeEntity data = shakes.get(position);
		String url = data.getImgurl1();
		// A null or empty URL skips the asynchronous load.
		if (url != null && url.length() > 0) {
			ImageLoaderUtil.loadImageAsync("ShakeAdapter", holder.iv_smallImg, url, PathUtil.CACHE_IMAGE_SHAKE,
					defaultDraw, 100);
		}

		try {
			// A level outside 1 to 7, such as 0 or 8, indexes past the array; the exception is
			// caught and the row shows 特别奖 instead.
			holder.tv_encourage_level.setText(level[data.getLevel() - 1] + "等奖");
		} catch (Exception e) {
			holder.tv_encourage_level.setText("特别奖");
		}
		holder.tv_encourage_name.setText(data.getName() + "");
		holder.tv_encourage_time.setText(data.getAddtime());
		return convertView;
	}
}
