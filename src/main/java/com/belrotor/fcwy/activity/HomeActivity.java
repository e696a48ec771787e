/*
 * Runs the home screen, which shows either a feed fragment or a web page fragment in content_frame
 * and records which one in selectType (1 for the feed, 2 for the web page). Start-up resolves the
 * stored main URL into mUrl, registers a broadcast receiver for unread counts and navigation, and
 * starts async tasks for login, the bottom menu and the version check. These tasks report back
 * through mHandler. The menu response fills three tab maps whose submenus open in a popup. A
 * submenu choice either launches a native screen or sets mUrl and opens the web fragment. mUrl is
 * shared state written by the receiver, the menus and the login result, and WeChat sharing reads
 * it to build the link and pick the thumbnail.
 */
package com.belrotor.fcwy.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.belrotor.fcwy.adapter.MenuPopAdapter;
import com.belrotor.fcwy.app.InitApplication;
import com.belrotor.fcwy.data.db.DBPushMsg;
import com.belrotor.fcwy.data.sp.AppSP;
import com.belrotor.fcwy.data.sp.UserSP;
import com.belrotor.fcwy.entity.ActionItem;
import com.belrotor.fcwy.entity.MenuEntity;
import com.belrotor.fcwy.entity.UserEntity;
import com.belrotor.fcwy.fragment.FeedsFragment;
import com.belrotor.fcwy.fragment.GoActionFragment;
import com.belrotor.fcwy.json.AppUpdateParser.AppUpdateResult;
import com.belrotor.fcwy.json.LoginWebParser;
import com.belrotor.fcwy.json.MenuParser;
import com.belrotor.fcwy.json.WeChatParser;
import com.belrotor.fcwy.net.FunctionOfUrl.Function;
import com.belrotor.fcwy.net.NetAsyncTask;
import com.belrotor.fcwy.net.RequestParams;
import com.belrotor.fcwy.service.UpdateService;
import com.belrotor.fcwy.ui.widget.TitlePopup;
import com.belrotor.fcwy.util.AlertDialogUtils;
import com.belrotor.fcwy.util.AlertDialogUtils.OnDialogListener;
import com.belrotor.fcwy.util.HAndroid;
import com.belrotor.fcwy.util.HImage;
import com.belrotor.fcwy.util.HLog;
import com.belrotor.fcwy.util.HProgress;
import com.belrotor.fcwy.util.HToast;
import com.belrotor.fcwy.util.ImageLoaderUtil;
import com.belrotor.fcwy.util.MD5;
import com.belrotor.fcwy.util.NetUtil;
import com.belrotor.fcwy.util.PathUtil;
import com.belrotor.fcwy.util.UmengShareUtil;
import com.belrotor.fcwy.util.jpush.JPushUtils;
import com.belrotor.fcwy.view.PopupWindowShare;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;
import com.umeng.analytics.MobclickAgent;
import com.zendevio.fxshop.R;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

public class HomeActivity extends FragmentActivity implements OnClickListener {
	private static final String TAG = "HomeActivity";
	private FeedsFragment mContentFragment;
	private GoActionFragment mGoActionFragment;
	/**
	 * The top-level entry of each tab is also stored in the same map, under its own menu ID, next
	 * to this key.
	 */
	private static final int mKey = 1; // 各菜单Map中子菜单列表所用的键

	// ------------------------ 微信相关字段-----------------------------
	private IWXAPI api;
	/**
	 * Holds the page URL that the next web fragment loads and that sharing uses. ReplaceHttpUrl,
	 * the menu popup and MessageReceiver each overwrite it.
	 */
	private String mUrl = ""; // 微信分享链接

	// ------------------------ QQ相关字段-----------------------------
	private Tencent mTencent;

	public static final String KEY_MESSAGE = "message";
	public static final String KEY_EXTRAS = "extras";
	public static final String KEY_TITLE = "title";
	private static final int RELOGIN = 200;
	/**
	 * The codes from here to MESSAGE_RELOGIN, plus BROAD_CAST_GROUP_RELEASE_PRODUCT_FAIL, arrive
	 * as the "type" extra of MESSAGE_RECEIVED_ACTION and are dispatched by showMessage.
	 */
	public static final int FINSH_REFRESH = 5;
	public static final int MESSAGE_ASSAGNMENT = 0;
	public static final int MESSAGE_ADD = 1;
	public static final int MESSAGE_SUBTRACT = 2;
	public static final int MESSAGE_CATEGROY = 3;
	public static final int MESSAGE_CATEGROY_REFRESH = 4;
	public static final int MESSAGE_RELOGIN = 6;
	public static final int BROAD_CAST_GROUP_RELEASE_PRODUCT_FAIL = 400;// 发布产品失败
	public static final String MESSAGE_RECEIVED_ACTION = "com.belrotor.fcwy.MESSAGE_RECEIVED_ACTION";
	/**
	 * These are mHandler message codes. An alias message carries a String and a tag message
	 * carries a Set of tags. The JPush callbacks resend the same message after a timeout.
	 */
	private static final int MSG_SET_ALIAS = 1001;
	private static final int MSG_SET_TAGS = 1002;

	/**
	 * Set from the login result in NetThread, and static so that other screens can read it without
	 * a reference to this activity.
	 */
	public static int userid = 0;
	public static boolean isForeground = false;
	/**
	 * The window in milliseconds within which a second back press exits the app (see
	 * dispatchKeyEvent).
	 */
	private static long waitTime = 2000;
	/**
	 * findView assigns these static views, so they point at the views of the most recently created
	 * HomeActivity.
	 */
	public static ProgressBar progressLoad;
	private LinearLayout tab_widget_view;
	private RelativeLayout layoutRight;
	private RelativeLayout layout_root;
	private ImageView iv_home;
	private ImageView iv_temp;
	private LinearLayout layout_button1;
	private Button btn_1;
	private Button btn_2;
	private Button btn_3;
	private TextView tv_unread_msg;
	public static TextView tv_title;
	public static Button btn_back;
	public static RelativeLayout layoutLeft;
	private View mMenuView;
	private ListView mMenuListView;
	private PopupWindow mMenuPopupWindow = null;
	/**
	 * onClick stores the id of the last clicked view here. The submenu item listener reads it to
	 * know which tab map the tapped row belongs to.
	 */
	private int menuFlag = 0;
	private int mScreenHeight;
	private int mScreenWidth;
	private int unreadCount = 0;
	/**
	 * A one-element array holding a snapshot of the home page URL. WXImgUrlThread shares this
	 * instead of mUrl when the current page is gnsite.aspx or my_info.aspx.
	 */
	private String[] m_url = new String[1];
	private DBPushMsg dbPush = null;
	private long touchTime = 0;
	private TitlePopup titlePopup = null;
	/**
	 * LoadAlllMenu replaces these three maps wholesale. Each map holds one tab's top-level entry
	 * under its menu ID, plus a submenu list under mKey.
	 */
	private Map<Integer, List<MenuEntity>> mMenu1 = new LinkedHashMap<Integer, List<MenuEntity>>();
	private Map<Integer, List<MenuEntity>> mMenu2 = new LinkedHashMap<Integer, List<MenuEntity>>();
	private Map<Integer, List<MenuEntity>> mMenu3 = new LinkedHashMap<Integer, List<MenuEntity>>();

