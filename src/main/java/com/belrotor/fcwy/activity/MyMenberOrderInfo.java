/*
 * Shows one member's profile summary and a paged list of that member's purchased items, for the
 * user id passed in the "userid" intent extra. init binds the views and starts the first
 * GetMenberOrder request, and the list's load callbacks fetch further pages. Each response refills
 * the profile header from order_user_data and flattens every order's order_details into one list
 * row per product, appended to the shared list. Myadapter renders those rows and loads product
 * images with Glide.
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
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.belrotor.fcwy.entity.MenberOrderEntity;
import com.belrotor.fcwy.entity.PersonalInfo;
import com.belrotor.fcwy.net.NetAsyncTask;
import com.belrotor.fcwy.ui.widget.HListView;
import com.belrotor.fcwy.ui.widget.HListView.IHListViewListener;
import com.belrotor.fcwy.util.HToast;
import com.belrotor.fcwy.view.RoundImageView;
import com.zendevio.fxshop.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 会员订单界面
 */
public class MyMenberOrderInfo extends Activity implements OnClickListener,
		IHListViewListener {
	/**
	 * Context alias used for Glide, toasts and inflation inside the inner classes.
	 */
	private Context context = this;
	private TextView titlebar_txt;// 标题
	private TextView tv_name;// 昵称
	private TextView tv_time;// 关注时间
	private TextView tv_sale_sum;// 累计销量，累计收益
	private TextView tv_yongjin_sum;// 返回的佣金合计
	private TextView tv_identity;// 会员
	private ImageView btn_back;
	/**
	 * Label placed before tv_sale_sum; init sets it to the cumulative-sales caption.
	 */
	private TextView tv_leijisale;// 返回的标题　累计销量or累计收入
	private HListView listview;// 列表view
	/**
	 * Copied from each response; when false, the profile block ll_data_info is hidden.
	 */
	private boolean top_menu = false;
	private LinearLayout ll_no_result;
	private Myadapter myadapter;
	/**
	 * 1-based page number, incremented before every follow-up request; rows is the fixed page size
	 * sent to the server.
	 */
	private int page = 1;
	private int rows = 10;
	/**
	 * Product rows from every page fetched so far, never cleared; several rows can come from the
	 * same order.
	 */
	private List<MenberOrderEntity> list = new ArrayList<MenberOrderEntity>();
	/**
	 * Zero means the member has no orders, which switches to the empty-result panel.
	 */
	private int page_count;// 总页数
	private LinearLayout listFooter;
	private ImageView iv_hendphoto;
	private String user_id;
	private TextView tv_hejiyongjin;// 无显示，带数据合计佣金
	private LinearLayout ll_data_info;// top隐藏
	/**
	 * Rebuilt from order_user_data on every successful response and used to fill the header views.
	 */
	public PersonalInfo info;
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
		setContentView(R.layout.activity_menberorderinfo);
		// The member id comes from the launching intent, not from stored login data, and must be
		// set before init starts the request.
		user_id = getIntent().getStringExtra("userid");
		init();
	}

	private void init() {
		titlebar_txt = (TextView) findViewById(R.id.titlebar_txt);
		titlebar_txt.setText("会员订单详情");
		btn_back = (ImageView) findViewById(R.id.btn_back);
		listview = (HListView) findViewById(R.id.listview);
		listFooter = (LinearLayout) findViewById(R.id.list_footer);
		ll_no_result = (LinearLayout) findViewById(R.id.ll_no_result);
		iv_hendphoto = (ImageView) findViewById(R.id.iv_headphoto);
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_time = (TextView) findViewById(R.id.tv_time);
		tv_identity = (TextView) findViewById(R.id.tv_identity);
		tv_sale_sum = (TextView) findViewById(R.id.tv_sale_sum);
		tv_leijisale = (TextView) findViewById(R.id.tv_leijisale);
		ll_data_info = (LinearLayout) findViewById(R.id.ll_data_info);
		tv_yongjin_sum = (TextView) findViewById(R.id.tv_yongjin_sum);
		tv_hejiyongjin = (TextView) findViewById(R.id.tv_hejiyongjin);
		// Both commission views start invisible, and nothing in this class makes them visible
		// again.
		tv_yongjin_sum.setVisibility(View.INVISIBLE);
		tv_hejiyongjin.setVisibility(View.INVISIBLE);
		btn_back.setOnClickListener(this);
		tv_leijisale.setText("累计销量 ：￥");
		listview.setPullRefreshEnable(false);
		listview.setPullLoadEnable(true);
		listview.setHListViewListener(this);
		listview.mHeaderView.setHeadLoad(true);
		// The footer acts as a loading indicator until a result hides it.
		listFooter.setVisibility(View.VISIBLE);
		new GetMenberOrder(mHandler).execute("");
	}

	@Override
	public void onRefresh() {
		// Same effect as onLoadMore: the next page is requested and appended.
		page++;
		Log.d("page", String.valueOf(page));
		new GetMenberOrder(mHandler).execute("");
		listFooter.setVisibility(View.VISIBLE);

	}

	@Override
	public void onLoadMore() {
		page++;
		Log.d("page", String.valueOf(page));
		new GetMenberOrder(mHandler).execute("");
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

	/**
	 * 获取会员订单信息
	 */
	private class GetMenberOrder extends NetAsyncTask {
		/**
		 * Raw response body written by the network step and parsed by handleResult.
		 */
		String jsonresult;
		Map<String, String> params = null;

		public GetMenberOrder(Handler uiHandler) {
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
			// Same endpoint and paging parameters as other screens; only the action value selects
			// member orders.
			mapstr.put("action", "pc-getOrder");
			mapstr.put("from", "android");
			mapstr.put("rows", rows + "");
			mapstr.put("page", page + "");
			// Returns "0" when a body arrived and "1" when it is null.
			jsonresult = this.httptask.getRequestbyPOST(url, mapstr);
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
					// Any response without succ true leaves the screen unchanged, with the footer
					// still visible.
					if (jinfo.getBoolean("succ")) {
						System.out.println("jinfo:" + jinfo);
						top_menu = jinfo.getBoolean("top_menu");
						page_count = jinfo.getInt("page_count");
						info = new PersonalInfo();
						JSONObject user = jinfo.getJSONObject("order_user_data");
						// Header fields are read with getString and getDouble, so a missing key
						// throws JSONException and nothing from this page is added.
						info.setHead_image(user.getString("head_imgage_url"));
						info.setName(user.getString("nick_name"));
						info.setTime(user.getString("subscribe_time"));
						info.setRole(user.getString("identity"));
						info.setSale_sum(user.getDouble("sum_buy"));
						JSONArray datainfo = jinfo.getJSONArray("data");
						// Flattens orders into product rows. For example, two orders with 3 and 1
						// order_details give 4 rows, and the first three carry the same
						// order_add_time and order_pay.
						for (int i = 0; i < datainfo.length(); i++) {
							JSONObject obj = datainfo.getJSONObject(i);
							JSONArray details = obj
									.getJSONArray("order_details");
							for (int j = 0; j < details.length(); j++) {// 每件商品一行
								MenberOrderEntity entity = new MenberOrderEntity();
								entity.setOrder_add_time(obj
										.getString("order_add_time"));
								entity.setOrder_pay(obj.getString("order_pay"));
								JSONObject detailsinfo = details
										.getJSONObject(j);
								entity.setProduct_image(detailsinfo
										.getString("product_image"));
								entity.setProduct_name(detailsinfo
										.getString("product_name"));
								entity.setDeal_price(detailsinfo
										.getString("deal_price"));
								list.add(entity);
							}
						}
						// Hides the profile block only; it is not shown again if a later page
						// reports true.
						if (!top_menu) {
							// 隐藏顶部信息
							ll_data_info.setVisibility(View.GONE);
						}
						if (info != null) {
							// The header is refilled on every page, and the placeholder image
							// shows until Glide loads the avatar.
							Glide.with(context)
									.load(info.getHead_image())
									.placeholder(R.drawable.default_product)
									.crossFade().into(iv_hendphoto);
							tv_name.setText("昵称 ："+info.getName());
							tv_time.setText("关注时间 ："+info.getTime());
							tv_identity.setText("会员 ："+info.getRole());
							// The double is shown as Java formats it, so 12.5 appears as "12.5"
							// after the label's currency sign.
							tv_sale_sum.setText(info.getSale_sum() + "");
						}
						// No orders at all: show the empty panel and stop before any adapter is
						// created.
						if (page_count == 0) {
							ll_no_result.setVisibility(View.VISIBLE);
							listFooter.setVisibility(View.GONE);
							return;
						}
						// The adapter is created only once, on the first result that yields rows;
						// if that result has no product rows, the user gets a toast and the
						// activity finishes.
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
						// Later pages only need the footer hidden and a data-change notification,
						// because the adapter reads list directly.
						listFooter.setVisibility(View.GONE);
						myadapter.notifyDataSetChanged();
						listview.stopRefresh();
					}
				}
			} catch (JSONException e) {
				// A parse failure is only logged; views and list stay as they were.
				e.printStackTrace();
			}

		}

	}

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
			Holder holder;
			// Inflates and binds the five child views once per recycled view, keeping them in a
			// Holder on the view's tag.
			if (convertView == null) {
				holder = new Holder();
				convertView = View.inflate(context,
						R.layout.menberorderinfo_items, null);
				holder.photo = (RoundImageView) convertView
						.findViewById(R.id.iv_photo);
				holder.tv_shopname = (TextView) convertView
						.findViewById(R.id.tv_shopname);
				holder.tv_xiadan_time = (TextView) convertView
						.findViewById(R.id.tv_xiadan_time);
				holder.tv_money = (TextView) convertView
						.findViewById(R.id.tv_money);
				holder.tv_price = (TextView) convertView
						.findViewById(R.id.tv_price);

				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}
			holder.tv_shopname.setText(list.get(position).getProduct_name());
			holder.tv_xiadan_time.setText(list.get(position)
					.getOrder_add_time());
			holder.tv_money.setText(list.get(position).getOrder_pay());
			holder.tv_price.setText(list.get(position).getDeal_price());
			// Reloads the product image on every bind so a recycled view does not keep the
			// previous row's picture.
			Glide.with(context).load(list.get(position).getProduct_image()).placeholder(R.drawable.default_product).crossFade().into(holder.photo);
			return convertView;
		}
	}

	private class Holder {
		RoundImageView photo;// 图片
		TextView tv_shopname;// 商品名称
		TextView tv_xiadan_time;// 下单时间
		TextView tv_money;// 支付金额
		TextView tv_price;// 售价
	}
}
