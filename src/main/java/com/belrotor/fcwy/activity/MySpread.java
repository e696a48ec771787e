/*
 * Shows the signed-in user's promotion centre. The header is filled at once from values stored by
 * AppDataKeeper, while a NetAsyncTask fetches a JSON menu for this user. handleResult turns the
 * menu into MenuInfo rows and the response's data object into a string map. MyAdapter draws each
 * row, replacing the {key} in its description with that key's value from the map. Menulist and
 * datainfo are set only in handleResult, before the adapter is attached, so the adapter and the
 * click listener only ever see a built list.
 */
package com.belrotor.fcwy.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.belrotor.fcwy.data.AppDataKeeper;
import com.belrotor.fcwy.entity.MenuInfo;
import com.belrotor.fcwy.entity.PersonalInfo;
import com.belrotor.fcwy.net.FunctionOfUrl;
import com.belrotor.fcwy.net.NetAsyncTask;
import com.belrotor.fcwy.util.HJson;
import com.belrotor.fcwy.util.HToast;
import com.belrotor.fcwy.util.PathToBitmap;
import com.zendevio.fxshop.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MySpread extends Activity implements View.OnClickListener {

	/**
	 * The activity itself, reused as the Context for AppDataKeeper reads, Glide, view inflation
	 * and Intents.
	 */
	private Context context = this;

	/** 返回按钮 */
	private ImageView btn_back;
	/** 标题 */
	private TextView titlebar_txt;

	/**
	 * Summary block holding the sale and commission totals; it is hidden when the stored top-menu
	 * flag is false.
	 */
	private LinearLayout ll_data_info;
	// header个人信息
	private ImageView iv_hendphoto;
	private TextView tv_name, tv_time, tv_identity;
	private TextView tv_sale_sum, tv_yongjin_sum;

	private ListView lv_myspread;

	// 数据对象
	private List<MenuInfo> Menulist;
	/**
	 * Created only after the response yields at least one menu item; until then the ListView has
	 * no adapter and no rows to click.
	 */
	private MyAdapter adapter;
	/**
	 * Loading indicator: shown when the request starts and hidden only once a non-empty list is
	 * attached.
	 */
	private LinearLayout listFooter;
	private LinearLayout ll_no_result;

	private String user_id; // 用户ID

	/**
	 * Values for the description placeholders, filled from the response's "data" object. It stays
	 * null until a successful response has been parsed.
	 */
	private Map<String, String> datainfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_myspread);

		// Must be read before init(), because init() starts the task whose request URL embeds this
		// id.
		user_id = AppDataKeeper.readUserId(context);
		init();
	}

	private void init() {
		titlebar_txt = (TextView) findViewById(R.id.titlebar_txt);
		titlebar_txt.setText("我的推广");

		btn_back = (ImageView) findViewById(R.id.btn_back);

		iv_hendphoto = (ImageView) findViewById(R.id.iv_headphoto);
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_time = (TextView) findViewById(R.id.tv_time);
		tv_identity = (TextView) findViewById(R.id.tv_identity);
		tv_sale_sum = (TextView) findViewById(R.id.tv_sale_sum);// 销售额
		ll_data_info = (LinearLayout) findViewById(R.id.ll_data_info);
		tv_yongjin_sum = (TextView) findViewById(R.id.tv_yongjin_sum);// 佣金总额

		lv_myspread = (ListView) findViewById(R.id.lv_myspread);
		listFooter = (LinearLayout) findViewById(R.id.list_footer);
		ll_no_result = (LinearLayout) findViewById(R.id.ll_no_result);

		tv_name.setText("昵称 ：" + AppDataKeeper.readNickName(context));
		tv_time.setText("注册时间： " + AppDataKeeper.readRegisterTime(context));

		String peopleType = AppDataKeeper.readUserRole(context);
		tv_identity.setText("身份: " + peopleType);

		// The stored flag decides once, at creation, whether the totals block is shown at all.
		if (!AppDataKeeper.readTopmenu(context)) {
			ll_data_info.setVisibility(View.GONE);
		}

		tv_sale_sum.setText(AppDataKeeper.readSaleSum(context));
		tv_yongjin_sum.setText(AppDataKeeper.readYongjinSum(context));

		// Glide loads the stored head-image URL asynchronously and shows the placeholder drawable
		// while it loads.
		Glide.with(context).load(AppDataKeeper.readHeadUrl(context))
				.placeholder(R.drawable.default_product).crossFade()
				.into(iv_hendphoto);

		lv_myspread.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int postion, long id) {
				// The row's event type picks the action. Type 1 resolves Action through
				// FunctionClass.valueOf and FunctionOfUrl.getClass to an activity class and starts
				// it. Type 2 treats Action as a URL. Any other type, including the 0 that a
				// missing EventType becomes, does nothing.
				int itemType = Menulist.get(postion).getEventType();
				switch (itemType) {
				case 1:
					String action = Menulist.get(postion).getAction();
					Intent actionIntent = new Intent(context, FunctionOfUrl
							.getClass(FunctionOfUrl.FunctionClass
									.valueOf(action)));
					startActivity(actionIntent);
					break;
				case 2:
					String url = Menulist.get(postion).getAction();
					Intent intent = new Intent(context,
							CenterWebview.class);
					// An empty Action opens nothing. Otherwise the web view gets the URL and the
					// row's text as its title.
					if ((url != null) && (url.length() > 0)) {
						intent.putExtra("url", url);
						intent.putExtra("title", Menulist.get(postion)
								.getText());
						startActivity(intent);
					}
					break;
				}
			}

		});

		btn_back.setOnClickListener(this);

		// 获取数据
		new GetMySpreadInfo(mHandler).execute("");
		// The footer stays visible until handleResult attaches a non-empty list, so it remains
		// showing if the request or the parse fails.
		listFooter.setVisibility(View.VISIBLE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;

		default:
			break;
		}
	}

	/**
	 * Passed to NetAsyncTask's constructor; handleMessage only defers to Handler's default and
	 * adds no behaviour of its own.
	 */
	private final Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
		}
	};

	/**
	 * 获取数据
	 */
	private class GetMySpreadInfo extends NetAsyncTask {
		public PersonalInfo info;
		/**
		 * Raw response body saved by the network step so handleResult can parse it afterwards.
		 */
		String jsonresult;

		public GetMySpreadInfo(Handler uiHandler) {
			super(uiHandler);
			setDialogId(1);
		}

		protected void handlePreExecute() {
		}

		@Override
		protected String handleNetworkProcess(String... arg0) throws Exception {
			// Builds the request for action pc-extension with the stored user id and from=android.
			String url = "http://shop-api.example/shopapp/Default.aspx?"
					+ "action=pc-extension" + "&user_id=" + user_id + "&from="
					+ "android";
			jsonresult = httptask.getPersonCenterInfo(url);

			System.out.println(context + ":myCommissioninfo:" + jsonresult);
			return (jsonresult != null) ? "0" : "1";
		}

		@Override
		protected void handleResult() {
			try {

				// A null body skips everything, leaving the footer visible and the list empty.
				if (jsonresult != null) {
					JSONObject jinfo = new JSONObject(jsonresult);
					// getBoolean and getJSONArray throw JSONException when their key is missing.
					// The catch below only prints it, so nothing is shown.
					boolean succ = jinfo.getBoolean("succ");
					if (succ) {
						// Turns "data" into a string map. Its keys are the names written between
						// braces in each item's Desc.
						datainfo = HJson.toStringMap(jinfo.optJSONObject("data"));// 描述中{key}对应的值
						Menulist = new ArrayList<MenuInfo>();
						JSONArray menuJson = jinfo.getJSONArray("menus");
						JSONObject obj;
						MenuInfo menuitem;
						for (int i = 0; i < menuJson.length(); i++) {
							obj = menuJson.getJSONObject(i);
							menuitem = new MenuInfo();
							// The opt getters yield "" or 0 for missing fields, but Icon uses
							// getString. A single item without "Icon" therefore aborts the whole
							// parse into the catch block.
							menuitem.setField(obj.optString("Field"));
							menuitem.setText(obj.optString("Text"));
							menuitem.setEventType(obj.optInt("EventType"));
							menuitem.setAction(obj.optString("Action"));
							menuitem.setDesc(obj.optString("Desc"));
							menuitem.setIcon(obj.getString("Icon"));
							System.out.println("menuitem:"
									+ menuitem.toString());
							Menulist.add(menuitem);
						}
					}
					// Covers both a false "succ" (Menulist still null on first load) and an empty
					// "menus" array. Either way a toast is shown and the screen closes.
					if ((Menulist != null) && (Menulist.size() > 0)) {
						adapter = new MyAdapter();
						lv_myspread.setAdapter(adapter);
						listFooter.setVisibility(View.GONE);
					} else {
						HToast.makeToast(context, "数据解析失败，请再试一下！");
						finish();
					}
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * getItem returns null and getItemId returns 0, so the click listener reads Menulist by
	 * position instead of going through the adapter.
	 */
	private class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return Menulist.size();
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
		public View getView(int postion, View conviews, ViewGroup parent) {
			Holder holder;
			View view;
			// A new row inflates the layout and stores a Holder in its tag. A recycled row reuses
			// that Holder and skips the findViewById calls.
			if (conviews == null) {
				holder = new Holder();
				view = View.inflate(context, R.layout.userinfo_item, null);
				holder.arrow = (ImageView) view.findViewById(R.id.iv_arrow);
				holder.photo = (ImageView) view.findViewById(R.id.iv_icon);
				holder.info = (TextView) view.findViewById(R.id.tv_info);
				holder.tv_first = (TextView) view.findViewById(R.id.tv_first);
				holder.tv_third = (TextView) view.findViewById(R.id.tv_third);
				holder.tv_second = (TextView) view.findViewById(R.id.tv_second);
				view.setTag(holder);
			} else {
				view = conviews;
				holder = (Holder) view.getTag();
			}

			holder.info.setText(Menulist.get(postion).getText());
			String iconfile = Menulist.get(postion).getIcon();
			// Icon names a file in the app's assets. An empty name removes the image view from the
			// layout.
			if (TextUtils.isEmpty(iconfile)) {
				holder.photo.setVisibility(View.GONE);
			} else {
				holder.photo.setVisibility(View.VISIBLE);
				holder.photo.setImageBitmap(PathToBitmap
						.getImageFromAssetsFile(context, iconfile));
			}
			// Event type 0 has no tap action, so the row's arrow is hidden.
			if (Menulist.get(postion).getEventType() == 0) {
				holder.arrow.setVisibility(View.INVISIBLE);
			}

			String desc = Menulist.get(postion).getDesc();
			// Desc is split around its first {key}. For example, "Total {income} yuan" gives index
			// 6 and last 13: the first view shows "Total ", the second shows
			// datainfo.get("income"), and the third shows " yuan".
			if (desc != null && desc.contains("{")) {
				int index = desc.indexOf("{");
				int last = desc.indexOf("}");
				// A description that starts with the placeholder has no leading text, so the first
				// view is hidden but keeps its space.
				if (index == 0) {
					holder.tv_first.setVisibility(View.INVISIBLE);
					holder.tv_second.setVisibility(View.VISIBLE);
					String text = desc.substring(index + 1, last);
					holder.tv_second.setText(datainfo.get(text));

				} else {
					holder.tv_first.setVisibility(View.VISIBLE);
					holder.tv_second.setVisibility(View.VISIBLE);
					holder.tv_first.setText(desc.substring(0, index));
					String text = desc.substring(index + 1, last);
					holder.tv_second.setText(datainfo.get(text));

				}
				if (desc.length() == last) {
					holder.tv_third.setVisibility(View.INVISIBLE);
				} else {
					holder.tv_third.setVisibility(View.VISIBLE);
					// Whatever follows the closing brace, possibly an empty string, fills the
					// third view.
					holder.tv_third.setText(desc.substring(last + 1));
				}

			} else {
				// A description without a placeholder, or a null one, hides all three views, so
				// plain descriptions are not displayed.
				holder.tv_first.setVisibility(View.INVISIBLE);
				holder.tv_second.setVisibility(View.INVISIBLE);
				holder.tv_third.setVisibility(View.INVISIBLE);
			}

			return view;
		}
	}

	/**
	 * Caches the six views of one row so recycled rows can be rebound without looking them up
	 * again.
	 */
	private class Holder {
		ImageView arrow;
		ImageView photo;
		TextView info;
		TextView tv_first;
		TextView tv_second;
		TextView tv_third;
	}
}
