/*
 * Lists the logged-in user's shake prizes and opens ShakeDetailActivity for the tapped one.
 * onCreate wires the list to a ShakeAdapter that wraps the shared shakes list, builds the UI
 * handler, and starts ShakeListThread only when the stored user id is positive. The task posts the
 * list request off the main thread, then handleResult passes the parsed entities to
 * refreshShakeData. That method appends only non-zero-level entries to shakes and notifies the
 * adapter. Because the adapter and the click listener read the same list, a tapped row position
 * indexes straight into shakes.
 */
package com.belrotor.fcwy.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.belrotor.fcwy.adapter.ShakeAdapter;
import com.belrotor.fcwy.app.InitApplication;
import com.belrotor.fcwy.data.sp.UserSP;
import com.belrotor.fcwy.entity.ShakeEntity;
import com.belrotor.fcwy.json.ShakeListParser;
import com.belrotor.fcwy.net.FunctionOfUrl;
import com.belrotor.fcwy.net.NetAsyncTask;
import com.belrotor.fcwy.net.RequestParams;
import com.belrotor.fcwy.util.HAndroid;
import com.belrotor.fcwy.util.HProgress;
import com.belrotor.fcwy.util.HToast;
import com.umeng.analytics.MobclickAgent;
import com.zendevio.fxshop.R;

import java.util.ArrayList;
import java.util.List;

public class ShakeListActivity extends Activity implements View.OnClickListener {

	private ListView mListView;
	/**
	 * Shared by reference with the adapter: rows are changed by adding to this list and calling
	 * notifyDataSetChanged, never by replacing it.
	 */
	private List<ShakeEntity> shakes = new ArrayList<ShakeEntity>();
	private ShakeAdapter adapter;
	/**
	 * Receives UI messages by their what id (show toast, show progress, dismiss progress); it is
	 * created in initHandler before the task that uses it is started.
	 */
	private Handler mhandler;
	private final int NOT_DIALOG = 0;
	private final int SHOW_DIALOG = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		InitApplication.getInstance().addActivity(this);
		setContentView(R.layout.shake_encourage_list);

		mListView = (ListView) findViewById(R.id.listview);
		mListView.setAdapter(adapter = new ShakeAdapter(this, shakes));
		mListView.setOnItemClickListener(new OnShakeItemClickListener());
		findViewById(R.id.btn_back).setOnClickListener(this);
		initHandler();
		// A user id of 0 or below is treated as not logged in; only a login prompt is shown, no
		// request is sent, and the list stays empty.
		int uId = UserSP.getUserInfo(ShakeListActivity.this).getuId();
		if (uId <= 0) {
			HToast.showShortText(ShakeListActivity.this, "您还没有登录，请先登录");
		} else {
			// SHOW_DIALOG is handed to the task as its dialog id, so this first load can show a
			// progress dialog.
			new ShakeListThread(mhandler, SHOW_DIALOG).execute();
		}
	}

	/**
	 * 处理handler
	 */
	private void initHandler() {
		mhandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case R.id.ui_show_text:
					// arg1 is passed to the toast helper as is, so senders put the message value
					// in arg1 rather than in obj.
					HToast.showShortText(ShakeListActivity.this, msg.arg1);
					break;
				case R.id.ui_show_dialog:
					HProgress.show(ShakeListActivity.this, null);
					break;
				case R.id.ui_dismiss_dialog:
					HProgress.dismiss();
					break;
				default:
					break;
				}
			}
		};
	}

	/**
	 * 刷新摇一摇界面的数据
	 */
	private void refreshShakeData(List<ShakeEntity> datalist) {
		// Entries with level 0 are dropped. For example, levels [0, 2, 3] add two rows. Results
		// are appended, so a second call would add to the rows already shown.
		for (int i = 0; i < datalist.size(); i++) {
			if (datalist.get(i).getLevel() != 0) {
				shakes.add(datalist.get(i));
			}
		}
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
		// The no-result view is made visible only when nothing passed the filter; it is never
		// hidden again here.
		if (shakes.size() == 0) {
			findViewById(R.id.ll_no_result).setVisibility(View.VISIBLE);
		}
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

	/**
	 * 获取摇一摇数据列表
	 */
	private class ShakeListThread extends NetAsyncTask {

		private ShakeListParser.ShakeListResult shakeListResult;

		public ShakeListThread(Handler uiHandler, int dialogId) {
			super(uiHandler);
			this.setDialogId(dialogId);
		}

		@Override
		protected String handleNetworkProcess(String... params) throws Exception {

			// Runs on the background thread; it builds the POST parameters for the encouragement
			// list and stores the parsed result in a field for handleResult to read later.
			List<String[]> requestParams = new RequestParams(ShakeListActivity.this).getShakeListEncourage();

			shakeListResult = (ShakeListParser.ShakeListResult) httptask.getRequestbyPOST(
					FunctionOfUrl.Function.SHAKE_LIST_ENCOURAGE, requestParams);

			// "0" means a parsed result came back and "1" means none did; handleResult checks the
			// field itself rather than this code.
			if (shakeListResult != null) {
				return "0";
			} else {
				return "1";
			}
		}

		@Override
		protected void handlePreExecute() {
		}

		@Override
		protected void handleResult() {

			if (shakeListResult != null) {
				if (shakeListResult.isSuccess()) {
					// Only a successful parsed result reaches refreshShakeData; a null result and
					// an unsuccessful one both show the same "request failed" toast.
					refreshShakeData(shakeListResult.getShakes());
				} else {
					HToast.showShortText(ShakeListActivity.this, "请求失败");
				}
			} else {
				HToast.showShortText(ShakeListActivity.this, "请求失败");
			}
		}
	}

	/**
	 * 点击摇一摇的列表
	 */
	class OnShakeItemClickListener implements android.widget.AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {

			Intent intent = new Intent(ShakeListActivity.this,
					ShakeDetailActivity.class);
			// position indexes the filtered shakes list the adapter shows, and the entity travels
			// as a Serializable extra under the key ShakeDetailActivity reads.
			intent.putExtra("shake", shakes.get(position));
			startActivity(intent);
		}

	}

}
