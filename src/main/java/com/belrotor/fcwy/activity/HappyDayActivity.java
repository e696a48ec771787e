/*
 * Shows funny picture posts fetched page by page from the server. In normal mode the screen has
 * latest, hot and by-date tabs; when opened for a push message it shows the entries of one message
 * id. onCreate reads the intent, loads cached entries in normal mode and starts GetInfoThread.
 * That task picks the page and endpoint, merges or replaces listNews, indexes the entries by date
 * and may rewrite the local cache. The isLoad flag stops a second fetch from starting while one is
 * running.
 */
package com.belrotor.fcwy.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.belrotor.fcwy.adapter.LaughBaseAdapter;
import com.belrotor.fcwy.data.db.DBLaugh;
import com.belrotor.fcwy.data.db.DBPushMsg;
import com.belrotor.fcwy.entity.LaughEntity;
import com.belrotor.fcwy.json.LaughParser;
import com.belrotor.fcwy.net.FunctionOfUrl;
import com.belrotor.fcwy.net.NetAsyncTask;
import com.belrotor.fcwy.net.RequestParams;
import com.belrotor.fcwy.ui.widget.HListView;
import com.belrotor.fcwy.util.DateUtils;
import com.belrotor.fcwy.util.HAndroid;
import com.belrotor.fcwy.util.HLog;
import com.belrotor.fcwy.util.HProgress;
import com.belrotor.fcwy.util.HToast;
import com.belrotor.fcwy.util.jpush.JPushUtils;
import com.belrotor.fcwy.view.wheel.SelectBirthday;
import com.umeng.analytics.MobclickAgent;
import com.zendevio.fxshop.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 笑话大全主界面
 *
 */
public class HappyDayActivity  extends BaseActivity implements View.OnClickListener, HListView.IHListViewListener{
	protected static final String TAG = "HappyDayActivity";
	private HListView mListView;
	private Button btn_back;
	private TextView tv_title;
	private List<LaughEntity> listNews = new ArrayList<LaughEntity>();
	private LaughBaseAdapter adapter;
	private DBPushMsg dbmsg = null;
	private DBLaugh dbinfo;
	/**
	 * Replaced by JPushUtils.getCHANNEL on every fetch, so this default is only the initial value.
	 */
	private String cid = "1000";	// 渠道编码
	private int tid = 1;			// 1最新，2热门，3日期
	private String time = null;		// 指定日期
	private int pageCount =30;		// 每页显示30条
	private int page = 1;			// 第几页
	private int id = 0;				// 消息id
	
	private String refreshTime = "";
	private LinearLayout tab_head;
	private RadioGroup radioGroup;
	private RadioButton radio_new;
	private RadioButton radio_day_best;
	private RadioButton radio_date;
	private boolean isLoad = false;
	private boolean isPush = false;
	private boolean isPullRefresh = false;
	public static final String KEY_ID = "push_id";
	private SelectBirthday wheelMain;
	
