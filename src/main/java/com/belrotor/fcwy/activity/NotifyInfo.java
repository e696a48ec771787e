/*
 * Lists notifications for the stored open id, fetching them page by page from the NOTIFY_INFO
 * endpoint into a ReFlashListView, with the newest page first. Each getListInfo request sends
 * openid, cid, page and rows. handleResult parses each entry's embedded TempJson into a
 * NotityinfoAll and inserts it at the head of the shared list that MyAdapter renders. Pulling the
 * list fetches the next page, while the refresh button restarts at page 1, clears the list and
 * compares the new total with the previous one to report whether anything new arrived.
 */
package com.belrotor.fcwy.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belrotor.fcwy.data.AppDataKeeper;
import com.belrotor.fcwy.entity.NotityinfoAll;
import com.belrotor.fcwy.net.FunctionOfUrl;
import com.belrotor.fcwy.net.NetAsyncTask;
import com.belrotor.fcwy.view.ReFlashListView;
import com.zendevio.fxshop.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NotifyInfo extends Activity implements View.OnClickListener,
		ReFlashListView.IReflashListence {
	private ReFlashListView listview;
	private Button btn_back, btn_reflash;
	private LinearLayout listFooter, ll_no_result;
	private MyAdapter myadapter;
	/**
	 * mcid is the fixed cid sent with every request.
	 */
	private String mopenid, mcid = "13";
	/**
	 * Set by the refresh button and cleared by the next result, which then clears list and the
	 * adapter before adding rows.
	 */
	private boolean isreflash;
	/**
	 * total is the server's notification count from the latest response; sum holds the total seen
	 * before a refresh so the two can be compared.
	 */
	private int page = 1, rows = 10, sum, total;
	private List<NotityinfoAll> list = new ArrayList<>();
	private Handler handler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.notify_info_list);
		listFooter = (LinearLayout) findViewById(R.id.list_footer);
		ll_no_result = (LinearLayout) findViewById(R.id.ll_no_result);
		btn_back = (Button) findViewById(R.id.btn_back);
		btn_reflash = (Button) findViewById(R.id.btn_reflash);
		btn_reflash.setOnClickListener(this);
		btn_back.setOnClickListener(this);
		mopenid = AppDataKeeper.readOpenId(this);
		new getListInfo(handler).execute();
		listview = (ReFlashListView) findViewById(R.id.listview);
		listview.setInterface(this);
		listFooter.setVisibility(View.VISIBLE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.btn_reflash:
			page = 1;
			isreflash = true;
			// Snapshot of the current total, compared with the fresh total in handleResult; for
			// example, sum 25 and a new total of 25 produce the no-new-data toast.
			sum = total;
			new getListInfo(handler).execute("");
			listFooter.setVisibility(View.VISIBLE);
			break;
		}
	}

	private class getListInfo extends NetAsyncTask {
		String result;
		Map<String, String> params = null;

		public getListInfo(Handler uiHandler) {
			super(uiHandler);
			setDialogId(1);
		}

		@Override
		protected void handlePreExecute() {

		}

		@Override
		protected String handleNetworkProcess(String... args) throws Exception {
			params = new HashMap<String, String>();
			params.put("openid", mopenid);
			params.put("cid", mcid);
			params.put("page", "" + page);
			params.put("rows", "" + rows);
			// Returns "0" when a body arrived and "1" otherwise; the JSON is parsed later, in
			// handleResult.
			result = httptask.getInstallbyGet(FunctionOfUrl.Function.NOTIFY_INFO,
					params);
			return result != null ? "0" : "1";
		}

		@Override
		protected void handleResult() {
			try {
				if (result != null) {

					JSONObject json = new JSONObject(result);
					if (json.getBoolean("succ")) {
						JSONArray array = json.getJSONArray("List");
						// A missing total reads as 0, which the branches below treat as having no
						// notifications.
						total = json.optInt("total", 0);
						Log.d("通知总数", total + "");
						if (isreflash) {
							// A total of 0 is excluded so that an empty inbox is reported by the
							// no-result view rather than by this toast.
							if (sum >= total && total != 0) {
								Log.d("刷新吗", sum + "----" + total);
								Toast.makeText(NotifyInfo.this, "无最新数据", Toast.LENGTH_SHORT)
										.show();
								listFooter.setVisibility(View.GONE);
							}
							isreflash = false;
							list.clear();
							myadapter = null;
						}
						// Rows are added only while the server still holds more than list does;
						// for example, total 25 with 20 loaded adds the page, while total 20 with
						// 20 loaded falls through to the all-loaded toast.
						if (total != 0 && total > list.size()) {
							listFooter.setVisibility(View.GONE);
							for (int i = 0; i < array.length(); i++) {
								JSONObject josnitem = array.getJSONObject(i);
								if (josnitem != null) {
									// TempJson is itself JSON text. A missing value becomes the
									// string "null", which the JSONObject constructor rejects with
									// JSONException, and that ends the parse.
									JSONObject TempJson=new JSONObject(josnitem.optString("TempJson", "null"));
									NotityinfoAll info = new NotityinfoAll();
									info.setTitle(TempJson.optString("title","无"));
									info.setTime(TempJson.optString("time","无"));
									info.setContent(TempJson.optString(
											"content", "无"));
									info.setKeylist(TempJson.optString(
											"keyList", "null"));
									info.setUrl(TempJson.optString("url",
											"null"));
									// Inserting at index 0 reverses each page and places every
									// newer page above the rows already shown.
									list.add(0, info);
								}
							}
						} else if (total == 0 || total > list.size()) {
							ll_no_result.setVisibility(View.VISIBLE);
							listFooter.setVisibility(View.GONE);
							return;
						} else {
							Toast.makeText(NotifyInfo.this, "全部加载完毕",
									Toast.LENGTH_SHORT).show();
							listFooter.setVisibility(View.GONE);
						}
						// The first result after start or refresh builds a new adapter, and later
						// pages reuse it.
						if (myadapter == null) {
							myadapter = new MyAdapter();
							listview.setAdapter(myadapter);
							listview.setSelection(list.size());
							listFooter.setVisibility(View.GONE);
							myadapter.notifyDataSetChanged();
						} else {
							myadapter.notifyDataSetChanged();
							// Keeps the previously visible rows in place after prepending; for
							// example, page 3 with 30 rows selects row 10, the first row of the
							// earlier pages. The factor 10 matches rows.
							listview.setSelection(list.size() - ((page - 1) * 10));
							listview.reflashComplete();
						}
						Log.d("集合大小", list.size() + "");
					}
				} else {
					return;
				}
			} catch (JSONException e) {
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

			View view = null;
			ViewHolder holder = null;

			if (convertView == null) {
				view = View.inflate(NotifyInfo.this, R.layout.notify_info_list_item, null);
				holder = new ViewHolder();
				view.setTag(holder);
			} else {
				view = convertView;
				holder = (ViewHolder) view.getTag();
			}
			view.setBackgroundResource(R.drawable.app_list_corner_round);

			// The child views are looked up again on every bind, because the holder is created
			// empty and is never filled when the view is inflated.
			holder.title = (TextView) view.findViewById(R.id.tv_title);
			holder.time = (TextView) view.findViewById(R.id.tv_time);
			holder.content = (TextView) view.findViewById(R.id.tv_content);
			holder.content1 = (TextView) view.findViewById(R.id.tv_content1);
			holder.content2 = (TextView) view.findViewById(R.id.tv_content2);
			holder.info = (TextView) view.findViewById(R.id.tv_info);

			holder.title.setText(list.get(position).getTitle());
			holder.time.setText(list.get(position).getTime());
			holder.content.setText(list.get(position).getContent());
			try {
				setItem(position, holder);
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			return view;
		}

		/**
		 * Shows up to the first two key/value entries of the notice's keyList array, and the
		 * uconte text from its url JSON in the info line.
		 */
		private void setItem(int position, ViewHolder holder) throws JSONException {
			// A notice without keyList ("null") has no entries, and a missing entry reads as empty.
			String keylist = list.get(position).getKeylist();
			JSONArray array= "null".equals(keylist) ? new JSONArray() : new JSONArray(keylist);
			JSONObject item = array.optJSONObject(0);
			if (item == null) {
				item = new JSONObject();
			}
			String key = item.optString("key", "null");
			String value = item.optString("value", "null");
			holder.content1.setText(key+": "+ value);

			
			// An absent second entry is displayed as "null: null" because of the optString
			// defaults; the same holds for the first entry.
			JSONObject item1 = array.optJSONObject(1);
			if (item1 == null) {
				item1 = new JSONObject();
			}
			String key1 = item1.optString("key", "null");
			String value1 = item1.optString("value", "null");
			holder.content2.setText(key1+": "+ value1);
			
			// The url is the string "null" when TempJson lacked it, which hides the info line;
			// otherwise the url is parsed as a JSON object.
			if(list.get(position).getUrl().equals("null")){
				holder.info.setVisibility(View.GONE);
			}else{
				JSONObject json = new JSONObject(list.get(position).getUrl());
				if(json!=null){
					String uconte=json.optString("uconte", "null");
					String url=json.optString("url", "null");
					holder.info.setText(uconte);
					holder.info.setVisibility(View.VISIBLE);
				}
			}
		}

	}

	class ViewHolder {
		TextView title, time, content, content1, content2, info;
	}

	@Override
	public void onReflash() {
		// Each pull loads the following page, whose rows are prepended while the list stays
		// positioned on the previous first row.
		page++;
		Log.d("page", page + "");
		new getListInfo(handler).execute("");
	}
}
