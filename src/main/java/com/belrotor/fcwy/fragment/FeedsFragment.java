/*
 * Shows a home feed screen: a floor list, a product grid, a scrolling gold-price banner, a daily
 * promotion image, and the company's contact and account controls. At view creation it fills all
 * of these from the local databases and shared preferences, so cached content appears at once. It
 * then starts a network fetch when no floors are cached or isFirst is set, and a swipe-to-refresh
 * starts the same fetch. A successful fetch replaces the shared lists, adapters, cached strings
 * and company, reruns InitAllData to rebind the views, and writes the lists back to the databases.
 * Most taps become a broadcast with action com.belrotor.fcwy.MESSAGE_RECEIVED_ACTION that carries
 * a url extra and HomeActivity.MESSAGE_CATEGROY as its type.
 */
package com.belrotor.fcwy.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.belrotor.fcwy.activity.HomeActivity;
import com.belrotor.fcwy.adapter.HomeFloorAdapter;
import com.belrotor.fcwy.adapter.ProductAdapter;
import com.belrotor.fcwy.data.db.DBFlooer;
import com.belrotor.fcwy.data.db.DBHProduct;
import com.belrotor.fcwy.data.sp.CompanySP;
import com.belrotor.fcwy.data.sp.KeyValueSp;
import com.belrotor.fcwy.entity.CompanyEntity;
import com.belrotor.fcwy.entity.HomeDataEntity;
import com.belrotor.fcwy.entity.HomeProduct;
import com.belrotor.fcwy.json.HomeParser;
import com.belrotor.fcwy.net.FunctionOfUrl;
import com.belrotor.fcwy.net.NetAsyncTask;
import com.belrotor.fcwy.net.RequestParams;
import com.belrotor.fcwy.util.HAndroid;
import com.belrotor.fcwy.util.HLog;
import com.belrotor.fcwy.util.HProgress;
import com.belrotor.fcwy.util.HToast;
import com.belrotor.fcwy.util.ImageLoaderUtil;
import com.belrotor.fcwy.util.PathUtil;
import com.belrotor.fcwy.util.jpush.JPushUtils;
import com.belrotor.fcwy.view.AutoScrollTextView;
import com.belrotor.fcwy.view.NoScrollGridView;
import com.belrotor.fcwy.view.NoScrollListView;
import com.zendevio.fxshop.R;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Serves as both the swipe layout's refresh listener and the click listener for the header icons,
 * texts and buttons registered in onCreateView.
 */