	private final Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case R.id.ui_show_text:
				HToast.showShortText(HappyDayActivity.this, msg.arg1);
				break;
			case R.id.ui_show_dialog:
				HProgress.show(HappyDayActivity.this, null);
				break;
			case R.id.ui_dismiss_dialog:
				HProgress.dismiss();
				// Clearing isLoad here, as well as at the end of handleResult, re-enables fetching
				// once the progress dialog is dismissed.
				isLoad = false;
				break;
			default:
				HLog.i(TAG, "Unhandled msg - " + msg.what);
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_push_news);
		dbinfo = new DBLaugh(this);
		dbmsg = new DBPushMsg(this);
		mListView = (HListView) findViewById(R.id.list);
		btn_back = (Button) findViewById(R.id.btn_back);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tab_head = (LinearLayout) findViewById(R.id.tab_head);
		radioGroup = (RadioGroup) findViewById(R.id.radiogroup);
		radio_new = (RadioButton) findViewById(R.id.radio_button0);
		radio_day_best = (RadioButton) findViewById(R.id.radio_button1);
		radio_date = (RadioButton) findViewById(R.id.radio_button2);
		radioGroup.check(R.id.radio_button0);
		radio_new.setTextColor(getResources().getColor(R.color.white));
		btn_back.setOnClickListener(this);
		radio_date.setOnClickListener(this);
		tv_title.setText("搞笑图文");
		mListView.setPullRefreshEnable(true);
		mListView.setPullLoadEnable(false);
		mListView.setHListViewListener(this);
		mListView.mHeaderView.setHeadLoad(true);
		
		isPush = getIntent().getBooleanExtra("isPush", false);
		id = getIntent().getIntExtra("id", 0);
		// Normal mode requires both no push flag and no positive id. Otherwise the screen acts as
		// the message center, and a push without an id falls back to the last stored message id
		// from DBPushMsg.
		if(!isPush && id<=0){
			tab_head.setVisibility(View.VISIBLE);
			loadLocalData();
		}else{
			tv_title.setText("消息中心");
			if(id==0){
				id = dbmsg.getLastId();
			}
		}
		setRfreshTime();
		initLoadNetData(0);
		// Created after loadLocalData so that cached entries are shown before the network result
		// arrives.
		adapter = new LaughBaseAdapter(this, listNews);
		mListView.setAdapter(adapter);
		if(adapter.size>0)
			mListView.setSelection(adapter.size);
		//设置标题栏按钮响应事件
		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				int white = getResources().getColor(R.color.white);
				int black = getResources().getColor(R.color.text_dark);
				switch (checkedId) {
				case R.id.radio_button0:
					tid = 1;
					radio_new.setTextColor(white);
					radio_day_best.setTextColor(black);
					radio_date.setTextColor(black);
					initLoadNetData(0);
					break;
				case R.id.radio_button1:
					tid = 2;
					radio_day_best.setTextColor(white);
					radio_new.setTextColor(black);
					radio_date.setTextColor(black);
					initLoadNetData(0);
					break;
				// Choosing the date tab only recolors the buttons. The date load starts from
				// onClick once the picker is confirmed, which sets tid to 3 and the chosen time.
				case R.id.radio_button2:
					radio_date.setTextColor(white);
					radio_day_best.setTextColor(black);
					radio_new.setTextColor(black);
					break;
				default:
					break;
				}
			}
		});
		
		// 滚动事件
		mListView.setOnScrollListener(new AbsListView.OnScrollListener() {  
			
			@Override  
			public void onScrollStateChanged(AbsListView view, int scrollState) {   
				
				switch (scrollState) {  
				default:  
					break;  
				}  
	
			}  
			
			@Override  
			public void onScroll(AbsListView view, int firstVisibleItem,  
					int visibleItemCount, int totalItemCount) { 
				
			}  
		});  
	}
	
	void loadLocalData(){
		listNews = dbinfo.getLaughInfoGroup();
	}
	
	// 获取网络数据
	void initLoadNetData(int isLoadMore){
		// Skipped while a fetch is running, so a tab change made during loading does not trigger a
		// new request.
		if(!isLoad){
			cid = JPushUtils.getCHANNEL(this);
			new GetInfoThread(mHandler).execute(String.valueOf(isLoadMore));
		}
	}
	
	private class GetInfoThread extends NetAsyncTask{
		private LaughParser.LaughResult result;
		private int isLoadMore=0;
		
		public GetInfoThread(Handler uiHandler) {
			super(uiHandler);
			// isLoad is set at construction, before execute runs, so the guard in initLoadNetData
			// closes at once. The dialog id is set only when the fetch was not started by
			// pull-to-refresh.
			isLoad = true;
			if(!isPullRefresh)
				setDialogId(1);
		}
		
		@Override
		protected String handleNetworkProcess(String... args) throws Exception {
			// The argument "1" advances page so the batch is appended; any other value resets to
			// page 1. For example, page 1 followed by a load-more request asks for page 2. A
			// positive id switches the request to the LAUGH_PHOTO_ID endpoint with that id.
			isLoadMore = Integer.valueOf(args[0]);
			if(isLoadMore==1){
				page++;
			}else{
				page=1;
			}
			Map<String, String> params = new RequestParams(HappyDayActivity.this).getLaughParams(
					id, tid, cid, time, pageCount, page);
			FunctionOfUrl.Function func = FunctionOfUrl.Function.LAUGH_PHOTO;
			if(id>0){
				func = FunctionOfUrl.Function.LAUGH_PHOTO_ID;
			}
			result = (LaughParser.LaughResult) httptask.getRequestbyPOST(func, params);
			return result!=null?"0":"1";
		}

		@Override
		protected void handlePreExecute() {
			
		}

		@Override
		protected void handleResult() {
			// The refresh header is stopped and isPullRefresh cleared before any result check, so
			// both are reset even when the request failed.
			mListView.stopRefresh();
			isPullRefresh = false;
			if(result != null){
				if(result.isSuccess()){
					// isDel暗示更新老数据
					boolean isDel = false;
					Map<String,Integer> mapDate = new HashMap<String, Integer>();
					// Computed before merging. When the new batch is at least as large as the
					// current list outside push mode, the cache is rewritten afterwards: 30 cached
					// entries and 30 received trigger it, 10 received do not.
					if(result.getListInfo().size()>=listNews.size() && !isPush){
						isDel = true;
					}
					
					if(isLoadMore>0){
						if(result.getListInfo()!=null && result.getListInfo().size()>0){
							for(LaughEntity info:result.getListInfo()){
								listNews.add(info);
							}
						}else{
							HToast.showShortText(HappyDayActivity.this, "已是最后一页，没有更多数据");
						}
						
					}else{
						listNews = result.getListInfo();
					}
					
					// Maps each distinct formatted date to the number of distinct dates seen
					// before it, not to a list index. For example, dates A, A, B give A→0 and B→1.
					// The map is attached to the first entry only.
					for(LaughEntity info:listNews){
						int pos = mapDate.size();
						String fomatDate = DateUtils.formatDateStr(info.getAddTime());
						if(!mapDate.containsKey(fomatDate)){
							mapDate.put(fomatDate, pos);
						}
					}
					if(listNews.size()>0)
						listNews.get(0).setMapDate(mapDate);
					// Reassigned because a fresh load makes listNews a new list object that the
					// adapter does not yet hold.
					adapter.listNews = listNews;
					adapter.notifyDataSetChanged();
					setRfreshTime();
					
					if(isDel){
						// The cache is emptied and refilled with the whole current list, appended
						// pages included.
						dbinfo.deleteAllInfo();
						for(LaughEntity info:listNews){
							dbinfo.addLaughInfo(info);
						}
					}
					// Only fresh loads jump to position adapter.size; appended pages keep the
					// current scroll position.
					if(adapter.size>0 && isLoadMore==0)
						mListView.setSelection(adapter.size);
				}else{
					if(isLoadMore>0){
						HToast.showShortText(HappyDayActivity.this, "已是最后一页，没有更多数据");
					}else{
						HToast.showShortText(HappyDayActivity.this, "没有更多数据");
					}
				}
			}else{
				HToast.showShortText(HappyDayActivity.this, "没有更多数据.");
			}
			isLoad = false;
		}
	}
	
	// 获取当前时间
	private void setRfreshTime(){  
		refreshTime = DateUtils.formatMills(System.currentTimeMillis());
		mListView.setRefreshTime(refreshTime);
	}  
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			// In push mode, back opens ShowWebActivity before finishing instead of simply closing.
			if(!isPush){
				finish();
			}else{
				Intent intent = new Intent(this, ShowWebActivity.class);
				startActivity(intent);
				isPush = false;
				finish();
			}
			break;
		case R.id.radio_button2:
			// The picker's confirm sets tid and time before fetching, so the request carries the
			// chosen date; cancel changes nothing.
			wheelMain = new SelectBirthday(HappyDayActivity.this, new SelectBirthday.OnDialogListener() {
				
				@Override
				public void onConfirm() {
					tid = 3;
					time = wheelMain.getTime();
					HLog.d("selectTime", time);
					initLoadNetData(0);
				}

				@Override
				public void onCancel() {
					
				}
			});
			//设置显示动画 
			wheelMain.setAnimationStyle(R.style.MenuBottom);
			wheelMain.showAtLocation((View) findViewById(R.id.layout_root), 
					Gravity.BOTTOM, 0, 0);
			break;
		}
	}
	
	@Override  
	public boolean dispatchKeyEvent(KeyEvent event) {  
		boolean result = false;
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {  
			// Only ACTION_DOWN in push mode is consumed. isPush is then cleared, so the matching
			// ACTION_UP and any later presses go to the default handling.
			if (event.getAction() == KeyEvent.ACTION_DOWN && isPush) { 
				// 推送查看则返回主界面
				Intent intent = new Intent(HappyDayActivity.this, HomeActivity.class);
				startActivity(intent);
				isPush = false;
				finish();
				result = true;
			}
		}      
		// Events not consumed above, including every non-back key, go to the default dispatch.
		if(!result){
			result = super.dispatchKeyEvent(event);
		}
		return result;  
	}
	
	/**
	 * In message mode a pull reloads page 1 of the same message. In normal mode it requests the
	 * next page and appends it to the list.
	 */
	public void onRefresh() {
		isPullRefresh = true;
		if(id>0){
			page = 1;
			initLoadNetData(0);
		}else{
			initLoadNetData(1);
		}
	}

	@Override
	public void onLoadMore() {
		// Only stops the load-more indicator, since pull-load is disabled in onCreate.
		mListView.stopLoadMore();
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
}