	/**
	 * onCreate overwrites this default with JPushUtils.getCHANNEL. The value then goes into URLs,
	 * request parameters and the push tag and alias.
	 */
	private String channel = "10000";
	private MessageReceiver mMessageReceiver;
	// --------------------- share pop view ----------------------
	private PopupWindowShare sharePopupWindow;
	/**
	 * onCreate sets this to the device IMEI. It is substituted into URLs and used in the push
	 * alias.
	 */
	private String wxId = "";
	private int selectType = 1; // 默认选择第一个tab
	/**
	 * Copied from the user record after login. It becomes the uid in the member page URL and in
	 * the barcode request.
	 */
	private int uId = 0;
	/**
	 * Set true by a first-tab click and false by a second-tab click, then passed to each new
	 * GoActionFragment.
	 */
	private boolean isMhego = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// findView must run before anything else here, because showMessage and setCategory below
		// touch the views it looks up.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home);
		findView();
		mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", this);
		mScreenWidth = HAndroid.getScreenWidth(this);
		mScreenHeight = HAndroid.getScreenHeight(this);
		// ------------------------- 微信分享 ------------------------------------
		String wx_appId = UmengShareUtil.getWX_APPID(HomeActivity.this);
		api = WXAPIFactory.createWXAPI(HomeActivity.this, wx_appId);
		api.registerApp(wx_appId);
		// wxId and channel must be set before ReplaceHttpUrl, because both values are substituted
		// into the main URL.
		wxId = HAndroid.getDeviceImei(this);
		channel = JPushUtils.getCHANNEL(this);
		// --------------------- end -----------------------------------------------
		String oldUrl = UserSP.getMainUrl(this);
		ReplaceHttpUrl(oldUrl);
		m_url[0] = mUrl;
		registerMessageReceiver();
		dbPush = new DBPushMsg(this);
		int dbUnread = dbPush.getUnreadCount();
		// The stored unread count goes in as an assignment, which can only raise the in-memory
		// badge count.
		showMessage(MESSAGE_ASSAGNMENT, dbUnread);
		// titlePopup must exist before setCategory and initPopData use it.
		titlePopup = new TitlePopup(HomeActivity.this, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		titlePopup.setAnimationStyle(R.style.top_pop_style);
		setCategory(1);
		initPopData();
		// Starts the login and menu requests. Their results arrive later through handleResult, so
		// the menus and user type are not ready yet when onCreate returns.
		initLoginData();
		checkAppVersion();
		// Item positions follow the add order in initPopData. For user type 1, a "release product"
		// item sits at index 3 and shifts every later item down by one. For example, position 4
		// opens the camera for type 1 but photo printing for other users. Positions 9 and 10 exist
		// only in the 11-item type 1 list; other users get 9 items, indexed 0 to 8.
		titlePopup.setItemOnClickListener(new TitlePopup.OnItemOnClickListener() {
			@Override
			public void onItemClick(ActionItem item, int position) {
				// The user is read at click time, so the login result has already been applied if
				// it has arrived.
				UserEntity user = UserSP.getUserInfo(HomeActivity.this);
				switch (position) {
				case 0:
				case 1:
					shareToWx(position);
					break;
				case 2:
					showSharePopView();
					break;
				case 3:
					if (user.getUserType() == 1) {
						Intent intent = new Intent(HomeActivity.this, ReleaseActivity.class);
						intent.putExtra("uid", user.getuId());
						startActivity(intent);
					} else {
						Intent intent = new Intent(HomeActivity.this, CameraActivity.class);
						startActivity(intent);
					}
					break;
				case 4:
					if (user.getUserType() == 1) {
						Intent intent = new Intent(HomeActivity.this, CameraActivity.class);
						startActivity(intent);
					} else {
						Intent intent = new Intent(HomeActivity.this, PrintPhotoActivity.class);
						startActivity(intent);
					}
					break;
				case 5:
					if (user.getUserType() == 1) {
						Intent intent = new Intent(HomeActivity.this, PrintPhotoActivity.class);
						startActivity(intent);
					} else {
						Intent intent = new Intent(HomeActivity.this, ShakeActivity.class);
						startActivity(intent);
					}
					break;
				case 6:
					if (user.getUserType() == 1) {
						Intent intent = new Intent(HomeActivity.this, ShakeActivity.class);
						startActivity(intent);
					} else {
						Intent intent = new Intent(HomeActivity.this, HappyDayActivity.class);
						startActivity(intent);
					}
					break;
				case 7:
					if (user.getUserType() == 1) {
						Intent intent = new Intent(HomeActivity.this, HappyDayActivity.class);
						startActivity(intent);
					} else {
						Intent intent = new Intent(HomeActivity.this, GameCenterActivity.class);
						startActivity(intent);
					}
					break;
				case 8:
					if (user.getUserType() == 1) {
						Intent intent = new Intent(HomeActivity.this, GameCenterActivity.class);
						startActivity(intent);
					} else {
						Intent intent = new Intent(HomeActivity.this, AboutWeActivity.class);
						startActivity(intent);
					}
					break;
				case 9:
					Intent intent = new Intent(HomeActivity.this, AboutWeActivity.class);
					startActivity(intent);
					break;
				case 10:
					startActivity(new Intent(HomeActivity.this, SendMsgActivity.class));
					break;
				}
			}
		});
	}

	/**
	 * Looks up the views and wires the listeners. The first tab listens on its container
	 * layout_button1, while btn_1 only carries the tab text and its URL tag.
	 */
	public void findView() {
		progressLoad = (ProgressBar) findViewById(R.id.progress_load);
		tv_title = (TextView) findViewById(R.id.tv_title);
		btn_back = (Button) findViewById(R.id.btn_back);
		layoutLeft = (RelativeLayout) findViewById(R.id.layoutLeft);
		layoutRight = (RelativeLayout) findViewById(R.id.layoutRight);
		iv_home = (ImageView) findViewById(R.id.iv_home);
		iv_temp = (ImageView) findViewById(R.id.iv_temp);
		tv_unread_msg = (TextView) findViewById(R.id.tv_unread_msg);
		layout_button1 = (LinearLayout) findViewById(R.id.layout_button1);

		btn_1 = (Button) findViewById(R.id.button1);
		btn_2 = (Button) findViewById(R.id.button2);
		btn_3 = (Button) findViewById(R.id.button3);
		tab_widget_view = (LinearLayout) findViewById(R.id.web_tab_widget_view);
		layout_root = (RelativeLayout) findViewById(R.id.layout_root);
		// The menu list is inflated once here and reused as the content of the single submenu
		// popup window.
		mMenuView = LayoutInflater.from(this).inflate(R.layout.view_tab_menu_list, null);
		mMenuListView = (ListView) mMenuView.findViewById(R.id.menu_pop_list);

		btn_back.setOnClickListener(this);
		layoutLeft.setOnClickListener(this);
		layoutRight.setOnClickListener(this);
		layout_button1.setOnClickListener(this);
		btn_2.setOnClickListener(this);
		btn_3.setOnClickListener(this);
		tab_widget_view.setVisibility(View.VISIBLE);
		mMenuListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// menuFlag holds the id of the tab clicked just before the popup opened, which
				// selects the map the row index applies to.
				switch (menuFlag) {
				case R.id.layout_button1:
					ShowMenuPop(mMenu1, position);
					break;
				case R.id.button2:
					ShowMenuPop(mMenu2, position);
					break;
				case R.id.button3:
					ShowMenuPop(mMenu3, position);
					break;
				}
			}

