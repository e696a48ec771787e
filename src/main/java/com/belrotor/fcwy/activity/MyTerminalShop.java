/*
 * Shows the signed-in user's terminal shops in a list with a pull-down header. onCreate reads the
 * stored user id, and init wires the views and starts a single GetMyTerminalShop request. Its
 * handleResult parses the response's "data" array into TerminalShopInfo objects and appends them
 * to the shared list. On the first successful response it creates Myadapter, which reads that same
 * list by position, and then hides the loading footer. Load-more is off from the start, and a
 * pull-down only redraws rows already held.
 */
package com.belrotor.fcwy.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.belrotor.fcwy.data.AppDataKeeper;
import com.belrotor.fcwy.entity.TerminalShopInfo;
import com.belrotor.fcwy.net.NetAsyncTask;
import com.belrotor.fcwy.ui.widget.HListView;
import com.belrotor.fcwy.util.HToast;
import com.belrotor.fcwy.view.RoundImageView;
import com.zendevio.fxshop.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的终端店
 */

public class MyTerminalShop extends Activity implements OnClickListener,
		HListView.IHListViewListener {
	/**
	 * The activity itself, kept as a Context for AppDataKeeper, Glide, view inflation and toasts.
	 */
	private Context context = this;
	private ImageView btn_back;
	private Myadapter myadapter;
	private String user_id;
	private HListView listview;

	private LinearLayout listFooter;
	private int page = 1;
	private int rows = 10;

	private int sum;
	private int total;
	private int page_count;
	/**
	 * Filled by handleResult and read by Myadapter; nothing in this class clears it, so each
	 * parsed response adds to what is already there.
	 */
	private List<TerminalShopInfo> list = new ArrayList<TerminalShopInfo>();
	private LinearLayout ll_no_result;
	private TextView titlebar_txt;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android requires window features to be requested before setContentView adds content;
		// after that point this call throws.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_myterminalshop);
		// Read before init, because init starts the request whose query string embeds user_id.
		user_id = AppDataKeeper.readUserId(context);
		init();
	}

	private void init() {
		titlebar_txt = (TextView) findViewById(R.id.titlebar_txt);
		titlebar_txt.setText("我的终端店");
		btn_back = (ImageView) findViewById(R.id.btn_back);
		listview = (HListView) findViewById(R.id.listview);
		listFooter = (LinearLayout) findViewById(R.id.list_footer);
		ll_no_result = (LinearLayout) findViewById(R.id.ll_no_result);
		btn_back.setOnClickListener(this);
		listview.setPullRefreshEnable(true);
		// 开始不让加载更多
		listview.setPullLoadEnable(false);
		listview.setHListViewListener(this);
		listview.mHeaderView.setHeadLoad(true);// 设置第一次进入时加载数据

		// The footer acts as the loading indicator and is hidden again only on the success path of
		// handleResult.
		listFooter.setVisibility(View.VISIBLE);
		// The "" argument is not used; handleNetworkProcess builds its URL from user_id alone.
		new GetMyTerminalShop(mHandler).execute("");
	}

	/**
	 * Handed to every NetAsyncTask; its handleMessage adds nothing beyond the base Handler.
	 */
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

	/**
	 * Issues no request: it only redraws the rows already in list and closes the pull-down header.
	 */
	@Override
	public void onRefresh() {
		myadapter.notifyDataSetChanged();
		listview.stopRefresh();
	}

	/**
	 * Only ends the footer animation; init has turned load-more off.
	 */
	@Override
	public void onLoadMore() {
		listview.stopLoadMore();
	}

	private class GetMyTerminalShop extends NetAsyncTask {
		Map<String, String> params = null;
		String jsonresult;

		public GetMyTerminalShop(Handler uiHandler) {
			super(uiHandler);
			setDialogId(1);
		}

		@Override
		protected String handleNetworkProcess(String... params) throws Exception {
			String url = "http://api.shop.example/zbqapp/Default.aspx?action=pc-my-terminalShop&user_id="
					+ user_id + "&from=android";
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
					// A missing "succ" key throws JSONException into the catch below. A false
					// value skips everything, so the footer stays visible and no message is shown.
					if (jinfo.getBoolean("succ")) {
						System.out.println("jinfo:" + jinfo);
						JSONArray datainfo = jinfo.getJSONArray("data");
						for (int i = 0; i < datainfo.length(); i++) {
							JSONObject obj = datainfo.getJSONObject(i);
							TerminalShopInfo entity = new TerminalShopInfo();
							// Every key is read with getString, so one row missing a key throws
							// partway through. Rows parsed before it stay in list, but the adapter
							// is never attached on that pass.
							entity.setTerminal_merchant(obj.getString("terminal_merchant"));
							entity.setHead_image_url(obj.getString("head_image_url"));
							entity.setStore_name(obj.getString("store_name"));
							entity.setBegin_date(obj.getString("begin_date"));
							entity.setMember_count(obj.getString("member_count"));
							entity.setV_merchant(obj.getString("v_merchant"));
							entity.setOrder_sum(obj.getString("order_sum"));
							entity.setSale_sum(obj.getString("sale_sum"));
							entity.setYongjin_sum(obj.getString("yongjin_sum"));
							entity.setYongjin_month(obj.getString("yongjin_month"));
							list.add(entity);
						}
						// The adapter is built only once. If the first successful response brings
						// zero rows, the user gets a toast and the screen closes instead.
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
						// Reached only when an adapter exists, so the footer disappears only after
						// rows are on screen.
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

		/**
		 * No work before the request, so the footer shown in init is the only loading cue.
		 */
		@Override
		protected void handlePreExecute() {
		}
	}

	private class Myadapter extends BaseAdapter {

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			// Rows are read straight from list in getView, so no item object or id is supplied.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled row already carries its Holder as the tag, so findViewById runs only when
			// a row is first inflated.
			Holder holder = null;
			if (convertView == null) {
				holder = new Holder();
				convertView = View.inflate(context, R.layout.terminalshop_items, null);
				holder.terminal_merchant = (TextView) convertView
						.findViewById(R.id.tv_terminal_merchant);
				holder.store_name = (TextView) convertView.findViewById(R.id.tv_store_name);
				holder.begin_date = (TextView) convertView.findViewById(R.id.tv_begin_date);
				holder.member_count = (TextView) convertView
						.findViewById(R.id.tv_member_count);
				holder.v_merchant = (TextView) convertView.findViewById(R.id.tv_v_merchant);
				holder.order_sum = (TextView) convertView.findViewById(R.id.tv_order_sum);
				holder.sale_sum = (TextView) convertView.findViewById(R.id.tv_sale_sum);
				holder.yongjin_sum = (TextView) convertView.findViewById(R.id.tv_yongjin_sum);
				holder.yongjin_month = (TextView) convertView.findViewById(R.id.tv_yongjin_month);
				holder.photo = (RoundImageView) convertView.findViewById(R.id.iv_photo);
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}
			holder.terminal_merchant.setText(list.get(position).getTerminal_merchant());
			holder.store_name.setText(list.get(position).getStore_name());
			holder.begin_date.setText(list.get(position).getBegin_date());
			holder.member_count.setText(list.get(position).getMember_count());
			holder.v_merchant.setText(list.get(position).getV_merchant());
			// The order count gets the unit 件 appended; for example, "12" is shown as "12件".
			holder.order_sum.setText(list.get(position).getOrder_sum() + "件");
			holder.sale_sum.setText(list.get(position).getSale_sum());
			holder.yongjin_sum.setText(list.get(position).getYongjin_sum());
			// Text is set at once, while the photo is handed to Glide. Glide shows default_product
			// until head_image_url loads, and into() on a recycled view replaces that view's
			// earlier load.
			holder.yongjin_month.setText(list.get(position).getYongjin_month());

			// 程序获取图片流
			Glide.with(context).load(list.get(position).getHead_image_url())
					.placeholder(R.drawable.default_product).crossFade().into(holder.photo);

			return convertView;
		}
	}

	/**
	 * Caches one row's child views so getView can reuse them through the row's tag.
	 */
	private class Holder {
		TextView terminal_merchant, store_name, begin_date, member_count, v_merchant, order_sum,
				sale_sum, yongjin_sum, yongjin_month;
		RoundImageView photo;
	}
}
