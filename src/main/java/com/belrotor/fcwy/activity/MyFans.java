/*
 * Shows a scrolling list of dates with a popularity value for each, fetched page by page for the
 * user id stored by AppDataKeeper. init wires the views and starts the first GetMyFaninfo request,
 * and each pull-up load or refresh callback advances page and starts another. Every response is
 * parsed in handleResult and appended to the shared list, which MyAdapter renders. Tapping a row
 * opens MyFanVisitInfo with that row's date.
 */
package com.belrotor.fcwy.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belrotor.fcwy.data.AppDataKeeper;
import com.belrotor.fcwy.entity.MyFansEntity;
import com.belrotor.fcwy.net.NetAsyncTask;
import com.belrotor.fcwy.ui.widget.HListView;
import com.belrotor.fcwy.ui.widget.HListView.IHListViewListener;
import com.belrotor.fcwy.util.HToast;
import com.zendevio.fxshop.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的人气界面
 */
public class MyFans extends Activity implements OnClickListener,
		IHListViewListener {
	private Context context = this;
	private TextView titlebar_txt;
	private ImageView btn_back;
	private HListView listview;
	private LinearLayout listFooter;
	/**
	 * 1-based page number sent with each request; it is incremented before each follow-up fetch,
	 * so responses append rather than replace.
	 */
	private int page = 1;// 页面
	private int rows = 10;
	/**
	 * Total page count reported by the server; zero means there is nothing to show.
	 */
	private int page_count;
	private boolean top_menu = false;
	private String user_id;
	/**
	 * Holds rows from every page fetched so far; it is never cleared, and the adapter reads it
	 * directly.
	 */
	private List<MyFansEntity> list = new ArrayList<MyFansEntity>();
	private MyAdapter myadapter;
	private LinearLayout ll_no_result;

	/**
	 * Passed to each NetAsyncTask; its handleMessage adds nothing to the default behaviour.
	 */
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
		setContentView(R.layout.activity_myfans);
		// Read before init because init immediately starts a request that sends this id.
		user_id = AppDataKeeper.readUserId(context);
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
		// Only pull-up loading is enabled; both listener callbacks below fetch the next page.
		listview.setPullRefreshEnable(false);
		listview.setPullLoadEnable(true);
		listview.setHListViewListener(this);
		listview.mHeaderView.setHeadLoad(true);
		listview.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent in = new Intent(MyFans.this, MyFanVisitInfo.class);
				System.out.println("position:" + position);
				// Positions from HListView count its header row, so position 1 maps to list index
				// 0.
				in.putExtra("date", list.get(position - 1).getDate());
				startActivity(in);

			}
		});

		// Starts the first page, with page = 1 and rows = 10; the footer stays visible as a
		// loading indicator until handleResult hides it.
		new GetMyFaninfo(mHandler).execute("");
		listFooter.setVisibility(View.VISIBLE);

	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.btn_back:
			finish();

			break;

		default:
			break;
		}

	}

	@Override
	public void onRefresh() {
		// Behaves the same as onLoadMore: it requests the next page and appends to the list.
		page++;
		Log.d("page", String.valueOf(page));
		new GetMyFaninfo(mHandler).execute("");
		listFooter.setVisibility(View.VISIBLE);

	}

	@Override
	public void onLoadMore() {
		page++;
		Log.d("page", String.valueOf(page));
		new GetMyFaninfo(mHandler).execute("");
		listFooter.setVisibility(View.VISIBLE);

	}

	/**
	 * 获取我的人气数据
	 */
	private class GetMyFaninfo extends NetAsyncTask {
		/**
		 * Filled by handleNetworkProcess and read afterwards by handleResult.
		 */
		String jsonresult;
		Map<String, String> params = null;

		public GetMyFaninfo(Handler uiHandler) {
			super(uiHandler);
			setDialogId(1);
		}

		@Override
		protected void handlePreExecute() {
		}

		@Override
		protected String handleNetworkProcess(String... arg0) throws Exception {
			String url = "http://shop-api.example/app/Default.aspx?";
			Map<String, String> mapstr = new HashMap<String, String>();
			mapstr.put("user_id", user_id);
			mapstr.put("action", "pc-popular");
			mapstr.put("from", "android");
			mapstr.put("rows", rows + "");
			mapstr.put("page", page + "");
			// Posts the form parameters and keeps the raw response body.
			jsonresult = this.httptask.getRequestbyPOST(url, mapstr);
			// Returns "0" when a body arrived and "1" when it is null.
			if (jsonresult != null) {
				return "0";
			} else {
				return "1";
			}
		}

		@Override
		protected void handleResult() {
			try {
				if (jsonresult != null) {
					JSONObject jinfo = new JSONObject(jsonresult);
					// When succ is false nothing changes, so the footer stays visible.
					if (jinfo.getBoolean("succ")) {
						System.out.println("jinfo:" + jinfo);
						top_menu = jinfo.getBoolean("top_menu");
						page_count = jinfo.getInt("page_count");
						JSONArray datainfo = jinfo.getJSONArray("data");
						// Each element of data becomes one row holding its date and popular
						// strings, appended after rows from earlier pages.
						for (int i = 0; i < datainfo.length(); i++) {
							JSONObject obj = datainfo.getJSONObject(i);
							MyFansEntity entity = new MyFansEntity();
							entity.setDate(obj.getString("date"));
							entity.setPopular(obj.getString("popular"));
							list.add(entity);
						}
						// With page_count 0 the empty-result panel is shown and the method returns
						// before any adapter is created.
						if (page_count == 0) {
							ll_no_result.setVisibility(View.VISIBLE);
							listFooter.setVisibility(View.GONE);
							return;
						}
						// The adapter is created only once, on the first result that yields rows;
						// if that result parses to no rows, the user gets a toast and the screen
						// closes.
						if (myadapter == null) {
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
						// For this and later pages the footer is hidden and the list is told its
						// data grew.
						listFooter.setVisibility(View.GONE);
						myadapter.notifyDataSetChanged();
						listview.stopRefresh();
					}
				}
			} catch (JSONException e) {
				// A malformed response is only logged; the footer and list keep their current
				// state.
				e.printStackTrace();
			}

		}

	}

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
			// Recycles row views and finds the two text views only on first inflation, keeping
			// them in a Holder stored as the view's tag.
			if (convertView == null) {
				holder = new Holder();
				convertView = View.inflate(MyFans.this, R.layout.myfan_item,
						null);
				holder.tv_myfan_time = (TextView) convertView
						.findViewById(R.id.tv_myfan_time);
				holder.tv_myfan_zhishu = (TextView) convertView
						.findViewById(R.id.tv_myfan_zhishu);
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}
			holder.tv_myfan_time.setText(list.get(position).getDate());
			holder.tv_myfan_zhishu.setText(list.get(position).getPopular());
			return convertView;
		}

	}

	private class Holder {
		private TextView tv_myfan_time;// 日期
		private TextView tv_myfan_zhishu;// 人气值

	}
}
