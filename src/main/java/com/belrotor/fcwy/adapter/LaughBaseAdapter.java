/*
 * Groups news items by day: each outer row is one date holding an inner NoScrollListView of that
 * day's items, and tapping an inner item opens DisplayActivity with a detail URL. getCount takes
 * the date-to-index map from the first entity in listNews and uses its size as the row count.
 * getView turns its position into an index, finds the date with that index and filters listNews by
 * formatted add time. Each bind builds a fresh CardItem adapter and ItemClickListener over the
 * same filtered list, so a tap position maps to the item shown at that position.
 */
package com.belrotor.fcwy.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belrotor.fcwy.activity.DisplayActivity;
import com.belrotor.fcwy.entity.LaughEntity;
import com.belrotor.fcwy.util.DateUtils;
import com.belrotor.fcwy.util.HDate;
import com.belrotor.fcwy.util.ImageLoaderUtil;
import com.belrotor.fcwy.util.PathUtil;
import com.belrotor.fcwy.util.jpush.JPushUtils;
import com.belrotor.fcwy.view.NoScrollListView;
import com.zendevio.fxshop.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LaughBaseAdapter extends BaseAdapter {
	private Context context;
	public List<LaughEntity> listNews = null;
	private Drawable defaultDraw;
	/**
	 * Row count last read from the map; it keeps its old value when listNews is empty.
	 */
	public int size = 0;
	public boolean isScroll = false;
	private Map<String, Integer> mapDate = new HashMap<String, Integer>();// 存放列表的时间
	/**
	 * Shared holder field that getView overwrites on every call.
	 */
	ViewBaseHolder viewholder = null;
	private static final String headUrl = "http://137.shop.example/AppInterface/ZiXunDetail.aspx";
	public LaughBaseAdapter(Context context, List<LaughEntity> listNews) {
		this.context = context;
		this.listNews = listNews;
		defaultDraw = context.getResources().getDrawable(
				R.drawable.default_product);
	}

	@Override
	public int getCount() {
		if (listNews.size() > 0) {
			mapDate = listNews.get(0).getMapDate();// 拆解集合对象
			size = mapDate.size();
		}
		return size;
	}
	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		if (view == null) {
			viewholder = new ViewBaseHolder();
			view = LayoutInflater.from(context).inflate(
					R.layout.view_laugh_news_item, null);
			viewholder.list = (NoScrollListView) view
					.findViewById(R.id.list_item);
			viewholder.tv_date = (TextView) view.findViewById(R.id.tv_date);
			view.setTag(viewholder);
		} else {
			viewholder = (ViewBaseHolder) view.getTag();
		}
		List<LaughEntity> listItem = new ArrayList<LaughEntity>();
		String ndate = "";
		// Rows run in reverse map order: with three dates, position 0 looks for index 2 and
		// position 2 for index 0. With one date the formula already gives 0.
		int pos = size - position - 1;
		if(size==1){
			pos=0;
		}
		// 取出当前位置对应的日期
		for (Map.Entry<String, Integer> entry : mapDate.entrySet()) {
			// If several entries share the index, the last one iterated wins, and HashMap
			// iteration order is unspecified.
			if (pos == entry.getValue()) {
				ndate = entry.getKey();// 时间
			}
		}
		for (int i = 0; i < listNews.size(); i++) {// 相同的天数放在同一个list里面
			String cdate = DateUtils.formatDateStr(listNews.get(i).getAddTime());			
			if (ndate.equals(cdate)) {
				LaughEntity news = listNews.get(i);
				// The item's index in listNews is stored on the entity itself, which is the same
				// object listNews holds.
				news.setPosition(i);// 记录在集合中的位置
				listItem.add(news);
			}
		}

		CardItem card = new CardItem(listItem);
		viewholder.list.setAdapter(card);
        // A day with no matching items hides the whole row. Otherwise the header shows the first
        // item's time, with "/" turned into "-" before HDate formats it.
        if(listItem.size()>0){        
			String showTime = HDate.getSendTime(listItem.get(0).getAddTime().replace("/", "-"));        
			viewholder.tv_date.setText(showTime);
			view.setVisibility(View.VISIBLE);
        }else{
        	view.setVisibility(View.GONE);
        }
		ItemClickListener itemListener = new ItemClickListener(listItem);
		viewholder.list.setOnItemClickListener(itemListener);

		return view;
	}

	class CardItem extends BaseAdapter {
		public List<LaughEntity> listItem = null;

		public CardItem(List<LaughEntity> listItem) {
			this.listItem = listItem;
		}

		@Override
		public int getCount() {
			return listItem.size();
		}

		@Override
		public Object getItem(int position) {
			return listItem.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			ViewCardHolder viewholder = null;
			if (view == null) {
				viewholder = new ViewCardHolder();
				view = LayoutInflater.from(context).inflate(
						R.layout.view_laugh_list_item, null);
				viewholder.layout_item1 = (RelativeLayout) view
						.findViewById(R.id.layout_item1);
				viewholder.tv_name_item1 = (TextView) view
						.findViewById(R.id.tv_name_item1);
				viewholder.tv_date_item1 = (TextView) view
						.findViewById(R.id.tv_date_item1);
				viewholder.img_item1 = (ImageView) view
						.findViewById(R.id.img_item1);
				view.setTag(viewholder);
			} else {
				viewholder = (ViewCardHolder) view.getTag();
			}

			LaughEntity news = listItem.get(position);
			viewholder.tv_name_item1.setText(news.getTitle());
			String picUrl = news.getPic();
			viewholder.img_item1.setTag(picUrl);
            ImageLoaderUtil.loadImageAsync("CardItem", viewholder.img_item1, picUrl, PathUtil.CACHE_IMG, defaultDraw,100);
			return view;
		}
	}

	class ItemClickListener implements AdapterView.OnItemClickListener {
		public List<LaughEntity> ltItem = null;

		public ItemClickListener(List<LaughEntity> ltItem) {
			this.ltItem = ltItem;
		}

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int pos,
				long arg3) {
			Intent intent = new Intent(context, DisplayActivity.class);
			LaughEntity cd = ltItem.get(pos);
			int id = cd.getId();
			String cid = JPushUtils.getCHANNEL(context);
			// By default the link is the fixed detail page, with the item id and the channel from
			// JPushUtils as query parameters.
			String url = headUrl + "?id=" + id + "&kcid=" + cid;
			// An article URL longer than 10 characters replaces that link and only gets "&kcid="
			// plus the channel appended.
			if (!TextUtils.isEmpty(cd.getArUrl())&&cd.getArUrl().length()>10) {
				url = cd.getArUrl() + "&kcid=" + cid;
			}
			intent.putExtra("urlType", 1);
			intent.putExtra("url", url);
			intent.putExtra("photoUrl", cd.getPic());
			context.startActivity(intent);
		}

	}

	class ViewBaseHolder {
		NoScrollListView list;
		TextView tv_date;
	}

	class ViewCardHolder {
		RelativeLayout layout_item1;
		TextView tv_name_item1;
		TextView tv_date_item1;
		ImageView img_item1;
	}

}
