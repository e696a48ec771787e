/*
 * Shows a ranked list of games fetched from the server and lets the user open, view or download
 * each one. onCreate binds an empty list to the adapter and starts GetGameThread. Its result
 * replaces listInfo, and CheckAppInstalled then sets each entry's status from the installed
 * packages and hands the new list to the adapter. onResume reruns that check, and an item click
 * acts on the status.
 */
package com.belrotor.fcwy.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.belrotor.fcwy.adapter.GameAdapter;
import com.belrotor.fcwy.entity.GameEntity;
import com.belrotor.fcwy.json.GameParser;
import com.belrotor.fcwy.net.FunctionOfUrl;
import com.belrotor.fcwy.net.NetAsyncTask;
import com.belrotor.fcwy.net.RequestParams;
import com.belrotor.fcwy.service.UpdateService;
import com.belrotor.fcwy.util.HAndroid;
import com.belrotor.fcwy.util.HLog;
import com.belrotor.fcwy.util.HProgress;
import com.belrotor.fcwy.util.HToast;
import com.umeng.analytics.MobclickAgent;
import com.zendevio.fxshop.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 
 * 游戏应用中心
 *
 */
public class GameCenterActivity extends BaseActivity implements View.OnClickListener {
	protected static final String TAG = "GameCenterActivity";
	private ListView mListView;
	private Button btn_back;
	private TextView tv_title;
	private List<GameEntity> listInfo = new ArrayList<GameEntity>();
	private GameAdapter adapter;
	
	private final Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case R.id.ui_show_text:
				HToast.showShortText(GameCenterActivity.this, msg.arg1);
				break;
			case R.id.ui_show_dialog:
				HProgress.show(GameCenterActivity.this, null);
				break;
			case R.id.ui_dismiss_dialog:
				HProgress.dismiss();
				break;
			default:
				HLog.i(TAG, "Unhandled msg - " + msg.what);
			}
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_game);
		
		mListView = (ListView) findViewById(R.id.list);
		btn_back = (Button) findViewById(R.id.btn_back);
		tv_title = (TextView) findViewById(R.id.tv_title);
		
		btn_back.setOnClickListener(this);
		// The adapter starts with the empty listInfo. Because handleResult later replaces listInfo
		// with a new list, CheckAppInstalled must reassign adapter.listInfo for the fetched games
		// to appear.
		adapter = new GameAdapter(listInfo, this);
		mListView.setAdapter(adapter);
		tv_title.setText(this.getResources().getString(R.string.app_name)+"游戏排行榜");
		
		new GetGameThread(mHandler).execute();
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long id) {
				GameEntity game = listInfo.get(position);
				// Status 1 launches the installed app, and status 3 opens the link in
				// DisplayActivity with urlType 2. Every other status, including 2 and 4, starts a
				// background download and marks the row 4.
				if(game.getStatus() == 1){
					HAndroid.openApp(GameCenterActivity.this, game.getPackageName());
				}else if(game.getStatus() == 3){
					Intent intent = new Intent(GameCenterActivity.this, DisplayActivity.class);
					intent.putExtra("url", game.getAppUrl());
					intent.putExtra("photoUrl", game.getLogoUrl());
					intent.putExtra("urlType", 2);
					startActivity(intent);
				}else{
					updateAppInBackground(game.getAppUrl(), game.getName(),game.getLogoUrl());
					listInfo.get(position).setStatus(4);
					updateView(position);
				}
			}
			
		});
	}
	
	/**
	 * Rebinds one row in place by passing its on-screen child view to the adapter's getView,
	 * rather than refreshing the whole list. The child index is relative to the first visible row:
	 * with first visible 5 and itemIndex 7, child 2 is rebound.
	 */
	public void updateView(int itemIndex) {              
	    int visiblePosition = mListView.getFirstVisiblePosition();       
	    if (itemIndex - visiblePosition >= 0) {      
	        View view = mListView.getChildAt(itemIndex - visiblePosition);       
	        adapter.getView(itemIndex, view, null);       
	    }       
	} 
	
	public void updateAppInBackground(String url,String name, String logoUrl ) {
		Intent intent = new Intent(this, UpdateService.class);
		intent.putExtra("url", url);
		intent.putExtra("name", name);
		intent.putExtra("logoUrl", logoUrl);
		startService(intent);   
		HToast.showShortText(GameCenterActivity.this,"后台下载中..");
	}
	
	/**
	 * Later checks overwrite earlier ones: installed gives 1, installed with a higher server
	 * versionCode gives 2, and a url not ending in .apk gives 3 regardless of install state. For
	 * example, local version 3 against server version 5 with an .apk url ends as 2. Entries that
	 * match none of the checks keep their server status.
	 */
	private void CheckAppInstalled(){
		
		for(int i=0;i<listInfo.size();i++){
			GameEntity game = listInfo.get(i);
			boolean isInstall = HAndroid.isPkgInstalled(this, game.getPackageName());
			String url = game.getAppUrl();
			if(isInstall){
				listInfo.get(i).setStatus(1);
			}
			int curCode = HAndroid.getVerCode(this, game.getPackageName());
			if(isInstall && game.getVersionCode()>curCode){
				listInfo.get(i).setStatus(2);
			}
			if(!url.endsWith(".apk")){
				listInfo.get(i).setStatus(3);
			}
		}
		adapter.listInfo = listInfo;
		adapter.notifyDataSetChanged();
	}
	
	private class GetGameThread extends NetAsyncTask{
		private GameParser.GameResult result;
		
		public GetGameThread(Handler uiHandler) {
			super(uiHandler);
			setDialogId(1);
		}
		
		@Override
		protected void handlePreExecute() {
			
		}
		
		@Override
		protected String handleNetworkProcess(String... arg0) throws Exception {
			Map<String, String> params = new RequestParams(GameCenterActivity.this).getGameParams();
			result = (GameParser.GameResult) httptask.getRequestbyPOST(FunctionOfUrl.Function.GAME_CENTER, params);
			// handleResult reads the stored result field, not this "0"/"1" string.
			return result!=null?"0":"1";
		}

		@Override
		protected void handleResult() {
			// A result that is present but not successful leaves the list unchanged and shows no
			// message.
			if(result != null){
				if(result.isSuccess()){
					listInfo = result.getListInfo();
					CheckAppInstalled();
				}
			}else{
				HToast.showShortText(GameCenterActivity.this, "没有更多数据.");
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Re-deriving statuses here updates the rows after the user returns from installing a
		// game.
		CheckAppInstalled();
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
