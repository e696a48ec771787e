/*
 * Shows a paged list of system messages that merges rows stored locally by DBPushMsg with rows
 * fetched from the server, and lets the user open, mark read or delete them. onStart reads the
 * local rows into listInfo and starts InfoListThread for page 1. Its handleResult clears infos,
 * puts the local rows first and appends the server rows through dataLoadSuccess. Scrolling to the
 * end asks for the next server page, gated by loadfinish. Item clicks run InfoDetailThread and
 * open SystemInfoDetailActivity for a result, whose returned id marks the row read in
 * onActivityResult.
 */
package com.belrotor.fcwy.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.belrotor.fcwy.adapter.SystemInfoAdapter;
import com.belrotor.fcwy.app.InitApplication;
import com.belrotor.fcwy.data.db.DBPushMsg;
import com.belrotor.fcwy.data.sp.UserSP;
import com.belrotor.fcwy.entity.SystemInfoEntity;
import com.belrotor.fcwy.json.JsonResult;
import com.belrotor.fcwy.json.SystemInfoDetailParser;
import com.belrotor.fcwy.json.SystemInfoParser;
import com.belrotor.fcwy.net.FunctionOfUrl;
import com.belrotor.fcwy.net.NetAsyncTask;
import com.belrotor.fcwy.net.RequestParams;
import com.belrotor.fcwy.util.AlertDialogUtils;
import com.belrotor.fcwy.util.Constant;
import com.belrotor.fcwy.util.HAndroid;
import com.belrotor.fcwy.util.HProgress;
import com.belrotor.fcwy.util.HToast;
import com.belrotor.fcwy.util.jpush.JPushUtils;
import com.umeng.analytics.MobclickAgent;
import com.zendevio.fxshop.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SystemInfoActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Passed as the dialogId argument of the request tasks; the detail and delete tasks hand it to
	 * setDialogId.
	 */
	private final int NOT_DIALOG = 0;
	private final int SHOW_DIALOG = 1;

	/**
	 * Text for the progress dialog shown on ui_show_dialog; each list and detail result sets it
	 * back to null.
	 */
	private String dialogMessage = null;

	private Handler mhandler;

	private ListView listview;

	private LinearLayout listFooter;

	/**
	 * Seconds since the epoch, taken once at the first list request and reused for every later
	 * page, so all pages are asked relative to the same moment.
	 */
	private int pageTime = 0;// 页面时间戳
	private int page = 1;// 当前页
	/**
	 * Page size sent to the server; a page that returns fewer rows than this stops scroll loading.
	 */
	private int pageCount = 40;// 每页显示条数

	private SystemInfoAdapter infosAdapter;
	/**
	 * Backing list of the adapter; local rows come first, then server rows in page order, so an
	 * index here is also a list position.
	 */
	private List<SystemInfoEntity> infos = new ArrayList<SystemInfoEntity>();
	/**
	 * True only after a full page arrives; the scroll listener needs it true to request more and
	 * clears it before each request, so one scroll fires one request.
	 */
	private boolean loadfinish = false;
	private DBPushMsg dbPush = null;
	/**
	 * Local rows from the database; its size is subtracted from the list length to count server
	 * rows when working out the next page.
	 */
	private List<SystemInfoEntity> listInfo = null;

	/**
	 * When true, back simply finishes; when false the first back press opens the home or web
	 * screen first.
	 */
	private boolean isBack = false;

	/**
	 * Channel string from JPushUtils; goBackClicked parses it with Integer.valueOf, so it must
	 * hold an integer.
	 */
	private String cId = "0";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		InitApplication.getInstance().addActivity(this);
		setContentView(R.layout.system_info_list);
		
		isBack = getIntent().getBooleanExtra("isBack", false);
		dbPush = new DBPushMsg(this);
		cId = JPushUtils.getCHANNEL(this);
		listInfo = dbPush.getSystemInfoGroup(100);

		listview = (ListView) findViewById(R.id.listview);
		listFooter = (LinearLayout)findViewById(R.id.list_footer);
		listview.setAdapter(infosAdapter = new SystemInfoAdapter(this, infos));

		listview.setOnScrollListener(new OnGridScrollListener());

		initHandler();
		
		// 点击list时事件
		listview.setOnItemClickListener(new OnListItemListener());
		findViewById(R.id.btn_back).setOnClickListener(this);
		
		listview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					final int position, long id) {
				// position is the tapped index in infos, captured for the dialog callbacks; the
				// row is later removed by this index.
				final SystemInfoEntity entity = infos.get(position);
				AlertDialogUtils.show(SystemInfoActivity.this, "提示", 
						"确定要删除该消息吗？", "确定", "取消",
						new AlertDialogUtils.OnDialogListener() {
							
							@Override
							public void onConfirm() {
								// Rows with isdb 1 live in the local database and are deleted
								// there at once; other rows are deleted on the server by
								// DeleteMsgThread, which removes the row only after a successful
								// response.
								if (entity.getIsdb() == 1) {
									// Statue 0 marks an unread row; deleting one sends the same
									// type 2 broadcast that is sent when a message is read.
									if (entity.getStatue() == 0) {
										Intent intentCast = new Intent("com.belrotor.fcwy.MESSAGE_RECEIVED_ACTION");
										intentCast.putExtra("type", 2);
										sendBroadcast(intentCast);
									}
									dbPush.deleteSystemInfo(entity.getId());
									// The local rows that a page 1 result starts from are read again.
									listInfo = dbPush.getSystemInfoGroup(100);
									infos.remove(position);
									infosAdapter.notifyDataSetChanged();
								} else {
									new DeleteMsgThread(mhandler).execute(String.valueOf(entity.getId()),
											String.valueOf(position), String.valueOf(entity.getStatue()));
								}
							}
							
							@Override
							public void onCancel() {
							}
						});
				return true;
			}
		});
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		try {
			listInfo = dbPush.getSystemInfoGroup(100);
			// onStart also runs right after onCreate, so this is the first request as well as the
			// reload on return. A page 1 result clears and rebuilds the list.
			new InfoListThread(mhandler, SHOW_DIALOG).execute(String.valueOf(page));
			// Runs before the request returns, so it only repaints the current contents.
			infosAdapter.notifyDataSetChanged();
		} catch (Exception e) {
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			if (isBack)
				finish();
			else
				goBackClicked();
			break;
		default:
			break;
		}
	}
	
	private void goBackClicked() {
		// Throws NumberFormatException if cId is not a decimal integer.
		int channel = Integer.valueOf(cId);
		Intent intent = new Intent(this, HomeActivity.class);
		// Channels that Constant.isTestWeb accepts go to ShowWebActivity instead of HomeActivity.
		if (Constant.isTestWeb(channel)) {
			intent = new Intent(this, ShowWebActivity.class);
		}
		startActivity(intent);
		// Set before finish so dispatchKeyEvent passes any further back events to the default
		// handling.
		isBack = true;
		finish();
	}
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean handled = false;
		// Only the key-down of back is taken, and only while isBack is false; the key-up and all
		// other keys go to the superclass.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN && !isBack) {
			goBackClicked();
			handled = true;
		} else {
			handled = super.dispatchKeyEvent(event);
		}
		return handled;
	}

	/**
	 * 初始化Handler
	 */
	private void initHandler() {
		// Receives UI messages keyed by view ids; every request task is built with this handler.
		mhandler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				// 显示信息方法
				case R.id.ui_show_text:
					// arg1 is passed straight to HToast.showShortText as the text argument.
					HToast.showShortText(SystemInfoActivity.this, msg.arg1);
					break;

				// 显示dialog方法
				case R.id.ui_show_dialog:
					HProgress.show(SystemInfoActivity.this, dialogMessage);
					break;

				// 隐藏dialog方法
				case R.id.ui_dismiss_dialog:
					HProgress.dismiss();
					break;
				}
			}
		};
	}

	/**
	 * Marks each new row as type 0 so a click opens the detail screen, appends it, and decides
	 * whether more pages may follow. Example: with pageCount 40, a page of 40 rows sets loadfinish
	 * true, while a page of 25 rows or a null list sets it false.
	 */
	private void dataLoadSuccess(List<SystemInfoEntity> datalist) {
		if (datalist != null) {
			for (SystemInfoEntity s : datalist) {
				s.setType(0);
				infos.add(s);
			}
		}
		if (infosAdapter != null) {
			infosAdapter.notifyDataSetChanged();
		}
		if (datalist == null || datalist.size() < pageCount) {
			loadfinish = false;
		} else {
			loadfinish = true;
		}
		// Shows the empty view only when there are neither local nor server rows.
		if (infos.size() == 0) {
			findViewById(R.id.ll_no_result).setVisibility(View.VISIBLE);
		}
	}

	// 用于刷新状态
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// Results without data are ignored; requestCode 1 is the detail screen started by
		// InfoDetailThread.
		if (intent != null) {
			switch (requestCode) {
			case 1:
				if (intent.hasExtra("id")) {
					// The matching row gets statue 1, the read state; only the first match
					// changes, and an unknown id changes nothing.
					int id = intent.getIntExtra("id", -1);
					if (infos != null && infos.size() > 0) {
						for (int i = 0; i < infos.size(); i++) {
							if (id == infos.get(i).getId()) {
								infos.get(i).setStatue(1);
								break;
							}
						}
						if (infosAdapter !=null) {
							infosAdapter.notifyDataSetChanged();
						}
					}
				} else {
					// Returns before super.onActivityResult when the result has no id.
					return;
				}
				break;
			default:
				break;
			}
			super.onActivityResult(requestCode, resultCode, intent);
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		HAndroid.onJPushResume(this);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		HAndroid.onJPushPause(this);
	}

	// listview滑动到最低端事件监听类
	class OnGridScrollListener implements AbsListView.OnScrollListener {

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {

		}

		@Override
		public void onScroll(AbsListView listView, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			int lastItemid = listView.getLastVisiblePosition();
			// 滑到底部后自动加载，判断listview最后一项的id是否加载了总数据的最后一项

			if (lastItemid + 1 == totalItemCount) {
				int sumCount = totalItemCount - listInfo.size();
				if (sumCount > 0) {
					// The ceiling of server rows over page size is the number of pages loaded, and
					// one more is the next page. Example: 40 rows give 1, so page 2; 45 rows give
					// 2, so page 3.
					int nextPage = sumCount % pageCount == 0 ? sumCount / pageCount : (sumCount / pageCount + 1);
					nextPage++;
					if (loadfinish) {
						loadfinish = false;
						// The footer stays visible until InfoListThread's handleResult hides it.
						listFooter.setVisibility(View.VISIBLE);
						Toast.makeText(SystemInfoActivity.this, "正在加载第  "+ nextPage + " 页的数据", Toast.LENGTH_SHORT).show();
						new InfoListThread(mhandler, NOT_DIALOG).execute(String.valueOf(nextPage));
					}
				}
			}
		}
	}

	// list item点击事件监听类
	class OnListItemListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// A type above 0 is passed to HappyDayActivity as its id; type 0, set on every server
			// row, leads to the detail request.
			int type = infos.get(position).getType();
			if (type > 0) {
				Intent i = new Intent(SystemInfoActivity.this, HappyDayActivity.class);
				i.putExtra("isPush", false);
				i.putExtra("id", type);
				startActivity(i);
				// Local rows are marked read in the database when opened, and the broadcast is
				// sent whatever their statue.
				if (infos.get(position).getIsdb() == 1) {
					Intent intentCast = new Intent("com.belrotor.fcwy.MESSAGE_RECEIVED_ACTION");
					intentCast.putExtra("type", 2);
					sendBroadcast(intentCast);
					dbPush.updateSystemInfo(infos.get(position).getId());
				}
			} else {
				// Passes id, statue, title and position as strings; handleNetworkProcess parses
				// them back by index.
				new InfoDetailThread(mhandler, SHOW_DIALOG).execute(String.valueOf(infos.get(position).getId()), 
						String.valueOf(infos.get(position).getStatue()), infos.get(position).getTitle(), String.valueOf(position));
			}
		}

	}

	/**
	 * 网络请求
	 */
	private class InfoListThread extends NetAsyncTask {

		/**
		 * Set in handleNetworkProcess and read in handleResult.
		 */
		private SystemInfoParser.SystemInfoResult results;
		/**
		 * Page requested by this task; it shadows the activity field, which stays 1, so onStart
		 * always requests page 1.
		 */
		private int page;

		public InfoListThread(Handler uiHandler, int dialogId) {
			super(uiHandler);
		}

		@Override
		protected void handlePreExecute() {

		}

		@Override
		protected String handleNetworkProcess(String... params)
				throws Exception {
			// Only the first request sets pageTime; later tasks reuse it.
			if (pageTime <= 0) {
				pageTime = (int) (System.currentTimeMillis() / 1000);
			}
			page = Integer.valueOf(params[0]);
			// Without a login no request is sent; a parser result marked successful is used
			// instead, so handleResult takes its normal path and shows the local rows.
			if (!UserSP.isLogin(SystemInfoActivity.this)) {
				results = new SystemInfoParser().getSystemInfoRes();
				results.setSuccess(true);
				return "0";
			} else {
				List<String[]> urlParams = new RequestParams(SystemInfoActivity.this).getSystemInfoList(pageTime,page, pageCount);
				// The cast expects httptask to return a SystemInfoResult for this function.
				results = (SystemInfoParser.SystemInfoResult) httptask.getRequestbyPOST(FunctionOfUrl.Function.SYSTEM_INFO_GET_LIST,urlParams);

				if (results != null) {
					return "0";
				}
			}

			return "1";
		}

		@Override
		protected void handleResult() {
			if (listFooter != null) {
				listFooter.setVisibility(View.GONE);
			}
			// Page 1 rebuilds the list from the local rows plus this response; a later page is added
			// after the server rows already shown.
			if (page == 1) {
				infos.clear();
				if (listInfo != null && listInfo.size() > 0) {
					infos.addAll(listInfo);
				}
			}
			// On a null result only the footer and the local rows change, and no message is shown.
			if (results != null) {
				if (results.isSuccess()) {
					dataLoadSuccess(results.getInfos());
				} else {
					HToast.showShortText(SystemInfoActivity.this, "获取失败");
				}
			}
			dialogMessage = null;
		}

	}

	/**
	 * 网络请求
	 */
	private class InfoDetailThread extends NetAsyncTask {

		private SystemInfoDetailParser.SystemInfoDetailResult results;
		/**
		 * Read state of the tapped row, 0 meaning unread; it holds -1 until the task parses it.
		 */
		int state = -1;
		String title = "";

		public InfoDetailThread(Handler uiHandler, int dialogId) {
			super(uiHandler);
			setDialogId(dialogId);
		}

		@Override
		protected void handlePreExecute() {
		}

		@Override
		protected String handleNetworkProcess(String... params)
				throws Exception {
			int id = Integer.valueOf(params[0]);
			state = Integer.valueOf(params[1]);
			int pos = Integer.valueOf(params[3]);
			// Local rows need no request: the entity itself is wrapped as a successful result.
			if (infos.get(pos).getIsdb() == 1) {
				results = new SystemInfoDetailParser().getSystemInfoDetailResult();
				results.setInfo(infos.get(pos));
				results.setSuccess(true);
				return "0";
			} else {
				List<String[]> urlParams = new RequestParams(SystemInfoActivity.this).getSystemInfoDetail(id);				
				results = (SystemInfoDetailParser.SystemInfoDetailResult) httptask.getRequestbyPOST(FunctionOfUrl.Function.SYSTEM_INFO_GET_DETAIL, urlParams);
				if (results != null) {
					return "0";	
				}
			}
			
			return "1";
		}

		@Override
		protected void handleResult() {
			if (results != null) {
				if (results.isSuccess()) {
					Intent intent = new Intent(SystemInfoActivity.this, SystemInfoDetailActivity.class);
					intent.putExtra("info", results.getInfo());
					// Request code 1 lets onActivityResult mark the row read when the detail
					// screen returns its id.
					startActivityForResult(intent, 1);
					// Only an unread row sends the broadcast, and only a local row is also updated
					// in the database.
					if (state == 0) {
						Intent intentCast = new Intent("com.belrotor.fcwy.MESSAGE_RECEIVED_ACTION");
						intentCast.putExtra("type", 2);
						sendBroadcast(intentCast);
						if (results.getInfo().getIsdb() == 1) {
							dbPush.updateSystemInfo(results.getInfo().getId());
						}
					}
				} else {
					HToast.showShortText(SystemInfoActivity.this, "获取失败");
				}
			}
			dialogMessage = null;
		}

	}
	
	/**
	 * 删除网络请求
	 */
	private class DeleteMsgThread extends NetAsyncTask {

		JsonResult delResult;
		/**
		 * Index into infos and read state of the row, parsed from the task parameters; after
		 * success the row is removed by this index.
		 */
		int position = 0;
		int statue = 1;

		public DeleteMsgThread (Handler uiHandler) {
			super(uiHandler);
			setDialogId(SHOW_DIALOG);
		}

		@Override
		protected void handlePreExecute() {
		}

		@Override
		protected String handleNetworkProcess(String... params)
				throws Exception {
			position = Integer.valueOf(params[1]);
			statue = Integer.valueOf(params[2]);
			Map<String, String> urlParams = new RequestParams(SystemInfoActivity.this)
					.getDelMsgParams(params[0]);
			delResult = httptask.getRequestbyPOST(FunctionOfUrl.Function.DEL_MSG, urlParams);
			if (delResult != null) {
				return "0";
			}
			
			return "1";
		}

		@Override
		protected void handleResult() {
			// A null result and an unsuccessful one are handled alike, with a failure toast and no
			// change to the list.
			if (delResult != null && delResult.isSuccess()) {
				infos.remove(position);
				infosAdapter.notifyDataSetChanged();
				if (statue == 0) {
					Intent intentCast = new Intent("com.belrotor.fcwy.MESSAGE_RECEIVED_ACTION");
					intentCast.putExtra("type", 2);
					sendBroadcast(intentCast);
				}
			} else {
				String failMsg =  "删除失败,请检查您的网络是否可用，稍后再试";
				HToast.showShortText(SystemInfoActivity.this, failMsg);
			}
		}
	}

}