			// Closes the popup, then routes on the row's URL. Fixed tokens such as "book", "1",
			// "gxtw", "sssd", "game" and "vip_m" open native screens, "wecaht" does nothing, and
			// any other value is treated as a web address.
			private void ShowMenuPop(Map<Integer, List<MenuEntity>> mMap, int position) {
				mMenuPopupWindow.dismiss();
				// position indexes the list stored under mKey, which is the same list
				// showPopupWindow handed to the adapter, so rows and entries line up.
				String oldUrl = mMap.get(mKey).get(position).getUrl();
				if ("book".equals(oldUrl)) {
					Intent intent = new Intent(HomeActivity.this, BookMarketActivity.class);
					startActivity(intent);
				} else if ("1".equals(oldUrl)) {
					Intent intent = new Intent(HomeActivity.this, PrintPhotoActivity.class);
					startActivity(intent);
				} else if ("gxtw".equals(oldUrl)) {
					// 搞笑图文
					Intent intent = new Intent(HomeActivity.this, HappyDayActivity.class);
					startActivity(intent);
				} else if ("sssd".equals(oldUrl)) {
					// 首饰试戴
					Intent intent = new Intent(HomeActivity.this, CameraActivity.class);
					startActivity(intent);
				} else if ("game".equals(oldUrl)) {
					// 游戏中心
					Intent intent = new Intent(HomeActivity.this, GameCenterActivity.class);
					startActivity(intent);
				} else if ("vip_m".equals(oldUrl)) {
					// Builds the member page URL from channel, wxId and uId, and opens it without
					// caching.
					String url = "http://vip.shop.example/hylist.aspx?cid=" + channel + "&wxid=" + wxId + "&uid=" + uId
							+ "&s=1";
					Intent mIntent = new Intent(HomeActivity.this, DisplayActivity.class);
					mIntent.putExtra("url", url);
					mIntent.putExtra("title", "会员管理");
					mIntent.putExtra("isCache", false);
					startActivity(mIntent);
				} else if ("wecaht".equals(oldUrl)) {
					// 微信拉粉
				} else {
					// ReplaceHttpUrl fills mUrl. A URL containing "mfyao.aspx" past index 0 opens
					// the native shake screen; any other URL opens the web fragment with the new
					// mUrl.
					ReplaceHttpUrl(oldUrl);
					if (mUrl.indexOf("mfyao.aspx") > 0) {
						Intent intent = new Intent(HomeActivity.this, ShakeActivity.class);
						startActivity(intent);
					} else {
						setCategory(2);
					}
				}
			}
		});
		tv_title.setOnLongClickListener(new OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				HAndroid.copyContent(mUrl, HomeActivity.this, null);
				// Returning false leaves the long click unconsumed after copying the current mUrl.
				return false;
			}
		});
	}

	protected void replaceFragment(int viewId, Fragment fragment) {
		FragmentManager fragmentManager = getSupportFragmentManager();
		// commitAllowingStateLoss lets replacements that come from network callbacks or broadcasts
		// go through even after onSaveInstanceState, instead of throwing; the fragment state may
		// then be lost.
		fragmentManager.beginTransaction().replace(viewId, fragment).commitAllowingStateLoss();
	}

	/**
	 * 根据标识获得选项
	 * 
	 * @param type
	 *            按钮标识 1首页 2菜单页 3刷新首页
	 */
	public void setCategory(int type) {
		// Types 1 and 3 both show the feed and reuse one FeedsFragment. Only type 3 sets isFirst
		// to true on an existing instance.
		if (type == 1 || type == 3) {
			selectType = 1;
			// 首页
			if (mContentFragment == null) {
				mContentFragment = FeedsFragment.newInstance(false);
			} else {
				if (type == 3) {
					mContentFragment.isFirst = true;
				} else {
					mContentFragment.isFirst = false;
				}
			}
			replaceFragment(R.id.content_frame, mContentFragment);
			progressLoad.setVisibility(View.GONE);
			// Reloads the stored main URL into mUrl, so that a share made from the feed links to
			// the home page rather than the last web page.
			String oldUrl = UserSP.getMainUrl(HomeActivity.this);
			ReplaceHttpUrl(oldUrl);
			// Clears the images collected by the last web page, so that shareToWx cannot pick a
			// stale image.
			if (mGoActionFragment != null && mGoActionFragment.webAppJs.mImgUrl.size() > 0) {
				mGoActionFragment.webAppJs.mImgUrl.clear();
			}
		} else {
			// Type 2 builds a new GoActionFragment from the current mUrl, so callers must set mUrl
			// before calling setCategory(2).
			selectType = 2;
			// 菜单
			mGoActionFragment = GoActionFragment.newInstance(mUrl, isMhego);
			replaceFragment(R.id.content_frame, mGoActionFragment);
		}
	}

	/**
	 * 显示底部菜单栏
	 * 
	 * @param menuResult
	 */
	private void LoadAlllMenu(MenuParser.MenuResult menuResult) {
		// A null or failed result leaves the old maps untouched. A successful result with an empty
		// list leaves all three maps empty, because they are reset before the empty check.
		if (menuResult != null && menuResult.isSuccess()) {
			mMenu1 = new LinkedHashMap<Integer, List<MenuEntity>>();
			mMenu2 = new LinkedHashMap<Integer, List<MenuEntity>>();
			mMenu3 = new LinkedHashMap<Integer, List<MenuEntity>>();
			if (menuResult.getListMenu() == null || menuResult.getListMenu().size() <= 0) {
				return;
			}
			int key1 = 0;
			int key2 = 0;
			int key3 = 0;
			// First pass: each top-level entry (node 0) claims the next free tab in order, so the
			// first three fill tabs 1 to 3 and any later ones are ignored. Each entry's ID is
			// recorded as that tab's key for the second pass.
			for (MenuEntity menu : menuResult.getListMenu()) {
				if (menu.getNode() == 0) {
					List<MenuEntity> list = new ArrayList<MenuEntity>();
					list.add(menu);
					if (mMenu1.size() == 0) {
						key1 = menu.getID();
						mMenu1.put(menu.getID(), list);
						btn_1.setText(menu.getName());
						btn_1.setTag(menu.getUrl());
					} else if (mMenu2.size() == 0) {
						key2 = menu.getID();
						mMenu2.put(menu.getID(), list);
						btn_2.setText(menu.getName());
						btn_2.setTag(menu.getUrl());
					} else if (mMenu3.size() == 0) {
						key3 = menu.getID();
						mMenu3.put(menu.getID(), list);
						btn_3.setText(menu.getName());
						btn_3.setTag(menu.getUrl());
						// A nameless third top-level entry hides the third tab.
						if (TextUtils.isEmpty(menu.getName())) {
							btn_3.setVisibility(View.GONE);
						}
					}
				}
			}
			List<MenuEntity> listM = new ArrayList<MenuEntity>();
			// Second pass: each entry is offered to all three tabs and joins a tab's list when its
			// node matches a key of that map. Exceptions are caught per entry, so one failing
			// entry does not stop the rest.
			for (MenuEntity menu : menuResult.getListMenu()) {
				try {
					listM = initMenuMap(key1, menu, mMenu1);
					mMenu1.put(mKey, listM);
					listM = initMenuMap(key2, menu, mMenu2);
					mMenu2.put(mKey, listM);
					listM = initMenuMap(key3, menu, mMenu3);
					mMenu3.put(mKey, listM);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// The flag is read from preferences written by NetBarCodeThread, which starts only
			// after login succeeds. It holds whatever value is stored when the menu response
			// arrives.
			boolean isCYe = UserSP.isCYe(HomeActivity.this);
			if (isCYe && mMenu3.get(mKey) != null) {
				List<MenuEntity> list3 = mMenu3.get(mKey);
				MenuEntity mBook = new MenuEntity();
				mBook.setName("会员管理");
				mBook.setUrl("vip_m");
				// These two entries are appended after the children. The later remove(0) therefore
				// drops the top-level entry, not them.
				list3.add(mBook);
				mMenu3.put(mKey, list3);
				List<MenuEntity> list31 = mMenu3.get(mKey);
				MenuEntity mBook1 = new MenuEntity();
				mBook1.setName("微信拉粉");
				mBook1.setUrl("wecaht");
				list31.add(mBook1);
				mMenu3.put(mKey, list31);
			}
			// 默认移除第一项的记录
			if (mMenu1.get(mKey) != null) {
				// The list still starts with the tab's own top-level entry (see initMenuMap).
				// Removing index 0 leaves only the children, and the background then shows whether
				// a submenu remains.
				mMenu1.get(mKey).remove(0);
			}
			if (mMenu1.get(mKey) != null && mMenu1.get(mKey).size() > 0) {
				layout_button1.setBackgroundResource(R.drawable.btn_tab_more);
				iv_home.setVisibility(View.GONE);
			} else {
				layout_button1.setBackgroundResource(R.drawable.btn_tab_one);
				iv_home.setVisibility(View.VISIBLE);
			}
			// 下面的移除第一项
			if (mMenu2.get(mKey) != null) {
				mMenu2.get(mKey).remove(0);
			}
			if (mMenu2.get(mKey) != null && mMenu2.get(mKey).size() > 0) {
				btn_2.setBackgroundResource(R.drawable.btn_tab_more);
			} else {
				btn_2.setBackgroundResource(R.drawable.btn_tab_one);
			}
			// The third tab is handled only when its list is non-empty; otherwise the tab is
			// hidden. Saving the first tab's URL as the main URL also happens only inside this
			// branch.
			if (mMenu3.get(mKey) != null && mMenu3.get(mKey).size() > 0) {
				mMenu3.get(mKey).remove(0);
				if (mMenu3.get(mKey) != null && mMenu3.get(mKey).size() > 0) {
					btn_3.setBackgroundResource(R.drawable.btn_tab_more);
				} else {
					btn_3.setBackgroundResource(R.drawable.btn_tab_one);
				}
				String url = btn_1.getTag() + "";
				if (!TextUtils.isEmpty(url)) {
					UserSP.updateMainUrl(HomeActivity.this, url);
					// mUrl is refreshed only while the feed is showing, so an open web page keeps
					// its own URL.
					if (selectType == 1) {
						// 首次启动时主页地址此时才有，分享首页要用它
						ReplaceHttpUrl(url);
						m_url[0] = mUrl;
					}
				}
			} else {
				btn_3.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Returns the list stored under key, with menu appended when its node equals any key in the
	 * map. Because the caller stores the same list object under mKey, both keys share one list.
	 * Example: tab 1 has key 5 with [A]; an entry D with node 5 yields [A, D], stored under 5 and
	 * under mKey.
	 */
	private List<MenuEntity> initMenuMap(int key, MenuEntity menu, Map<Integer, List<MenuEntity>> map) {
		List<MenuEntity> list = map.get(key);
		for (Entry<Integer, List<MenuEntity>> entry : map.entrySet()) {
			if (menu.getNode() == entry.getKey()) {
				list.add(menu);
			}
		}
		return list;
	}

	/**
	 * 在底部菜单按钮上方弹出子菜单列表
	 * 
	 * @param viewRoot
	 * @param listM
	 */
	@SuppressLint("NewApi")
	private void showPopupWindow(View viewRoot, List<MenuEntity> listM) {
		// The adapter is rebuilt on every call. The window is created once, sized from the first
		// anchor's width plus 15 pixels, and reused at that width for later anchors.
		MenuPopAdapter adapter = new MenuPopAdapter(this, listM);
		mMenuListView.setAdapter(adapter);
		if (mMenuPopupWindow == null) {
			mMenuPopupWindow = new PopupWindow(mMenuView, viewRoot.getWidth() + 15, LayoutParams.WRAP_CONTENT, true);
			mMenuPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			// 动画效果
			mMenuPopupWindow.setAnimationStyle(R.style.MenuBottom);
		}
		// A click on a tab while its popup is open closes it, so each tab click toggles the popup.
		if (mMenuPopupWindow.isShowing()) {
			mMenuPopupWindow.dismiss();
		} else {
			mMenuPopupWindow.setOutsideTouchable(true);
			mMenuPopupWindow.setFocusable(true);
			// -------转换点------------
			int offY = HAndroid.dp2px(HomeActivity.this, 3);
			int offX = -offY;
			if (viewRoot.getId() == R.id.layout_button1)
				offX = offY;
			// -------------转换结束---------
			// 显示位置
			mMenuPopupWindow.showAsDropDown(viewRoot, offX, offY);
			mMenuPopupWindow.setOnDismissListener(new OnDismissListener() {

				@Override
				public void onDismiss() {

				}
			});
		}
	}

	@Override
	public void onClick(View v) {
		// Every click, including back and the title buttons, overwrites menuFlag. Only tab clicks
		// open the popup whose rows read it.
		menuFlag = v.getId();
		switch (v.getId()) {
		case R.id.btn_back:
			// Back steps through the web page history while there is any. Otherwise it returns to
			// the feed and restores the left button.
			if (mGoActionFragment != null) {
				if (mGoActionFragment.isCanGoBack()) {
					mGoActionFragment.webview.goBack();
				} else {
					layoutLeft.setVisibility(View.VISIBLE);
					btn_back.setVisibility(View.GONE);
					setCategory(1);
				}
			} else {
				layoutLeft.setVisibility(View.VISIBLE);
				btn_back.setVisibility(View.GONE);
				setCategory(1);
			}
			break;
		case R.id.layoutLeft:
			Intent intent = new Intent(HomeActivity.this, SystemInfoActivity.class);
			intent.putExtra("isBack", true);
			startActivity(intent);
			break;
		case R.id.layoutRight:
			// Shows the title popup, then caches the QR bitmap once at the same path
			// showSharePopView reads. Any exception is ignored, so the popup still shows.
			titlePopup.show(v);
			try {
				String savePath = PathUtil.CACHE_IMAGE_SHARED + "zhubaqcode.jpg";
				File file = new File(savePath);
				if (!file.exists()) {
					Bitmap bitmap = HAndroid.getCodeBitmap(HomeActivity.this);
					if (bitmap != null)
						HImage.saveBitmap(bitmap, savePath, "jpg");
				}
			} catch (Exception e) {
			}
			break;
		case R.id.layout_button1:
			isMhego = true;
			layoutLeft.setVisibility(View.GONE);
			// Clears the web history when the first tab is clicked while a web page is showing, so
			// that back does not return to pages from other tabs.
			if (mGoActionFragment != null && selectType == 2) {
				mGoActionFragment.webview.clearHistory();
			}
			// checkHttp makes sure mUrl carries a scheme before any path below may build a web
			// fragment from it.
			checkHttp();
			ClickBtnMenu(v, mMenu1, btn_1);
			break;
		case R.id.button2:
			isMhego = false;
			layoutLeft.setVisibility(View.VISIBLE);
			checkHttp();
			ClickBtnMenu(v, mMenu2, btn_2);
			break;
		case R.id.button3:
			checkHttp();
			ClickBtnMenu(v, mMenu3, btn_3);
			break;
		}
	}

	/**
	 * A tab with a submenu opens the popup. Without one, the first tab (its button id is button1
	 * and its tag holds the URL) opens its URL in the web fragment, and the other tabs fall back
	 * to the feed.
	 */
	private void ClickBtnMenu(View v, Map<Integer, List<MenuEntity>> mMap, Button mBtn) {
		if (mMap.get(mKey) != null && mMap.get(mKey).size() > 0) {
			showPopupWindow(v, mMap.get(mKey));
		} else {
			if (mBtn.getId() == R.id.button2) {
				layoutLeft.setVisibility(View.VISIBLE);
				btn_back.setVisibility(View.GONE);
			}
			if (mBtn.getId() == R.id.button1 && btn_1.getTag() != null) {
				String oldUrl = btn_1.getTag().toString();
				ReplaceHttpUrl(oldUrl);
				setCategory(2);
			} else {
				setCategory(1);
			}
		}
	}

	// -------------- 分享到微信 --------------------------------
	public void shareToWx(int position) {
		UserEntity user = UserSP.getUserInfo(HomeActivity.this);
		// By default the thumbnail is the user logo with isLogo "1". On detail.aspx, xueyuan.aspx
		// or xy_detail.aspx pages that have collected images, the first image is used instead with
		// isLogo "0".
		String shareImgUrl = user.getLogoUrl();
		String isLogo = "1";
		if (mUrl.contains("detail.aspx") && mGoActionFragment != null
				&& mGoActionFragment.webAppJs.mImgUrl.size() > 0) {
			shareImgUrl = mGoActionFragment.webAppJs.mImgUrl.get(0);
			isLogo = "0";
		}
		if ((mUrl.indexOf("xueyuan.aspx") > 0 || mUrl.indexOf("xy_detail.aspx") > 0) && mGoActionFragment != null
				&& mGoActionFragment.webAppJs.mImgUrl.size() > 0) {
			shareImgUrl = mGoActionFragment.webAppJs.mImgUrl.get(0);
			isLogo = "0";
		}
		// The task reads its arguments by index: 0 is the image URL, 1 is the position, 2 is the
		// isLogo flag.
		new WXImgUrlThread(mHandler).execute(shareImgUrl, String.valueOf(position), isLogo);
	}

	/**
	 * Starts the login request, queues the push tag (the channel) and alias (channel and wxId
	 * joined by an underscore, for example "10000_" followed by the IMEI), then starts the menu
	 * request.
	 */
	private void initLoginData() {
		try {
			new NetThread(mHandler).execute();
			setTag(channel);
			String alias = channel + "_" + wxId;
			setAlias(alias);
			new NetMenuThread(mHandler).execute();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void initPopData() {
		// 弹窗数量,需根据实际情况动态改变
		titlePopup.cleanAction();
		titlePopup.addAction(new ActionItem(this, " 分享给好友", R.drawable.share_friend));
		titlePopup.addAction(new ActionItem(this, "分享朋友圈", R.drawable.friends));
		titlePopup.addAction(new ActionItem(this, "推广店面APP", R.drawable.barcode_icon));
		UserEntity user = UserSP.getUserInfo(HomeActivity.this);
		if (user.getUserType() == 1) {
			titlePopup.addAction(new ActionItem(this, "发布产品", R.drawable.send_product));
		}
		titlePopup.addAction(new ActionItem(this, "首饰试戴", R.drawable.ring_icon));
		titlePopup.addAction(new ActionItem(this, "打印照片", R.drawable.phote));
		titlePopup.addAction(new ActionItem(this, "免费摇奖", R.drawable.shake_gift_btn_bg));
		titlePopup.addAction(new ActionItem(this, "搞笑图文", R.drawable.laugh_icon));
		titlePopup.addAction(new ActionItem(this, "游戏中心", R.drawable.game_icon));
		titlePopup.addAction(new ActionItem(this, "关于我们", R.drawable.app_logo_gray));
		if (user.getUserType() == 1) {
			titlePopup.addAction(new ActionItem(this, "推送消息", R.drawable.send_msg));
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Dismisses the title popup on any touch that reaches the activity rather than a view.
		titlePopup.dismiss();
		return super.onTouchEvent(event);
	}

	public class MessageReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// A URL extra takes priority: mUrl is set as received, without ReplaceHttpUrl, and
			// only type MESSAGE_CATEGROY also opens the web fragment. Without a URL, the type and
			// unread count go to showMessage.
			if (MESSAGE_RECEIVED_ACTION.equals(intent.getAction())) {
				String url = intent.getStringExtra("url");
				int type = intent.getIntExtra("type", 0);
				if (!TextUtils.isEmpty(url)) {
					mUrl = url;
					if (type == MESSAGE_CATEGROY)
						setCategory(2);
				} else {
					int unread = intent.getIntExtra("unreadCount", 0);
					showMessage(type, unread);
				}
			}
		}

	}

	public void registerMessageReceiver() {

		// onDestroy unregisters this receiver.
		mMessageReceiver = new MessageReceiver();
		IntentFilter filter = new IntentFilter();
		// The high priority places this receiver first among receivers of ordered broadcasts for
		// this action.
		filter.setPriority(1000);
		filter.addAction(MESSAGE_RECEIVED_ACTION);
		// 只收本应用发出的广播（此标志API 33起才有）
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(mMessageReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(mMessageReceiver, filter);
		}
	}

	public void showMessage(int type, int count) {
		// Assignment only raises the count: 3 arriving while unreadCount is 5 keeps 5. Add and
		// subtract ignore count and step by one, with subtract floored at 0. The category types
		// change screens instead. The badge is then redrawn for every type, and hidden when the
		// count is 0.
		if (type == MESSAGE_ASSAGNMENT) {
			if (count > unreadCount)
				unreadCount = count;
		} else if (type == MESSAGE_ADD) {
			unreadCount++;
		} else if (type == MESSAGE_SUBTRACT) {
			unreadCount--;
			if (unreadCount < 0)
				unreadCount = 0;
		} else if (type == MESSAGE_CATEGROY) {
			layoutLeft.setVisibility(View.VISIBLE);
			btn_back.setVisibility(View.GONE);
			setCategory(1);
		} else if (type == MESSAGE_CATEGROY_REFRESH) {
			layoutLeft.setVisibility(View.VISIBLE);
			btn_back.setVisibility(View.GONE);
			setCategory(3);
			// Refreshing the feed also repeats the login request, so the user data is reloaded
			// with it.
			new NetThread(mHandler).execute();
		}else if (type == BROAD_CAST_GROUP_RELEASE_PRODUCT_FAIL) {
			HToast.showLongText(HomeActivity.this, "发布产品失败");
		}
		Log.d(TAG, "[MyReceiver] unreadCount - " + unreadCount);
		if (tv_unread_msg != null) {
			if (unreadCount > 0) {
				tv_unread_msg.setText("" + unreadCount);
				tv_unread_msg.setVisibility(View.VISIBLE);
			} else
				tv_unread_msg.setVisibility(View.INVISIBLE);
		}
	}

	private void ReplaceHttpUrl(String oldUrl) {
		// If reading the user fails, mobile stays empty and the substitution still runs. checkHttp
		// then adds a scheme if the result lacks one.
		String mobile = "";
		try {
			UserEntity user = UserSP.getUserInfo(HomeActivity.this);
			if (!TextUtils.isEmpty(user.getUserMobile())) {
				mobile = user.getUserMobile();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		mUrl = HAndroid.getReplaceUrl(oldUrl, mobile, wxId, channel);
		checkHttp();
	}

	private String checkHttp() {
		if (!mUrl.toLowerCase().startsWith("http://") && !mUrl.toLowerCase().startsWith("https://")) {
			mUrl = "http://" + mUrl;
		}
		return mUrl;
	}

	/**
	 * 检测新版本
	 */
	private void checkAppVersion() {
		new UpdateAppThread(mHandler).execute();
	}

	/**
	 * 升级后台更新
	 * 
	 * @param url
	 */
	private void updateAppInBackground(String url) {
		// Hands the download URL to UpdateService and returns at once with a toast.
		Intent intent = new Intent(HomeActivity.this, UpdateService.class);
		intent.putExtra("url", url);
		startService(intent);
		HToast.showShortText(HomeActivity.this, "后台更新中..");
	}

	private void showUpdateDialog(final String url) {
		String netType = NetUtil.getNetType(HomeActivity.this);
		String title = "更新提示！";
		// The message includes the current network type, so the user can decide before downloading
		// over mobile data. Cancel does nothing.
		String message = "有新的版本更新，是否要现在更新(" + netType + ")？";
		String confirm = "立即更新";
		String cancel = "取消";
		AlertDialogUtils.OnDialogListener listener = new OnDialogListener() {

			@Override
			public void onConfirm() {
				updateAppInBackground(url);
			}

			@Override
			public void onCancel() {
			}
		};
		AlertDialogUtils.show(HomeActivity.this, title, message, confirm, cancel, listener);
	}

	@SuppressWarnings("unused")
	private class NetThread extends NetAsyncTask {
		LoginWebParser.LoginWebResult loginResult = null;

		public NetThread(Handler uiHandler) {
			super(uiHandler);
		}

		@Override
		protected String handleNetworkProcess(String... args) throws Exception {
			Map<String, String> params = new RequestParams(HomeActivity.this).getLoginWebParams(
					mScreenWidth + "_" + mScreenHeight, channel);
			loginResult = (LoginWebParser.LoginWebResult) httptask.getRequestbyPOST(Function.WEB_LOGIN, params);
			// Returns "0" when a result object came back and "1" otherwise. handleResult reads the
			// loginResult field set here.
			return loginResult != null ? "0" : "1";
		}

		@Override
		protected void handlePreExecute() {

		}

		@Override
		protected void handleResult() {
			// The user record is updated only on success with a non-empty mobile number. After
			// that, the main URL is rebuilt with the new mobile and the title popup is rebuilt for
			// the new user type.
			if (loginResult != null && loginResult.isSuccess() && loginResult.getLogin() != null) {
				UserEntity user = UserSP.getUserInfo(HomeActivity.this);
				if (!TextUtils.isEmpty(loginResult.getLogin().getMobile())) {
					user.setUserType(loginResult.getLogin().getUserFlag());
					user.setuId(loginResult.getLogin().getUid());
					user.setUserMobile(loginResult.getLogin().getMobile());
					String welcomUrl = loginResult.getLogin().getWelcomUrl();
					user.setBgUrl(welcomUrl);
					user.setLogoUrl(loginResult.getLogin().getLogoUrl());
					user.setProvince(loginResult.getLogin().getCompany());
					user.setCity(channel);
					user.setFRWMurl(loginResult.getLogin().getFRWMurl());// 更换店面二维码
					user.setFPhone(loginResult.getLogin().getMyPhone());
					UserSP.replaceUserInfo(HomeActivity.this, user);
					String oldUrl = UserSP.getMainUrl(HomeActivity.this);
					ReplaceHttpUrl(oldUrl);
					m_url[0] = mUrl;
					initPopData();// 按用户类型更新弹出菜单
					String savePath = PathUtil.CACHE_IMAGE_SHARED + "zhubaqcode.jpg";
					File file = new File(savePath);
					// The QR image is cached only when a QR URL is known and no cached file exists
					// yet.
					if (!TextUtils.isEmpty(user.getFRWMurl()) && !file.exists()) {
						ImageLoaderUtil.loadImageAsync("MainActivity", iv_temp, user.getFRWMurl(), PathUtil.CACHE_IMG,
								getResources().getDrawable(R.drawable.logo), 0);
						Bitmap bitmap = HAndroid.getCodeBitmap(HomeActivity.this);
						if (bitmap != null)
							HImage.saveBitmap(bitmap, savePath, "jpg");
					}
				}
				// This runs for any successful login, even without a mobile number, so uId falls
				// back to the id already stored for the user before the barcode request starts.
				uId = user.getuId();
				userid = user.getuId();
				new NetBarCodeThread(mHandler).execute();
			}
		}
	}

	@SuppressWarnings("unused")
	private class NetBarCodeThread extends NetAsyncTask {
		WeChatParser.WeChatResult result = null;

		public NetBarCodeThread(Handler uiHandler) {
			super(uiHandler);
		}

		@Override
		protected String handleNetworkProcess(String... args) throws Exception {
			Map<String, String> params = new RequestParams(HomeActivity.this).getBarCodeParams(uId, channel);
			result = (WeChatParser.WeChatResult) httptask.getRequestbyPOST(Function.WECHAT, params);
			return result != null ? "0" : "1";
		}

		@Override
		protected void handlePreExecute() {

		}

		@Override
		protected void handleResult() {
			if (result != null) {
				// isCYe stores the request's success flag and later decides whether LoadAlllMenu
				// adds the two extra third-tab entries. The QR URLs are saved only when non-empty,
				// so an empty value keeps the stored one.
				UserSP.updateInfoBool(HomeActivity.this, "isCYe", result.isSuccess());
				if (!TextUtils.isEmpty(result.getPersonEwm())) {
					UserSP.updateInfoString(HomeActivity.this, "PersonWMurl", result.getPersonEwm());
				}
				if (!TextUtils.isEmpty(result.getTuiGEwm())) {
					UserSP.updateInfoString(HomeActivity.this, "TGWMurl", result.getTuiGEwm());
				}
			}
		}
	}

	@SuppressWarnings("unused")
	private class NetMenuThread extends NetAsyncTask {
		MenuParser.MenuResult menuResult;

		public NetMenuThread(Handler uiHandler) {
			super(uiHandler);
		}

		@Override
		protected String handleNetworkProcess(String... args) throws Exception {
			Map<String, String> params = new RequestParams(HomeActivity.this).getWebMenuParams(channel);
			menuResult = (MenuParser.MenuResult) httptask.getRequestbyPOST(HomeActivity.this, Function.GET_MENU,
					params);
			return menuResult != null ? "0" : "1";
		}

		@Override
		protected void handlePreExecute() {

		}

		@Override
		protected void handleResult() {

			// A null result is passed on as well; LoadAlllMenu ignores it.
			LoadAlllMenu(menuResult);
		}
	}

	// 微信分享时，获取分享缩略图并发送网页消息
	private class WXImgUrlThread extends NetAsyncTask {
		Bitmap bmp, thumbBmp;
		int position = 0;
		int isLogo = 1;
		WXMediaMessage msg;

		public WXImgUrlThread(Handler uiHandler) {
			super(uiHandler);
			// NetAsyncTask receives dialog id 0 from this constructor.
			this.setDialogId(0);
		}

		@Override
		protected String handleNetworkProcess(String... args) throws Exception {
			String url = args[0];
			try {
				position = Integer.valueOf(args[1]);
				isLogo = Integer.valueOf(args[2]);
				WXWebpageObject webpage = new WXWebpageObject();
				String shareurl = mUrl;
				// On the gnsite.aspx and my_info.aspx pages, the home URL snapshot is shared
				// instead of the current page.
				if (mUrl.indexOf("gnsite.aspx") > 0 || mUrl.indexOf("my_info.aspx") > 0) {
					shareurl = m_url[0];
				}
				// If "cid" does not appear after index 0, the channel parameters are appended,
				// starting with "?" or "&" depending on whether the URL already has a query.
				if (shareurl.indexOf("cid") <= 0) {
					if (shareurl.contains("?")) {
						shareurl += "&cid=" + channel + "&from＝1&isappinstalled＝" + channel;
					} else {
						shareurl += "?cid=" + channel + "&from＝1&isappinstalled＝" + channel;
					}
				}
				webpage.webpageUrl = shareurl;
				msg = new WXMediaMessage(webpage);
				if (!TextUtils.isEmpty(url)) {
					// A cached copy is looked up by the MD5 of the image URL under CACHE_IMG. Only
					// on a miss is the image downloaded.
					String localPath = PathUtil.CACHE_IMG + MD5.md5(url);
					File file = new File(localPath);
					if (file.exists()) {
						bmp = BitmapFactory.decodeFile(localPath);
					} else {
						bmp = BitmapFactory.decodeStream(new URL(url).openStream());
					}
				}
				if (bmp == null) {
					bmp = BitmapFactory.decodeResource(getResources(), R.drawable.icon_logo_txt);
				}
				// Any source image, or the bundled logo when nothing decoded, is scaled to 140 by
				// 140 pixels before encoding. isLogo picks the byte conversion.
				thumbBmp = Bitmap.createScaledBitmap(bmp, 140, 140, true);
				if (isLogo == 1) {
					msg.thumbData = HImage.getBitMapByte(thumbBmp);
				} else {
					msg.thumbData = HImage.bmpToByteArray(thumbBmp, true);
				}
				if (bmp != null)
					bmp.recycle();
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			// Returns "suc" even when a URL or IO error was caught. In that case thumbData may be
			// missing, or msg may not have been built.
			return "suc";
		}

		@Override
		protected void handlePreExecute() {

		}

		@Override
		protected void handleResult() {
			String strTitle = "，手机珠宝店，买珠宝更方便！";
			String webviewTitle = null;
			// The web page title is used only while a web page is showing, with the app name as
			// fallback. Logo shares add the slogan to the description.
			if (mGoActionFragment != null && selectType == 2) {
				webviewTitle = mGoActionFragment.webview.getTitle();
			}
			if (TextUtils.isEmpty(webviewTitle)) {
				webviewTitle = getResources().getString(R.string.app_name);
			}
			msg.title = webviewTitle;
			msg.description = isLogo == 0 ? webviewTitle + "" : webviewTitle + strTitle;
			SendMessageToWX.Req req = new SendMessageToWX.Req();
			req.transaction = HAndroid.buildTransaction("webpage");
			req.message = msg;
			// Position 1 posts to the WeChat timeline; any other position sends to a chat.
			req.scene = position == 1 ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
			api.sendReq(req);
		}
	}

	// 检查版本更新
	private class UpdateAppThread extends NetAsyncTask {
		AppUpdateResult appUpdateResult;

		public UpdateAppThread(Handler uiHandler) {
			super(uiHandler);
			this.setDialogId(0);
		}

		@Override
		protected String handleNetworkProcess(String... args) throws Exception {
			List<String[]> params = new ArrayList<String[]>();
			// The request sends the type "2", the current version code and the channel.
			params.add(new String[] { "mType", "2" });
			params.add(new String[] { "verId", String.valueOf(HAndroid.getVerCode(HomeActivity.this)) });
			params.add(new String[] { "cid", channel });
			appUpdateResult = (AppUpdateResult) httptask.getRequestbyPOST(Function.APP_UPDATE, params);
			return appUpdateResult != null ? "0" : "1";
		}

		@Override
		protected void handlePreExecute() {

		}

		@Override
		protected void handleResult() {
			if (appUpdateResult != null) {
				// The result is saved before the check. A successful result means a newer version
				// is available and opens the update dialog.
				AppSP.replaceAppInfo(HomeActivity.this, appUpdateResult);
				if (appUpdateResult.isSuccess()) {
					showUpdateDialog(appUpdateResult.getUrl());
				} else {
					Log.d("app update", "当前已是最新版本");
				}
			}
		}

	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean isDispatch = true;
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			// While a web page is showing, back returns to the feed instead of counting toward
			// exit.
			if (selectType == 2) {
				layoutLeft.setVisibility(View.VISIBLE);
				btn_back.setVisibility(View.GONE);
				setCategory(1);
				return isDispatch;
			}
			long currentTime = System.currentTimeMillis();
			// The first press, with touchTime at 0, always shows the toast and starts the window.
			// A second press within 2000ms exits; after 2500ms it only shows the toast again and
			// restarts the window.
			if ((currentTime - touchTime) >= waitTime) {
				Toast.makeText(HomeActivity.this, R.string.common_repeat_exit, Toast.LENGTH_SHORT).show();
				touchTime = currentTime;
			} else {
				// 结束该程序相关到activity
				InitApplication.getInstance().finishActivity();
				System.exit(0);
			}
		} else {
			// Key-up events and keys other than back go to the default dispatch. A back key-down
			// never gets there, so onKeyDown does not see it.
			isDispatch = super.dispatchKeyEvent(event);
		}
		return isDispatch;
	}

	@Override
	protected void onDestroy() {
		// Unregisters the receiver registered in onCreate, so it does not outlive the activity.
		unregisterReceiver(mMessageReceiver);
		super.onDestroy();
	}

	/**
	 * This handler receives progress and toast messages from the async tasks, and the push alias
	 * and tag requests. Routing the JPush calls through it lets the callbacks retry by posting the
	 * same message with a delay.
	 */
	private final Handler mHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {
			case R.id.ui_show_dialog:
				break;
			case R.id.ui_dismiss_dialog:
				// Hides the global progress, the top progress bar and, while a web page is
				// showing, the fragment's loading overlay.
				HProgress.dismiss();
				progressLoad.setVisibility(View.GONE);
				if (selectType == 2 && mGoActionFragment != null) {
					mGoActionFragment.layout_loading.setVisibility(View.GONE);
				}
				break;
			case R.id.ui_show_text:
				HToast.showShortText(HomeActivity.this, msg.arg1);
				break;
			case MSG_SET_ALIAS:
				HLog.d(TAG, "Set alias in handler.");
				JPushInterface.setAliasAndTags(HomeActivity.this, (String) msg.obj, null, mAliasCallback);
				break;

			case MSG_SET_TAGS:
				HLog.d(TAG, "Set tags in handler.");
				JPushInterface.setAliasAndTags(HomeActivity.this, null, (Set<String>) msg.obj, mTagsCallback);
				break;
			case FINSH_REFRESH:
				break;
			case RELOGIN:
				break;
			default:
				HLog.i(TAG, "Unhandled msg - " + msg.what);
			}
		}
	};
	private final TagAliasCallback mAliasCallback = new TagAliasCallback() {

		@Override
		public void gotResult(int code, String alias, Set<String> tags) {
			String logs;
			switch (code) {
			// On code 6002, the same alias is posted again after 60000ms, but only when a network
			// connection exists; other failure codes are only logged.
			case 0:
				logs = "Set tag and alias success";
				HLog.i(TAG, logs);
				break;
			case 6002:
				logs = "Failed to set alias and tags due to timeout. Try again after 60s.";
				HLog.i(TAG, logs);
				if (JPushUtils.isConnected(getApplicationContext())) {
					mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_SET_ALIAS, alias), 1000 * 60);
				} else {
					HLog.i(TAG, "No network");
				}
				break;
			default:
				logs = "Failed with errorCode = " + code;
				HLog.e(TAG, logs);
			}
		}
	};

	private final TagAliasCallback mTagsCallback = new TagAliasCallback() {

		@Override
		public void gotResult(int code, String alias, Set<String> tags) {
			String logs;
			switch (code) {
			// This mirrors the alias callback but resends the tag set.
			case 0:
				logs = "Set tag and alias success";
				Log.i(TAG, logs);
				break;
			case 6002:
				logs = "Failed to set alias and tags due to timeout. Try again after 60s.";
				Log.i(TAG, logs);
				if (JPushUtils.isConnected(getApplicationContext())) {
					mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_SET_TAGS, tags), 1000 * 60);
				} else {
					Log.i(TAG, "No network");
				}
				break;
			default:
				logs = "Failed with errorCode = " + code;
				Log.e(TAG, logs);
			}
		}
	};

	private void setTag(String tag) {

		// An empty tag is skipped. Any tag that fails validation aborts the whole call, so no tag
		// message is sent.
		if (!TextUtils.isEmpty(tag)) {
			String[] sArray = new String[] { tag };
			Set<String> tagSet = new LinkedHashSet<String>();
			for (String sTagItme : sArray) {
				if (!JPushUtils.isValidTagAndAlias(sTagItme)) {
					return;
				}
				tagSet.add(sTagItme);
			}

			// 调用JPush API设置Tag
			mHandler.sendMessage(mHandler.obtainMessage(MSG_SET_TAGS, tagSet));
			HLog.i(TAG, "tag:" + tag);
		}
	}

	private void setAlias(String alias) {
		// Empty or invalid aliases are dropped without a message.
		if (TextUtils.isEmpty(alias)) {
			return;
		}
		if (!JPushUtils.isValidTagAndAlias(alias)) {
			return;
		}
		// 调用JPush API设置Alias
		mHandler.sendMessage(mHandler.obtainMessage(MSG_SET_ALIAS, alias));
		HLog.i(TAG, "alias:" + alias);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isPressed = false;
		// The menu key opens the options menu and also the share popup, and is reported as
		// handled.
		if (keyCode == KeyEvent.KEYCODE_MENU) {// 判断是否按下的是Menu键
			super.openOptionsMenu();
			showSharePopView();
			isPressed = true;
		} else {
			isPressed = super.onKeyDown(keyCode, event);
		}
		return isPressed;
	}

	private void showSharePopView() {
		UserEntity user = UserSP.getUserInfo(HomeActivity.this);
		StringBuilder sb = new StringBuilder();
		String appName = getString(R.string.app_name);
		// The name shown in the share text comes from the user's province field when it is set,
		// and from the app name otherwise.
		if (user.getProvince() != null) {
			appName = user.getProvince();
		}
		String downurl = "http://dl.shop.example/download/?oauth=1&cid=" + channel;
		sb.append(appName);
		sb.append("\n手机珠宝店，买珠宝更方便！");
		sb.append("\n1、安装地址：");
		sb.append(downurl);
		sb.append("\n打开网址进行安装。");
		sb.append("\n2、安装成功后，注册时，推荐人账号填写：" + user.getFPhone() + "。");
		sb.append("\n3、扫描二维码安装");
		// This reads the QR image cached by the title click or after login. A new share popup is
		// built on every call and shown at the bottom of the root layout.
		String imgPath = PathUtil.CACHE_IMAGE_SHARED + "zhubaqcode.jpg";
		sharePopupWindow = new PopupWindowShare(this, api, imgPath, appName, sb.toString(), downurl, false, null);
		sharePopupWindow.showAtLocation(layout_root, Gravity.BOTTOM, 0, 0); // 在根布局底部显示分享弹窗
	}

	@Override
	public void onResume() {
		super.onResume();
		// The analytics and push resume calls pair with the pause calls in onPause.
		MobclickAgent.onResume(this);
		HAndroid.onJPushResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		HAndroid.onJPushPause(this);
	}
}
