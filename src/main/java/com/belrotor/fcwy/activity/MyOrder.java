/*
 * Shows a paged list of the user's orders, or of sale details when opened with a state, date or
 * date_all extra, and lets the user search that list by keyword. init reads the extras and starts
 * a GetMyOrderInfo task, which posts the user id, page, rows and keyword and keeps the raw reply
 * for its handleResult. handleResult parses the JSON reply, appends MyOrderEntity rows to the
 * shared list, and then attaches or refreshes Myadapter. A search clears list and resets page to 1
 * before fetching. Load-more and refresh raise page and fetch again with the current keyword, so
 * new rows are added after the existing ones.
 */
package com.belrotor.fcwy.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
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
import com.belrotor.fcwy.entity.MyOrderEntity;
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

/** 
 *类说明  我的订单
 */
public class MyOrder extends Activity implements View.OnClickListener, HListView.IHListViewListener{
	private TextView titlebar_txt;
	private Context context = this;
	private ImageView btn_back;
	private Button btu_canxun;
	private EditText et_nicheng;
	private HListView listview;
	private Myadapter myadapter;
	/**
	 * Page number sent with each request. It starts at 1, a search resets it to 1, and each
	 * load-more or refresh raises it by one.
	 */
	private int page = 1;
	/**
	 * Number of rows asked for per page.
	 */
	private int rows = 10;
	/**
	 * Set from each successful reply. A value of 0 means nothing was found and switches to the
	 * no-result view.
	 */
	private int page_count;
	/**
	 * Holds every row loaded so far, across all pages. Myadapter reads this list directly by
	 * position.
	 */
	private List<MyOrderEntity> list = new ArrayList<MyOrderEntity>();
	private LinearLayout listFooter;
	private LinearLayout ll_no_result;
	private String user_id;
	private String date;
	private String date_all;	// 历史
	private String state;	// 状态
	private LinearLayout ll_canxun;
	private TextView tv_nodata;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_myorder);
		init();
	}

	private void init() {
		user_id = AppDataKeeper.readUserId(context);
		ll_canxun = (LinearLayout) findViewById(R.id.ll_canxun);
		state = getIntent().getStringExtra("state");
		date = getIntent().getStringExtra("date");
		date_all = getIntent().getStringExtra("date_all");
		tv_nodata = (TextView) findViewById(R.id.tv_nodata);
		// The search bar is shown when either a date or the date_all marker is passed in. A state
		// extra alone does not change its visibility.
		if (!TextUtils.isEmpty(date)) {
			ll_canxun.setVisibility(View.VISIBLE);
		}
		if (!TextUtils.isEmpty(date_all)) {
			ll_canxun.setVisibility(View.VISIBLE);
		}
		titlebar_txt = (TextView) findViewById(R.id.titlebar_txt);
		titlebar_txt.setText("我的订单");
		btn_back = (ImageView) findViewById(R.id.btn_back);
		listview = (HListView) findViewById(R.id.listview);
		listFooter = (LinearLayout) findViewById(R.id.list_footer);
		ll_no_result = (LinearLayout) findViewById(R.id.ll_no_result);
		et_nicheng = (EditText) findViewById(R.id.et_nicheng);
		btu_canxun = (Button) findViewById(R.id.btu_canxun);
		
		btn_back.setOnClickListener(this);
		btu_canxun.setOnClickListener(this);
		
		// Only load-more is enabled here, so onLoadMore is the usual way further pages are
		// requested.
		listview.setPullRefreshEnable(false);
		listview.setPullLoadEnable(true);
		listview.setHListViewListener(this);
		
		listview.mHeaderView.setHeadLoad(true);
		listFooter.setVisibility(View.VISIBLE);
		
		// The first request sends an empty keyword with page 1.
		new GetMyOrderInfo(mHandler).execute("");
	}
	
	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.btu_canxun:
			// Clearing the list and dropping the adapter makes the next handleResult build and
			// attach a fresh Myadapter. Page goes back to 1, so the results start again from the
			// first page.
			list.removeAll(list);
			if (myadapter != null) {
				myadapter.notifyDataSetChanged();// 通知列表已清空
			}
			myadapter = null;
			page = 1;
			ll_no_result.setVisibility(View.GONE);
			String keyword = et_nicheng.getText().toString().trim();
			new GetMyOrderInfo(mHandler).execute(keyword);
			listFooter.setVisibility(View.VISIBLE);
			break;
		}
	}
	
	private class GetMyOrderInfo extends NetAsyncTask {
		
		String jsonresult;
		Map<String, String> params = null;
		
		public GetMyOrderInfo(Handler uiHandler) {
			super(uiHandler);
			setDialogId(1);
		}

		@Override
		protected String handleNetworkProcess(String... arg0) throws Exception {
			String url = "http://api.shop.example/app/Default.aspx?";
			Map<String, String> mapstr = new HashMap<String, String>();
			mapstr.put("user_id", user_id);
			// With no state, date or date_all, the plain order list is requested; any one of them
			// switches to the sale detail action. For example, the sales screen's history button
			// sets date_all, so the detail action is used, even though date_all itself is never
			// sent.
			if (TextUtils.isEmpty(state) && TextUtils.isEmpty(date) && 
					TextUtils.isEmpty(date_all)) {
				mapstr.put("action", "pc-get-myorder");
			} else {
				mapstr.put("action", "pc-get-mysale-detail");
			}
			mapstr.put("from", "android");
			mapstr.put("rows", rows+"");
			mapstr.put("page", page+"");
			mapstr.put("state",state);
			mapstr.put("date", date);
			// arg0[0] is the search keyword. Every execute call in this class passes exactly one
			// string, possibly empty.
			mapstr.put("keyword", arg0[0]);
			jsonresult = httptask.getRequestbyPOST(url, mapstr);
			if (jsonresult != null) {
				return "0";
			}
			return "1";
		}

		@Override
		protected void handleResult() {
			try {
				if (jsonresult != null) {
					JSONObject jinfo = new JSONObject(jsonresult);
					if (jinfo.getBoolean("succ")) {
						System.out.println("jinfo:"+jinfo);
						page_count = jinfo.getInt("page_count");
						JSONArray datainfo = jinfo.getJSONArray("data");
						for(int i = 0;i < datainfo.length();i++) {
							JSONObject obj = datainfo.getJSONObject(i);
							MyOrderEntity entity = new MyOrderEntity();
							entity.setDetail_url(obj.getString("detail_url"));
							entity.setHead_image_url(obj.getString("head_image_url"));
							entity.setOrdernum(obj.getString("ordernum"));
							entity.setAddtime(obj.getString("addtime"));
							entity.setStatus(obj.getString("status"));
							entity.setPrice(obj.getString("price"));
							entity.setNick_name(obj.getString("nick_name"));
							entity.setAddressee(obj.getString("addressee"));
							entity.setExpress_num(obj.optString("express_num", null));
							entity.setQuery_express_url(obj.optString("query_express_url", "http://"));
							// profits sets the product name and commissions. The first entry gives
							// the product name. With one entry, its yongjin becomes v_yongjin
							// unless the product name contains 开通V店主. With two entries, the first
							// fills v_yongjin and the second t_yongjin. With three or more,
							// neither commission is set.
							JSONArray array = obj.getJSONArray("profits");
							if (array != null && array.length() > 0) {
								entity.setProduct_name(array.getJSONObject(0).
										optString("product_name", null));
								if (array.length() == 1) {
									if (!(array.getJSONObject(0).optString("product_name", "null")).
											contains("开通V店主")) {
										entity.setV_yongjin(array.getJSONObject(0).optString("yongjin", null));
									}
								} else if(array.length() == 2) {
									entity.setV_yongjin(array.getJSONObject(0).optString("yongjin", null));
									entity.setT_yongjin(array.getJSONObject(1).optString("yongjin", null));
								}
							}
							list.add(entity);
						}
						// When page_count is 0, the method stops here with the no-result view
						// shown, before any adapter is created or notified.
						if (page_count == 0) {
							ll_no_result.setVisibility(View.VISIBLE);
							listFooter.setVisibility(View.GONE);
							return;
						}
						// The first page with rows creates and attaches the adapter. If the parsed
						// list is still empty, the screen shows a toast and closes.
						if (myadapter == null) {
							if (list!= null && list.size() > 0) {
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
						listFooter.setVisibility(View.GONE);
						myadapter.notifyDataSetChanged();
						listview.stopRefresh();
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
		}

		@Override
		protected void handlePreExecute() {

		}
	}
	
	/**
	 * Adapter over list. getItem and getItemId return fixed values, so rows are read from list by
	 * position.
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
		public View getView(final int position, View convertView, ViewGroup parent) {
			View view;
			Holder holder;
			// On first use, inflates a row and caches its views in a Holder. Recycled rows reuse
			// the Holder stored in their tag.
			if (convertView == null) {
				view = View.inflate(MyOrder.this, R.layout.myorder_items, null);
				holder = new Holder();
				holder.tv_showinfo = (TextView) view.findViewById(R.id.tv_showinfo);
				holder.tv_ordernum = (TextView) view.findViewById(R.id.tv_ordernum);
				holder.tv_addtime = (TextView) view.findViewById(R.id.tv_addtime);
				holder.tv_status = (TextView) view.findViewById(R.id.tv_status);
				holder.tv_price = (TextView) view.findViewById(R.id.tv_price);
				holder.tv_nick_name = (TextView) view.findViewById(R.id.tv_nick_name);
				holder.tv_addressee = (TextView) view.findViewById(R.id.tv_addressee);
				holder.tv_express_num = (TextView) view.findViewById(R.id.tv_express_num);
				holder.tv_canxun = (TextView) view.findViewById(R.id.tv_canxun);
				holder.tv_product_name = (TextView) view.findViewById(R.id.tv_product_name);
				holder.tv_vyongjin = (TextView) view.findViewById(R.id.tv_vyongjin);
				holder.tv_tyongjin = (TextView) view.findViewById(R.id.tv_tyongjin);
				holder.ll_express_num = (LinearLayout) view.findViewById(R.id.ll_express_num);
				holder.ll_product_name = (LinearLayout) view.findViewById(R.id.ll_product_name);
				holder.ll_vyongjin = (LinearLayout) view.findViewById(R.id.ll_vyongjin);
				holder.ll_tyongjin = (LinearLayout) view.findViewById(R.id.ll_tyongjin);
				holder.iv_photo = (ImageView) view.findViewById(R.id.iv_photo);
				// Underlines the detail link text. This only needs doing once per inflated row,
				// because a recycled row keeps the paint flag.
				holder.tv_showinfo.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
				view.setTag(holder);
			} else {
				view = convertView;
				holder = (Holder) view.getTag();
			}
			MyOrderEntity entity = list.get(position);
			holder.tv_ordernum.setText(entity.getOrdernum());
			holder.tv_addtime.setText(entity.getAddtime());
			holder.tv_status.setText(entity.getStatus());
			// The status text picks the badge colour: green for two statuses, deep yellow for one
			// and red for one. Any other status sets no colour here.
			if (entity.getStatus().equals("已审核")) {
				holder.tv_status.setBackgroundColor(Color.GREEN);
			} else if (entity.getStatus().equals("未支付")) {
				holder.tv_status.setBackgroundColor(getResources().getColor(R.color.deep_yellow));
			} else if (entity.getStatus().equals("取消订单")) {
				holder.tv_status.setBackgroundColor(Color.RED);
			} else if (entity.getStatus().equals("已支付")) {
				holder.tv_status.setBackgroundColor(Color.GREEN);
			}
			Glide.with(context)
			.load(entity.getHead_image_url())
			.placeholder(R.drawable.default_product)
			.crossFade()
			.into(holder.iv_photo);
			holder.tv_price.setText(entity.getPrice());
			holder.tv_nick_name.setText(entity.getNick_name());
			holder.tv_addressee.setText(entity.getAddressee());
			holder.tv_express_num.setText(entity.getExpress_num());
			holder.tv_product_name.setText(entity.getProduct_name());
			holder.tv_vyongjin.setText(entity.getV_yongjin());
			holder.tv_tyongjin.setText(entity.getT_yongjin());
			// URLs are kept as view tags so each click listener reads the URL of the entity
			// currently bound to the row, even after the row is recycled.
			holder.tv_showinfo.setTag(entity.getDetail_url());
			holder.tv_canxun.setTag(entity.getQuery_express_url());
			// Each optional line is hidden when its value is null or empty. This means a row never
			// shows an empty commission, tracking or product line.
			if (TextUtils.isEmpty(entity.getT_yongjin())) {
				holder.ll_tyongjin.setVisibility(View.GONE);
			} else {
				holder.ll_tyongjin.setVisibility(View.VISIBLE);
			}
			if (TextUtils.isEmpty(entity.getV_yongjin())) {
				holder.ll_vyongjin.setVisibility(View.GONE);
			} else {
				holder.ll_vyongjin.setVisibility(View.VISIBLE);
			}
			if (TextUtils.isEmpty(entity.getExpress_num())) {
				holder.ll_express_num.setVisibility(View.GONE);
			} else {
				holder.ll_express_num.setVisibility(View.VISIBLE);
			}
			if (TextUtils.isEmpty(entity.getProduct_name())) {
				holder.ll_product_name.setVisibility(View.GONE);
			} else {
				holder.ll_product_name.setVisibility(View.VISIBLE);
			}
			// Opens the detail URL in CenterWebview with a fixed title. The tracking link below
			// opens its URL with no title extra.
			holder.tv_showinfo.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent in = new Intent(MyOrder.this, CenterWebview.class);
					in.putExtra("url", (String)v.getTag());
					in.putExtra("title", "订单详情");
					startActivity(in);
				}
			});
			
			holder.tv_canxun.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent in = new Intent(MyOrder.this, CenterWebview.class);
					in.putExtra("url", (String)v.getTag());
					startActivity(in);
				}
			});
			return view;
		}
		
	}
	
	private class Holder {
		private TextView tv_showinfo; // 订单详情
		private TextView tv_ordernum; // 订单号
		private TextView tv_addtime; // 下单时间 
		private TextView tv_status; //订单状态
		private ImageView iv_photo; // 产品图片
		private TextView tv_price; // 价格
		private TextView tv_nick_name; // 昵称
		private TextView tv_addressee; // 收件人
		private TextView tv_express_num; // 快递单号
		private TextView tv_product_name; // 商品名称
		private TextView tv_vyongjin; // V店佣金
		private TextView tv_tyongjin; // 团队佣金
		private TextView tv_canxun; // 查询快递
		private LinearLayout ll_product_name;
		private LinearLayout ll_express_num;
		private LinearLayout ll_vyongjin;
		private LinearLayout ll_tyongjin;
	}
	
	/**
	 * Handler passed to every GetMyOrderInfo. It adds no message handling of its own.
	 */
	private final Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
		}

	};
	
	
	@Override
	public void onRefresh() {
		page++;
		Log.d("page", String.valueOf(page));
		new GetMyOrderInfo(mHandler).execute(et_nicheng.getText().toString().trim());
		listFooter.setVisibility(View.VISIBLE);
	}
	
	@Override
	public void onLoadMore() {
		page++;
		Log.d("page", String.valueOf(page));
		new GetMyOrderInfo(mHandler).execute(et_nicheng.getText().toString().trim());
		listFooter.setVisibility(View.VISIBLE);
	}

}
