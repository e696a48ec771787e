/*
 * Shows a paged list of visitors, with nickname and visit date, for the date passed in the intent
 * extra "date". GetMyVisitinfo posts user_id, action, page, rows and date, then appends each
 * returned entry to list. On the first non-empty page it creates MyAdapter, which reads list
 * directly. The load-more and refresh callbacks from HListView raise page by one and fetch again,
 * so list grows across pages. A page_count of zero shows the no-result layout instead.
 */
package com.belrotor.fcwy.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belrotor.fcwy.data.AppDataKeeper;
import com.belrotor.fcwy.entity.MyVisitEntity;
import com.belrotor.fcwy.net.NetAsyncTask;
import com.belrotor.fcwy.ui.widget.HListView;
import com.belrotor.fcwy.util.HToast;
import com.zendevio.fxshop.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyFanVisitInfo extends Activity implements View.OnClickListener, HListView.IHListViewListener {
	/**
	 * The activity itself, used for the user id, inflation and toasts.
	 */
	private Context context = MyFanVisitInfo.this;

	private TextView titlebar_txt;
	private HListView listview;
	private LinearLayout ll_no_result;
	private LinearLayout listFooter;//加载中布局
	private ImageView btn_back;

	/**
	 * Accumulates entries from every fetched page and is never cleared.
	 */
	private List<MyVisitEntity> list = new ArrayList<MyVisitEntity>();
	/**
	 * Page numbers start at 1, and rows fixes the page size sent with each request at 10.
	 */
	private int page = 1;
	private int rows = 10;
	/**
	 * Total page count reported by the server; here only a value of zero changes what is shown.
	 */
	private int page_count;
	private boolean top_menu = false;
	private String date;//访问日期
	private String user_id;
	private MyAdapter myadapter;

	private final Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_myfan_visitinfo);

		user_id = AppDataKeeper.readUserId(context);
		// The visit date chosen on the previous screen; it is sent unchanged with every page
		// request.
		date = getIntent().getStringExtra("date");

		init();
	}

	private void init() {
		titlebar_txt = (TextView) findViewById(R.id.titlebar_txt);
		titlebar_txt.setText("我的人气");

		btn_back = (ImageView) findViewById(R.id.btn_back);
		listview = (HListView) findViewById(R.id.listview);
		listFooter = (LinearLayout) findViewById(R.id.list_footer);
		ll_no_result = (LinearLayout) findViewById(R.id.ll_no_result);

		btn_back.setOnClickListener(this);

		// Pull-down refresh is off, and pull-up loading calls onLoadMore on this activity.
		listview.setPullRefreshEnable(false);
		listview.setPullLoadEnable(true);
		listview.setHListViewListener(this);
		listview.mHeaderView.setHeadLoad(true);
		
		// The first request uses page 1.
		new GetMyVisitinfo(mHandler).execute("");
		listFooter.setVisibility(View.VISIBLE);//显示加载中布局
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()){
			case R.id.btn_back:
				finish();
				break;
		}
	}

	@Override
	public void onRefresh() {
		page++;
		Log.d("page",page+"");
		new GetMyVisitinfo(mHandler).execute("");
		listFooter.setVisibility(View.VISIBLE);//显示加载中布局
	}

	@Override
	public void onLoadMore() {
		// page grows before the request is made, so the first load-more after the initial load
		// asks for page 2.
		page++;
		Log.d("page",page+"");
		new GetMyVisitinfo(mHandler).execute("");
		listFooter.setVisibility(View.VISIBLE);//显示加载中布局
	}

	private class GetMyVisitinfo extends NetAsyncTask {
		String jsonresult;
		Map<String, String> params = null;
		public GetMyVisitinfo(Handler uiHandler) {
			super(uiHandler);
			this.setDialogId(1);
		}

		@Override
		protected String handleNetworkProcess(String... NetData) throws Exception {
			String url = "http://api.shop.example/app/Default.aspx?";
			Map<String, String> mapstr = new HashMap<String, String>();
			mapstr.put("user_id", user_id);
			mapstr.put("action", "pc-popular-detail");
			mapstr.put("from", "android");
			mapstr.put("rows", rows + "");
			mapstr.put("page", page + "");
			// Every request carries the same date, so paging stays within one day's visits.
			mapstr.put("date", date);

			jsonresult = httptask.getRequestbyPOST(url, mapstr);
			return jsonresult != null ? "0" : "1";
		}

		@Override
		protected void handlePreExecute() {

		}

		@Override
		protected void handleResult() {
			// A JSON error is only printed, leaving the footer visible.
			try {
				if (jsonresult != null) {
					JSONObject jinfo = new JSONObject(jsonresult);
					if (jinfo.getBoolean("succ")) {
						System.out.println("jinfo:" + jinfo);

						// Both keys are required; if either is missing the call throws and none of
						// this page's entries are added.
						top_menu = jinfo.getBoolean("top_menu");
						page_count = jinfo.getInt("page_count");

						JSONArray datainfo = jinfo.getJSONArray("data");
						for (int i = 0; i < datainfo.length(); i++) {
							JSONObject obj = datainfo.getJSONObject(i);
							MyVisitEntity entity = new MyVisitEntity();
							entity.setDate(obj.getString("visit_date"));
							entity.setName(obj.getString("nick_name"));

							list.add(entity);
						}

						// Zero pages means no visits at all, so the no-result layout is shown
						// whatever data held.
						if (page_count==0){
							ll_no_result.setVisibility(View.VISIBLE);
							listFooter.setVisibility(View.GONE);
						}else {
							// Once an adapter exists, later pages only need the notify below; the
							// first page builds it.
							if (myadapter!=null){
							}else {
								if (list != null && list.size() > 0) {
									myadapter = new MyAdapter();
									listview.setAdapter(myadapter);
									myadapter.notifyDataSetChanged();

								} else {
									HToast.makeToast(context, "数据解析失败，请再试一遍");
									finish();
									return;
								}
							}
							// Hides the loading footer, redraws with the appended rows and ends
							// the list's loading state.
							listFooter.setVisibility(View.GONE);
							myadapter.notifyDataSetChanged();
							listview.stopRefresh();
						}
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}

	}

	/**
	 * Row count is the live size of list, which grows with every page.
	 */
	private class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Holder holder;
			// Inflates a row only when no recycled view is given, and keeps the view lookups in a
			// Holder tag.
			View view = null;
			if (convertView == null) {
				holder = new Holder();
				view = View.inflate(context, R.layout.visit_info, null);
				holder.name = (TextView) view.findViewById(R.id.tv_name);
				holder.date = (TextView) view.findViewById(R.id.tv_time);
				holder.photo = (ImageView) view.findViewById(R.id.iv_photo);
				view.setTag(holder);
			} else {
				view = convertView;
				holder = (Holder) view.getTag();
			}
			// The photo view is hidden on every row, including recycled ones.
			holder.photo.setVisibility(View.INVISIBLE);//隐藏头像
			holder.name.setText(list.get(position).getName());
			holder.date.setText(list.get(position).getDate());

			return view;
		}
	}

	/**
	 * Cached views for one visitor row.
	 */
	private class Holder{
		private TextView name;
		private ImageView photo;
		private TextView date;
	}

}
