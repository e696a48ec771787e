/*
 * Shows the user's withdrawal records one page at a time. init starts GetMyTiXianLog for page 1,
 * and each pull-up gesture advances page and starts another request carrying page and rows.
 * handleResult reads page_count, appends each returned row to the shared list as a
 * MyTiXianLogEntity, and then either shows the empty view or creates and refreshes the adapter.
 * The footer is shown before each request and hidden after each successful one.
 */
package com.belrotor.fcwy.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belrotor.fcwy.data.AppDataKeeper;
import com.belrotor.fcwy.entity.MyTiXianLogEntity;
import com.belrotor.fcwy.net.NetAsyncTask;
import com.belrotor.fcwy.ui.widget.HListView;
import com.belrotor.fcwy.util.HToast;
import com.zendevio.fxshop.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 提现记录
 */

public class MyTixianLog extends Activity implements OnClickListener, HListView.IHListViewListener {
	/**
	 * The activity itself, used as the Context for AppDataKeeper, view inflation and toasts.
	 */
	private Context context = this;
	private ImageView btn_back;
	private Myadapter myadapter;
	private String user_id;
	private HListView listview;

	private LinearLayout listFooter;
	/**
	 * Starts at 1 for the first request and is raised before each later one, so the first
	 * load-more asks for page 2.
	 */
	private int page = 1;
	/**
	 * Page size sent as rows; for example, page 3 with rows 10 asks for the server's third batch
	 * of ten records.
	 */
	private int rows = 10;

	private int sum;
	private int total;
	/**
	 * Set from each successful response; a value of 0 selects the empty-result view.
	 */
	private int page_count;
	/**
	 * Pages are appended in the order they arrive, and nothing clears the list, so it grows by one
	 * page per successful request.
	 */
	private List<MyTiXianLogEntity> list = new ArrayList<MyTiXianLogEntity>();
	private LinearLayout ll_no_result;
	private TextView titlebar_txt;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mytixianlog);

		// Read before init, because the first request's URL embeds it.
		user_id = AppDataKeeper.readUserId(context);
		init();
	}

	private void init() {
		titlebar_txt = (TextView) findViewById(R.id.titlebar_txt);
		titlebar_txt.setText("提现记录");
		btn_back = (ImageView) findViewById(R.id.btn_back);
		listview = (HListView) findViewById(R.id.listview);
		listFooter = (LinearLayout) findViewById(R.id.list_footer);
		ll_no_result = (LinearLayout) findViewById(R.id.ll_no_result);
		btn_back.setOnClickListener(this);
		// Pull-down is turned off, so new rows arrive only through onLoadMore.
		listview.setPullRefreshEnable(false);
		listview.setPullLoadEnable(true);
		listview.setHListViewListener(this);
		listview.mHeaderView.setHeadLoad(true);// 设置第一次进入时加载数据

		listFooter.setVisibility(View.VISIBLE);
		new GetMyTiXianLog(mHandler).execute("");
	}

	private final Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
		}
	};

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
		// Does the same as onLoadMore: it advances page and fetches the next batch rather than
		// reloading page 1.
		page++;
		Log.d("page", page + "");
		new GetMyTiXianLog(mHandler).execute("");
		listFooter.setVisibility(View.VISIBLE);
	}

	@Override
	public void onLoadMore() {
		// page is a field read when the task builds its URL, so incrementing it first means the
		// request just started asks for the new page.
		page++;
		Log.d("page", page + "");
		new GetMyTiXianLog(mHandler).execute("");
		listFooter.setVisibility(View.VISIBLE);
	}

	private class GetMyTiXianLog extends NetAsyncTask {
		Map<String, String> params = null;
		String jsonresult;

		public GetMyTiXianLog(Handler uiHandler) {
			super(uiHandler);
			setDialogId(1);
		}

		@Override
		protected String handleNetworkProcess(String... params) throws Exception {
			String url = "http://api.shop.example/zbqapp/Default.aspx?action=pc-tixian-log&user_id="
					+ user_id + "&from=android&page=" + page + "&rows=" + rows;
			jsonresult = httptask.getPersonCenterInfo(url);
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
					if (jinfo.getBoolean("succ")) {
						System.out.println("jinfo:" + jinfo);
						// getInt throws if page_count is absent, which lands in the catch and
						// leaves the footer visible.
						page_count = jinfo.getInt("page_count");
						JSONArray datainfo = jinfo.getJSONArray("data");
						for (int i = 0; i < datainfo.length(); i++) {
							JSONObject obj = datainfo.getJSONObject(i);
							MyTiXianLogEntity entity = new MyTiXianLogEntity();
							entity.setBand(obj.getString("bank"));
							entity.setBandcard(obj.getString("account"));
							entity.setMoney(obj.getString("extract_money_amount"));
							entity.setTime(obj.getString("extract_money_date"));
							entity.setState(obj.getString("state"));
							list.add(entity);
						}
						// Checked after the loop, so any rows in this response are already in
						// list. The empty view is shown, and the adapter step is skipped.
						if (page_count == 0) {
							ll_no_result.setVisibility(View.VISIBLE);

							listFooter.setVisibility(View.GONE);
							return;
						}
						// The first non-empty response creates and attaches the adapter. Later
						// pages only notify it, so the appended rows appear below the existing
						// ones.
						if (myadapter == null) {
							if (list != null && list.size() > 0) {
								myadapter = new Myadapter();
								listview.setAdapter(myadapter);
								myadapter.notifyDataSetChanged();
							} else {
								HToast.makeToast(context, "数据解析失败，请再试一遍");
								finish();
								return;
							}
						}
						listFooter.setVisibility(View.GONE);
						myadapter.notifyDataSetChanged();
						listview.stopRefresh();
					}
				}
			} catch (JSONException e) {
				// Parse errors are only logged, and the footer stays visible.
				e.printStackTrace();
			}
		}

		@Override
		protected void handlePreExecute() {
			// Shown again here, so every request, including the first, displays the loading
			// footer.
			listFooter.setVisibility(View.VISIBLE);
		}
	}

	private class Myadapter extends BaseAdapter {

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			// Rows come straight from list in getView, so no item object or id is supplied.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// The Holder stored as the row's tag lets recycled rows skip findViewById; only newly
			// inflated rows look their views up.
			Holder holder = null;
			if (convertView == null) {
				holder = new Holder();
				convertView = View.inflate(context, R.layout.mytixianlog_item, null);
				holder.tv_band = (TextView) convertView.findViewById(R.id.tv_band);
				holder.tv_bandcard = (TextView) convertView.findViewById(R.id.tv_bandcard);
				holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
				holder.tv_money = (TextView) convertView.findViewById(R.id.tv_money);
				holder.tv_state = (TextView) convertView.findViewById(R.id.tv_state);
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}
			holder.tv_band.setText(list.get(position).getBand());
			holder.tv_bandcard.setText(list.get(position).getBandcard());
			holder.tv_time.setText(list.get(position).getTime());
			holder.tv_money.setText(list.get(position).getMoney());
			holder.tv_state.setText(list.get(position).getState());

			return convertView;
		}
	}

	/**
	 * Caches the five text views of one withdrawal row.
	 */
	private class Holder {
		TextView tv_band, tv_bandcard, tv_time, tv_money, tv_state;
	}
}
