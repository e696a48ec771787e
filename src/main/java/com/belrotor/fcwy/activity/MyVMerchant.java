/*
 * Shows the signed-in user's profile summary above a paged list of V-store members fetched from
 * the shop API, optionally filtered by a nickname keyword. onCreate reads the stored user id, then
 * init fills the header from AppDataKeeper and starts the first GetvMerchant request. Each request
 * posts the user id, page, rows and keyword, and handleResult appends the parsed rows to the
 * shared list that Myadapter renders. Loading more advances page and fires another request, while
 * the search button resets list, adapter and page to 1 before fetching again. Tapping a row's
 * details link opens MyMenberOrderInfo for that member.
 */
package com.belrotor.fcwy.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.belrotor.fcwy.data.AppDataKeeper;
import com.belrotor.fcwy.entity.vMerchantInfo;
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

public class MyVMerchant extends Activity implements View.OnClickListener,
		HListView.IHListViewListener {
	private ImageView btn_back;
	private Button btu_canxun;
	private TextView titlebar_txt;
	private EditText et_nicheng;
	private Context context = this;
	private HListView listview;
	private LinearLayout listFooter, ll_no_result,ll_data_info;
	/**
	 * Set from each response's top_menu flag; when it is false, the header's data panel is hidden.
	 */
	private boolean top_menu = false;
	/**
	 * page is the 1-based page sent in the next request; page_count is the server's page count,
	 * where 0 means no members matched.
	 */
	private int page = 1, page_count;
	private int rows = 10, sum, total;
	private String user_id;
	private ImageView iv_hendphoto;
	private TextView tv_name, tv_time, tv_identity, tv_sale_sum,
			tv_yongjin_sum, tv_xiangqing;

	/**
	 * Rows gathered across all loaded pages; Myadapter reads this list directly, so every change
	 * must be followed by notifyDataSetChanged.
	 */
	private List<vMerchantInfo> list = new ArrayList<vMerchantInfo>();

	/**
	 * Passed to each NetAsyncTask; it adds no message handling of its own.
	 */
	private final Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
		}
	};
	private Myadapter myadapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// hide app title bar
		super.onCreate(savedInstanceState);
		// Must run before setContentView, because window features cannot be requested once content
		// is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_myvmerchant);
		// Read before init because init starts the first request, and that request sends this id.
		user_id = AppDataKeeper.readUserId(context);
		init();

	}

	private void init() {
		titlebar_txt = (TextView) this.findViewById(R.id.titlebar_txt);
		titlebar_txt.setText("我的V店主");
		btn_back = (ImageView) findViewById(R.id.btn_back);

		listview = (HListView) findViewById(R.id.listview);
		listFooter = (LinearLayout) findViewById(R.id.list_footer);
		ll_no_result = (LinearLayout) findViewById(R.id.ll_no_result);

		et_nicheng = (EditText) findViewById(R.id.et_nicheng);
		btu_canxun = (Button) findViewById(R.id.btu_canxun);

		iv_hendphoto = (ImageView) findViewById(R.id.iv_headphoto);
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_time = (TextView) findViewById(R.id.tv_time);
		tv_identity = (TextView) findViewById(R.id.tv_identity);
		tv_sale_sum = (TextView) findViewById(R.id.tv_sale_sum);
		ll_data_info=(LinearLayout)findViewById(R.id.ll_data_info);

		
		tv_yongjin_sum = (TextView) findViewById(R.id.tv_yongjin_sum);
		tv_name.setText("昵称 ：" + AppDataKeeper.readNickName(context));
		tv_time.setText("注册时间： " + AppDataKeeper.readRegisterTime(context));
		String shenfen=AppDataKeeper.readUserRole(context);
		tv_identity.setText("身份: "+shenfen);
		tv_sale_sum.setText(AppDataKeeper.readSaleSum(context));
		tv_yongjin_sum.setText(AppDataKeeper.readYongjinSum(context));
		// The head image loads asynchronously, and the placeholder shows until it arrives.
		Glide.with(context)
				.load(AppDataKeeper.readHeadUrl(context))
				.placeholder(R.drawable.default_product).crossFade()
				.into(iv_hendphoto);

		btn_back.setOnClickListener(this);
		btu_canxun.setOnClickListener(this);
		// Only pull-up loading is enabled, so onLoadMore is the path that fetches further pages.
		listview.setPullRefreshEnable(false);
		listview.setPullLoadEnable(true);
		listview.setHListViewListener(this);
		listview.mHeaderView.setHeadLoad(true);
		listFooter.setVisibility(View.VISIBLE);
		// The first fetch uses page 1 and whatever keyword is currently in the search box.
		new GetvMerchant(mHandler).execute("");

	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.btu_canxun:
			// Removing the list from itself empties it; the adapter is notified before it is
			// dropped so the ListView does not keep drawing stale rows.
			list.removeAll(list);
			if (myadapter != null) {
				myadapter.notifyDataSetChanged();// 通知列表已清空
			}
			// Nulling the adapter makes handleResult build and attach a fresh one for the new
			// search results.
			myadapter = null;
			page = 1;
			ll_no_result.setVisibility(View.GONE);
			new GetvMerchant(mHandler).execute("");
			listFooter.setVisibility(View.VISIBLE);
			break;

		}
	}

	/**
	 * Fetches one page of members for the current page and keyword, then merges the rows into list
	 * when the result is handled.
	 */
	private class GetvMerchant extends NetAsyncTask {
		String jsonresult;
		Map<String, String> params = null;

		public GetvMerchant(Handler uiHandler) {
			super(uiHandler);
			setDialogId(1);
		}

		@Override
		protected void handlePreExecute() {

		}

		@Override
		protected String handleNetworkProcess(String... args) throws Exception {
			String url = "http://api.shop.example/app/Default.aspx?";

			Map<String, String> mapstr = new HashMap<String, String>();
			mapstr.put("user_id", user_id);
			mapstr.put("action", "pc-vMerchant");
			mapstr.put("from", "android");
			mapstr.put("rows", rows + "");
			mapstr.put("page", page + "");
			mapstr.put("type", "vdz");
			// Trimmed, so a keyword made only of spaces is sent as an empty filter.
			mapstr.put("keyword", et_nicheng.getText().toString().trim());

			jsonresult = httptask.getRequestbyPOST(url, mapstr);

			// Reports only whether a response body arrived, as "0" or "1"; parsing is left to
			// handleResult.
			return jsonresult != null ? "0" : "1";
		}

		@Override
		protected void handleResult() {

			try {
				if (jsonresult != null) {
					JSONObject jinfo = new JSONObject(jsonresult);
					
					// A false succ flag leaves the list, footer and adapter untouched.
					if (jinfo.getBoolean("succ")) {
						System.out.println("jinfo:" + jinfo);
						top_menu=jinfo.getBoolean("top_menu");
						page_count = jinfo.getInt("page_count");
						JSONArray datainfo = jinfo.getJSONArray("data");
						// Each field is read with getString, so one missing key throws
						// JSONException and stops the rest of the page, while rows already added
						// stay in list.
						for (int i = 0; i < datainfo.length(); i++) {
							JSONObject obj = datainfo.getJSONObject(i);
							vMerchantInfo entity = new vMerchantInfo();
							entity.setUserid(obj.getString("user_id"));
							entity.setHead_image_url(obj
									.getString("head_image_url"));
							entity.setV_store_name(obj
									.getString("v_store_name"));
							entity.setBegin_date(obj.getString("begin_date"));
							entity.setOrder_count(obj.getString("order_count"));
							entity.setSale_sum(obj.getString("sale_sum"));
							entity.setYongjin_sum(obj.getString("yongjin_sum"));
							entity.setYongjin_month(obj.getString("yongjin_month"));

							list.add(entity);
						}
						if(!top_menu){
							ll_data_info.setVisibility(View.GONE);
						}
						// A page_count of 0 means no members: the empty view replaces the loading
						// footer and no adapter is created.
						if (page_count == 0) {
							ll_no_result.setVisibility(View.VISIBLE);
							listFooter.setVisibility(View.GONE);
							return;
						}

						// Only the first successful page creates the adapter. If that page reports
						// a page_count above 0 but holds no rows, the screen shows an error toast
						// and closes.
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
						et_nicheng.setFocusableInTouchMode(true);

						// Later pages reuse the existing adapter, so this notify is what makes the
						// appended rows appear.
						listFooter.setVisibility(View.GONE);
						myadapter.notifyDataSetChanged();
						listview.stopRefresh();
					} else {
						return;
					}
				} else {
					return;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}

	}

	/**
	 * Binds rows straight from list by position; getItem returns null and getItemId returns 0 for
	 * every row.
	 */
	private class Myadapter extends BaseAdapter {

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
			Holder holder = null;
			// A row view is inflated only when none is recycled, and its Holder is stored as the
			// view's tag so recycled rows skip the findViewById calls.
			if (convertView == null) {
				holder = new Holder();
				view = View.inflate(context, R.layout.vmerchant_items, null);
				holder.v_store_name = (TextView) view
						.findViewById(R.id.tv_v_store_name);
				holder.begin_date = (TextView) view
						.findViewById(R.id.tv_begin_date);
				holder.order_count = (TextView) view
						.findViewById(R.id.tv_order_count);
				holder.sale_sum = (TextView) view.findViewById(R.id.tv_sale_sum);
				holder.yongjin_sum = (TextView) view
						.findViewById(R.id.tv_yongjin_sum);
				
				holder.yongjin_month = (TextView) view
						.findViewById(R.id.tv_yongjin_month);
				holder.photo = (ImageView) view.findViewById(R.id.iv_photo);
				holder.xiangqing = (TextView) view
						.findViewById(R.id.tv_xiangqing);
				view.setTag(holder);
			} else {
				view = convertView;
				holder = (Holder) view.getTag();
			}
			holder.v_store_name
					.setText(list.get(position).getV_store_name());

			holder.begin_date.setText(list.get(position).getBegin_date());
			holder.order_count.setText(list.get(position).getOrder_count()+"件");
			holder.sale_sum.setText(list.get(position).getSale_sum());
			holder.yongjin_sum.setText(list.get(position).getYongjin_sum());
			holder.yongjin_month.setText(list.get(position).getYongjin_month());

			// setFlags replaces all of the paint's flags with the underline flag alone, and this
			// happens on every bind.
			holder.xiangqing.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
			holder.xiangqing.setTag(list.get(position).getUserid());
			// A new listener is attached on each bind; because it reads the id from the view at
			// click time, a recycled row opens the member it currently shows.
			holder.xiangqing.setOnClickListener(new android.view.View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// the tag holds the member's user id
					String userid=(String)v.getTag();
					Intent in = new Intent(context, MyMenberOrderInfo.class);
					in.putExtra("userid", userid);
					startActivity(in);
				}
			});

			Glide.with(context)
					.load(list.get(position).getHead_image_url())
					.placeholder(R.drawable.default_product).crossFade()
					.into(holder.photo);
			return view;

		}

	}

	/**
	 * Caches one row's child views so a recycled view can be rebound without looking them up
	 * again.
	 */
	private class Holder {

		TextView v_store_name, begin_date, order_count, sale_sum, yongjin_sum,
				yongjin_month, xiangqing;
		ImageView photo;

	}

	@Override
	public void onRefresh() {
		// Advances the page before the request is built, since handleNetworkProcess reads page
		// when it runs.
		page++;
		Log.d("page", page + "");
		new GetvMerchant(mHandler).execute("");
		listFooter.setVisibility(View.VISIBLE);
	}

	@Override
	public void onLoadMore() {
		// Requests the next page; handleResult appends its rows to the end of list and reuses the
		// existing adapter.
		page++;
		Log.d("page", page + "");
		new GetvMerchant(mHandler).execute("");
		listFooter.setVisibility(View.VISIBLE);

	}
}