public class FeedsFragment extends Fragment implements
		SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {

	protected static final String TAG = "FeedsFragment";
	private DBFlooer dbfloor;
	private DBHProduct dbhpro;
	/**
	 * Replaced in onCreateView by JPushUtils.getCHANNEL. It is sent with the home request and the
	 * search url, and InitAllData parses it as an integer for its visibility check.
	 */
	private String cid = "10000";
	/**
	 * Both lists are indexed by position in the item-click listeners. A refresh replaces them and
	 * assigns the same list to the adapter's field, so the field and the adapter must stay in
	 * step.
	 */
	private List<HomeDataEntity> listInfo = new ArrayList<HomeDataEntity>();
	private List<HomeProduct> listProduct = new ArrayList<HomeProduct>();
	/**
	 * These fields hold copies of the preference values under DAY_GOLD_PRICE, DAY_HOT_IMG and
	 * DAY_HOT_ACTURL. wx holds the value from HAndroid.getDeviceImei and is sent as the wx
	 * parameter.
	 */
	private String dayHotUrl = null, dayHotImg = null, dayGoldPrice = null,
			wx;
	/**
	 * handleNetworkProcess writes this shared field and handleResult reads it afterwards.
	 */
	private HomeParser.HomeResult result = null;
	/**
	 * The GetHomeDataThread constructor reads this flag before onCreateView clears it, so only
	 * that first fetch sets dialog id 1. Later swipe refreshes do not set it.
	 */
	public boolean isFirst = true;
	private CompanyEntity company = null;
	private LinearLayout layout_bottom_wp, layout_daygold, layout_wx,layout_phone;
	/* 自定义组件 */
	private AutoScrollTextView autoScrollTextView;
	private ImageView iv_dayhot, iv_logo, iv_phone, iv_wx, iv_search;
	private TextView tv_company, tv_phone, tv_wx, tv_prov, tv_phone_btm,
			tv_wx_btm;
	private Button btn_person, btn_setting;
	private NoScrollListView mListView;
	private static int scrollY = 0;
	private SwipeRefreshLayout mSwipeLayout;
	private HomeFloorAdapter floorAdapter;
	private ProductAdapter productAdapter;
	private NoScrollGridView mGridView;
	private ScrollView scrollView;
	/**
	 * Placeholder image for the day-hot image while its download is pending.
	 */
	private Drawable defaultDraw;
	private EditText edit_search;
	private InputMethodManager imm = null;

	/**
	 * Stores the flag under the key isRefresh, which parseArgument reads back into isFirst,
	 * falling back to false when the key is absent.
	 */
	public static FeedsFragment newInstance(boolean isRefresh) {
		FeedsFragment f = new FeedsFragment();

		Bundle args = new Bundle();
		args.putBoolean("isRefresh", isRefresh);
		f.setArguments(args);

		return f;
	}

	/**
	 * Builds the view, loads cached state, and binds it before any network result arrives, so the
	 * screen is never blank while the fetch runs.
	 */
	@SuppressLint("InlinedApi")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View contentView = inflater.inflate(R.layout.feeds_fragment, container,
				false);

		defaultDraw = getActivity().getResources().getDrawable(R.drawable.qgrk);
		dbfloor = new DBFlooer(getActivity());
		dbhpro = new DBHProduct(getActivity());
		scrollView = (ScrollView) contentView.findViewById(R.id.scrollView);
		mListView = (NoScrollListView) contentView.findViewById(R.id.listView);
		mGridView = (NoScrollGridView) contentView.findViewById(R.id.gridView);
		autoScrollTextView = (AutoScrollTextView) contentView
				.findViewById(R.id.auto_scroll);
		iv_dayhot = (ImageView) contentView.findViewById(R.id.iv_dayhot);
		iv_logo = (ImageView) contentView.findViewById(R.id.iv_logo);
		iv_phone = (ImageView) contentView.findViewById(R.id.iv_phone);
		iv_wx = (ImageView) contentView.findViewById(R.id.iv_wx);
		iv_search = (ImageView) contentView.findViewById(R.id.iv_search);
		tv_company = (TextView) contentView.findViewById(R.id.tv_company);
		tv_phone = (TextView) contentView.findViewById(R.id.tv_phone);
		tv_wx = (TextView) contentView.findViewById(R.id.tv_wx);
		tv_prov = (TextView) contentView.findViewById(R.id.tv_prov);
		tv_phone_btm = (TextView) contentView.findViewById(R.id.tv_phone_btm);
		tv_wx_btm = (TextView) contentView.findViewById(R.id.tv_wx_btm);
		btn_person = (Button) contentView.findViewById(R.id.btn_person);
		btn_setting = (Button) contentView.findViewById(R.id.btn_setting);
		edit_search = (EditText) contentView.findViewById(R.id.edit_search);
		layout_wx = (LinearLayout) contentView.findViewById(R.id.layout_wx);
		layout_phone = (LinearLayout) contentView
				.findViewById(R.id.layout_phone);
		layout_bottom_wp = (LinearLayout) contentView
				.findViewById(R.id.layout_bottom_wp);

		layout_daygold = (LinearLayout) contentView
				.findViewById(R.id.layout_scroll);

		mSwipeLayout = (SwipeRefreshLayout) contentView
				.findViewById(R.id.swipe_container);
		mSwipeLayout.setOnRefreshListener(this);

		// The refresh spinner cycles through these four colours.
		mSwipeLayout.setColorScheme(android.R.color.holo_blue_bright,
				android.R.color.holo_green_light,
				android.R.color.holo_orange_light,
				android.R.color.holo_red_light);

		// 注册点击事件
		iv_dayhot.setOnClickListener(this);
		iv_logo.setOnClickListener(this);
		iv_phone.setOnClickListener(this);
		iv_wx.setOnClickListener(this);
		tv_phone.setOnClickListener(this);
		tv_wx.setOnClickListener(this);
		btn_person.setOnClickListener(this);
		btn_setting.setOnClickListener(this);
		iv_search.setOnClickListener(this);

		imm = (InputMethodManager) getActivity().getSystemService(
				Context.INPUT_METHOD_SERVICE);

		// Opens the soft keyboard for the search field when the view is created.
		imm.showSoftInput(edit_search, InputMethodManager.SHOW_FORCED);

		wx = HAndroid.getDeviceImei(getActivity());
		cid = JPushUtils.getCHANNEL(getActivity());
		// Cached floors and products from the previous successful refresh become the adapters'
		// first data.
		listInfo = dbfloor.getFloorInfoGroup();
		listProduct = dbhpro.getHProductInfoGroup();

		dayGoldPrice = KeyValueSp.getStringValueByKey(getActivity(),
				"DAY_GOLD_PRICE");
		dayHotImg = KeyValueSp.getStringValueByKey(getActivity(),
				"DAY_HOT_IMG");
		dayHotUrl = KeyValueSp.getStringValueByKey(getActivity(),
				"DAY_HOT_ACTURL");
		company = CompanySP.getCompanyInfo(getActivity());

		floorAdapter = new HomeFloorAdapter(getActivity(), listInfo);
		productAdapter = new ProductAdapter(getActivity(), listProduct);

		mListView.setAdapter(floorAdapter);
		mGridView.setAdapter(productAdapter);

		// Runs before the fetch, so the stored company and preference values are visible while the
		// request is in flight.
		InitAllData();

		// An empty floor cache forces a fetch even when isFirst is already false.
		if (listInfo.size() == 0 || isFirst) {
			new GetHomeDataThread(mHandler).execute();
			isFirst = false;
		}
		scrollView.fling(0);

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {

				// Reads the fragment's list, which handleResult replaces together with the
				// adapter's list, so positions match the rows shown.
				HomeDataEntity data = listInfo.get(position);

				String url = data.getActionUrl();
				// Rows without an action url ignore the tap.
				if (!TextUtils.isEmpty(url)) {
					Intent mIntent = new Intent("com.belrotor.fcwy.MESSAGE_RECEIVED_ACTION");
					mIntent.putExtra("url", url);
					mIntent.putExtra("type", HomeActivity.MESSAGE_CATEGROY);
					getActivity().sendBroadcast(mIntent);
				}
			}
		});

		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {

				HomeProduct data = listProduct.get(position);
				String url = data.getActionUrl();
				if (!TextUtils.isEmpty(url)) {
					Intent mIntent = new Intent("com.belrotor.fcwy.MESSAGE_RECEIVED_ACTION");
					mIntent.putExtra("url", url);
					mIntent.putExtra("type", HomeActivity.MESSAGE_CATEGROY);
					getActivity().sendBroadcast(mIntent);
				}
			}
		});

		edit_search
				.setOnEditorActionListener(new TextView.OnEditorActionListener() {

					@Override
					public boolean onEditorAction(TextView v, int actionId,
							KeyEvent event) {
						boolean handled = false;
						// Only the keyboard's search action is consumed. Other editor actions
						// return false and keep their default behaviour.
						if (actionId == EditorInfo.IME_ACTION_SEARCH) {
							goOnSearch();
							handled = true;
						}
						return handled;
					}
				});

		scrollView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// A touch that starts on the scroll view closes the keyboard. Returning false lets
				// the scroll view still handle the touch.
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					if (imm.isActive()) {
						imm.hideSoftInputFromWindow(
								edit_search.getWindowToken(), 0);
					}
				}
				return false;
			}
		});

		autoScrollTextView.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				
				// Copies the current price string with a confirmation toast. The long click is not
				// consumed.
				if (!TextUtils.isEmpty(dayGoldPrice)) {
					String toastMsg = "已复制今日金价到粘贴板";
					HAndroid.copyContent(dayGoldPrice, getActivity(), toastMsg);
				}

				return false;
			}
		});

		return contentView;
	}

	/**
	 * Reads the isRefresh argument into isFirst, defaulting to false.
	 */
	private void parseArgument() {
		isFirst = getArguments().getBoolean("isRefresh", false);
	}

	/**
	 * Builds a search url whose host starts with the company phone and whose query carries wx, cid
	 * and the encoded text. It broadcasts the url and then closes the keyboard.
	 */
	private void goOnSearch() {
		try {
			String str = edit_search.getText().toString();
			if (TextUtils.isEmpty(str)) {
				HToast.showLongText(getActivity(), R.string.home_product_search_hint);
			} else {
				
				// The one-argument encode escapes query characters, so "a b&c" becomes "a+b%26c"
				// and cannot split the query string.
				String content = URLEncoder.encode(str);//编码问题
				String phone = company.getCompanyPhone();
				StringBuffer sb = new StringBuffer();
				sb.append("http://" + phone);
				sb.append(".mall.example/m/search.aspx?wx=" + wx);
				sb.append("&cid=" + cid);
				sb.append("&w=" + content);
				Intent mIntent = new Intent("com.belrotor.fcwy.MESSAGE_RECEIVED_ACTION");
				mIntent.putExtra("url", sb.toString());
				mIntent.putExtra("type", HomeActivity.MESSAGE_CATEGROY);
				getActivity().sendBroadcast(mIntent);
				imm.hideSoftInputFromWindow(edit_search.getWindowToken(), 0);
			}
		} catch (Exception e) {

			e.printStackTrace();
		}

	}

	// 设置所有布局组件的值
	private void InitAllData() {
		// Runs at creation and after each successful refresh. It only sets visibility, text and
		// images, so each call overwrites the previous binding.
		if (!TextUtils.isEmpty(dayGoldPrice) && getActivity() != null) {
			layout_daygold.setVisibility(View.VISIBLE);
			autoScrollTextView.initScrollTextView(
					getActivity().getWindowManager(), dayGoldPrice);
			autoScrollTextView.setVisibility(View.VISIBLE);
			autoScrollTextView.startScroll();// 开始滚动
		}
		// With no stored company, every company-dependent view keeps its layout defaults.
		if (company != null) {
			if (company.isMrqg()) {
				iv_dayhot.setVisibility(View.VISIBLE);
				// Loads the image asynchronously into the view and shows defaultDraw until it
				// arrives.
				ImageLoaderUtil.loadImageAsync(TAG,
						iv_dayhot, dayHotImg, PathUtil.CACHE_IMG, defaultDraw,
						720);
			} else
				iv_dayhot.setVisibility(View.GONE);

			if (company.isLogin()) {
				btn_setting.setVisibility(View.VISIBLE);
				btn_setting.setText("功能设置");
				btn_person.setText("个人资料");
				// onClick reads this tag to choose between the person url (tag 1) and the login
				// url (tag 0).
				btn_person.setTag(1);
			} else {
				btn_setting.setVisibility(View.GONE);
				btn_person.setText("会员登录");
				btn_person.setTag(0);
			}

			// Also sets the activity's static title view, so the activity must have created it
			// before this runs.
			HomeActivity.tv_title.setText(company.getCompanyName());
			tv_company.setText(company.getCompanyName());
			if (TextUtils.isEmpty(company.getWexin())) {
				layout_wx.setVisibility(View.GONE);
			} else {
				layout_wx.setVisibility(View.VISIBLE);
				tv_wx.setText(company.getWexin());
				tv_wx_btm.setText("微信：" + company.getWexin());
			}

			if (TextUtils.isEmpty(company.getCompanyPhone())) {
				layout_phone.setVisibility(View.GONE);
			} else {
				layout_phone.setVisibility(View.VISIBLE);
				tv_phone.setText(company.getCompanyPhone());
				tv_phone_btm.setText("手机：" + company.getCompanyPhone());
			}
			// Placed after the weixin and phone blocks, so it overrides the visibility those
			// blocks set. It applies only when the parsed cid equals 10191.
			if (Integer.valueOf(cid) == 10191) {
				// 此渠道隐藏圆形按钮、左部和下部。
				iv_phone.setVisibility(View.INVISIBLE);
				iv_wx.setVisibility(View.INVISIBLE);
				layout_phone.setVisibility(View.GONE);
				layout_wx.setVisibility(View.GONE);
				layout_bottom_wp.setVisibility(View.GONE);
			}

			// The three address parts are joined with no separator.
			tv_prov.setText(company.getProv() + company.getCity()
					+ company.getAddDetai());
			if (getActivity() != null) {
				Drawable defDraw = getActivity().getResources().getDrawable(
						R.drawable.icon_logo_txt);
				ImageLoaderUtil.loadImageAsync(TAG,
						iv_logo, company.getCompanyLogo(),
						PathUtil.CACHE_IMG, defDraw, 0);
			}
		}
	}

	@Override
	public void onRefresh() {
		// Each pull starts a new task. By this point isFirst is normally false, so no dialog id is
		// set.
		new GetHomeDataThread(mHandler).execute();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_search:
			goOnSearch();
			break;
		case R.id.iv_phone:
		case R.id.tv_phone:
			if (company != null) {
				// ACTION_VIEW on a tel: uri opens the dialer with the number filled in; it does
				// not place the call.
				String url = "tel:" + company.getCompanyPhone();
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				startActivity(intent);
			}
			break;
		case R.id.btn_setting:
			if (company != null) {
				Intent mIntent = new Intent("com.belrotor.fcwy.MESSAGE_RECEIVED_ACTION");
				mIntent.putExtra("url", company.getSettingUrl());
				mIntent.putExtra("type", HomeActivity.MESSAGE_CATEGROY);
				getActivity().sendBroadcast(mIntent);
			}
			break;
		case R.id.btn_person:
			if (company != null) {
				// The tag is set as an Integer, so Integer 1 becomes "1" and then parses back to
				// 1.
				int tag = Integer.valueOf(String.valueOf(btn_person.getTag()));
				Intent mIntent2 = new Intent("com.belrotor.fcwy.MESSAGE_RECEIVED_ACTION");
				mIntent2.putExtra("type", HomeActivity.MESSAGE_CATEGROY);
				if (tag == 1) {
					mIntent2.putExtra("url", company.getPersonUrl());
				} else
					mIntent2.putExtra("url", company.getLoginUrl());
				getActivity().sendBroadcast(mIntent2);
			}
			break;
		case R.id.iv_wx:
		case R.id.tv_wx:
			if (company != null) {
				String wexin = company.getWexin();
				String toastMsg = "已复制当前微信号：" + wexin;
				HAndroid.copyContent(wexin, getActivity(), toastMsg);
				// Copies the weixin id with a toast, then asks HAndroid.openApp to launch the
				// package named here.
				HAndroid.openApp(getActivity(), "com.tencent.mm");
			}

			break;
		// This case does not depend on company. It broadcasts whatever dayHotUrl currently holds.
		case R.id.iv_dayhot:
			Intent mIntent1 = new Intent("com.belrotor.fcwy.MESSAGE_RECEIVED_ACTION");
			mIntent1.putExtra("url", dayHotUrl);
			mIntent1.putExtra("type", HomeActivity.MESSAGE_CATEGROY);
			getActivity().sendBroadcast(mIntent1);
			break;
		default:
			break;
		}

	}

	/**
	 * Fetches the home data through NetAsyncTask. It reports progress through the given handler
	 * and applies the parsed result in handleResult.
	 */
	private class GetHomeDataThread extends NetAsyncTask {

		public GetHomeDataThread(Handler uiHandler) {
			super(uiHandler);
			if (isFirst)
				setDialogId(1);
		}

		@Override
		protected void handlePreExecute() { // do nothing

		}

		@Override
		protected String handleNetworkProcess(String... arg0) throws Exception {
			// Builds the request from cid and wx and posts it as HOME_DATA. The parsed result goes
			// into the shared result field, and the method returns "0" when a result came back and
			// "1" when none did.
			Map<String, String> params = new RequestParams(getActivity())
					.getHomeParams(cid, wx);
			final FunctionOfUrl.Function func = FunctionOfUrl.Function.HOME_DATA;
			result = (HomeParser.HomeResult) httptask.getRequestbyPOST(func, params);

			return result != null ? "0" : "1";
		}

		@Override
		protected void handleResult() {
			// There are three outcomes: success with data, success with an empty floor list, and
			// failure. A missing result and a failed result both show the same toast.
			if (result != null) {
				if (result.isSuccess()) {
					// An empty floor list means nothing changed. The method stops the spinner and
					// returns before the adapters, preferences, company and databases are touched.
					if (result.getListInfo() == null
							|| result.getListInfo().size() == 0) {
						// 数据无变化
						mSwipeLayout.setRefreshing(false);
						return;
					} else {
						// A result with no product list gets an empty list, so the adapter and the
						// database loop below never see null.
						listInfo = result.getListInfo();
						// HomeParser leaves the product list null when tjDic is empty.
						listProduct = result.getListProduct() != null ? result.getListProduct()
								: new ArrayList<HomeProduct>();
						floorAdapter.listInfo = listInfo;
						floorAdapter.notifyDataSetChanged();
						productAdapter.listProduct = listProduct;
						productAdapter.notifyDataSetChanged();

						// 更新共享参数，设置金价等数据。
						try {
							// Preference errors are swallowed here, so the company update and
							// InitAllData still run.
							dayGoldPrice = result.getGoldPrice();
							dayHotUrl = result.getDayHotUrl();
							dayHotImg = result.getDayHotImg();
							if (getActivity() != null) {
								KeyValueSp.setStringValueByKey(
									getActivity(), "DAY_GOLD_PRICE",
									result.getGoldPrice());
								KeyValueSp.setStringValueByKey(
										getActivity(), "DAY_HOT_IMG",
										result.getDayHotImg());
								KeyValueSp.setStringValueByKey(
										getActivity(),
										"DAY_HOT_ACTURL",
										result.getDayHotUrl());
							}
							
						} catch (Exception e) {
						}
						// The company is replaced even when the result carries none, which makes
						// InitAllData skip its company block. Only a non-null company is
						// persisted.
						company = result.getCompany();
						InitAllData();

						if (getActivity() != null && company != null) {
							CompanySP.replaceCompanyinfo(getActivity(), company);
						}
					}
				} else {
					if (getActivity() != null)
						HToast.showShortText(getActivity(),
								"刷新数据失败,请检查网络是否可用");
				}
			} else {
				if (getActivity() != null)
					HToast.showShortText(getActivity(), "刷新数据失败,请检查网络是否可用");
			}
			// Reached after success and after both failure paths. On failure the current lists,
			// from the cache or an earlier refresh, are written back unchanged, so the databases
			// keep the last good content.
			mSwipeLayout.setRefreshing(false);
			// 更新数据到数据库
			dbfloor.deleteAllInfo();
			for (HomeDataEntity data : listInfo) {
				dbfloor.addFloorInfo(data);
			}
			dbhpro.deleteAllInfo();
			for (HomeProduct data : listProduct) {
				dbhpro.addHProductInfo(data);
			}
		}

	}

	/**
	 * Given to every GetHomeDataThread as its UI handler. It maps three message ids to a toast,
	 * showing the progress dialog and dismissing it, and logs any other id.
	 */
	private final Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case R.id.ui_show_text:
				// The toast and dialog are skipped when the fragment is detached. Dismissing the
				// dialog needs no activity.
				if (getActivity() != null)
					HToast.showShortText(getActivity(), msg.arg1);
				break;
			case R.id.ui_show_dialog:
				if (getActivity() != null)
					HProgress.show(getActivity(), null);
				break;
			case R.id.ui_dismiss_dialog:
				HProgress.dismiss();
				break;
			default:
				HLog.i(TAG, "Unhandled msg - " + msg.what);
			}
		}
	};



}
