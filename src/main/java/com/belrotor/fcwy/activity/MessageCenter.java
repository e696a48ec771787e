/*
 * Shows a list of notifications fetched from the server and lets the user page through them.
 * onCreate starts getListInfo for page 1, and each pull-to-refresh raises page and prepends that
 * page's items to list. The refresh button starts GetIsReFlash with the highest ID seen so far,
 * and it appends any returned items to the end. Both tasks share list, Maxid, total, page,
 * myadapter and the footer view. MyAdapter draws each row, and setItem fills the optional key rows
 * and link line from JSON strings stored on each NotityinfoAll.
 */
package com.belrotor.fcwy.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belrotor.fcwy.data.AppDataKeeper;
import com.belrotor.fcwy.entity.NotityinfoAll;
import com.belrotor.fcwy.net.FunctionOfUrl;
import com.belrotor.fcwy.net.NetAsyncTask;
import com.belrotor.fcwy.ui.widget.HListView;
import com.belrotor.fcwy.util.DateUtils;
import com.belrotor.fcwy.util.HToast;
import com.zendevio.fxshop.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MessageCenter extends Activity implements
		View.OnClickListener,HListView.IHListViewListener {
	private Button btn_back, btn_reflash;
	private String userid;

	private MyAdapter myadapter;
	private HListView listview;
	private boolean isreflash;
	private LinearLayout listFooter;
	private LinearLayout ll_no_result;
	private Context context=this;
	private String mopenid;

	/**
	 * Sent as the cid query parameter on every page request.
	 */
	private String mcid = "13";
	/**
	 * Page requested by getListInfo: starts at 1, onRefresh increments it before each request, and
	 * the refresh button resets it to 1.
	 */
	private int page = 1;
	private int rows = 10;
	/**
	 * total holds the count reported by the latest getListInfo response and is compared with
	 * list.size() to decide whether the page is added.
	 */
	private int total,sum;
	/**
	 * Highest notification ID parsed by either task; GetIsReFlash sends it as maxid to ask only
	 * for newer items.
	 */
	private int Maxid=0;
	/**
	 * Only the back button reads this flag; the hardware back key ignores it.
	 */
	private boolean isPush=false; //从消息来的消息中心
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.notify_info_list_gai);
		
		listFooter = (LinearLayout) findViewById(R.id.list_footer);
		ll_no_result = (LinearLayout) findViewById(R.id.ll_no_result);
		
		isPush=getIntent().getBooleanExtra("isPush", false);
		btn_back = (Button) findViewById(R.id.btn_back);
		btn_reflash = (Button) findViewById(R.id.btn_reflash);
		btn_reflash.setOnClickListener(this);
		btn_back.setOnClickListener(this);

		
		mopenid=AppDataKeeper.readOpenId(this);
		userid=AppDataKeeper.readUserId(context);
		new getListInfo(handler).execute();
		
		listview = (HListView) findViewById(R.id.listview_gai);
		listview.setPullRefreshEnable(true);
		listview.setPullLoadEnable(false);
		listview.setHListViewListener(this);
		listview.mHeaderView.setHeadLoad(true);
		listFooter.setVisibility(View.VISIBLE);

	}

	/**
	 * Passed to every NetAsyncTask this activity starts.
	 */
	private Handler handler = new Handler();

	/**
	 * Backing data for MyAdapter, shared by both tasks; index 0 is the top row.
	 */
	private List<NotityinfoAll> list = new ArrayList<NotityinfoAll>();
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			// When opened from a push, the back button opens ShowWebActivity before finishing;
			// otherwise it only finishes.
			if(isPush){
				//推送来的消息进入消息中心，点击返回键应回到微站哦
				startActivity(new Intent(context, ShowWebActivity.class));
				isPush=false; //点击返回键，
				finish();
				overridePendingTransition(R.anim.push_right_in,R.anim.push_right_out);
			}else{
				finish();
				overridePendingTransition(R.anim.push_right_in,R.anim.push_right_out);
			}
			
			
			break;

		case R.id.btn_reflash:
			page = 1;
			isreflash = true;
			sum=total; //总数仍然为上次值（total）
			// Maxid is passed as the single string argument that GetIsReFlash reads as arg0[0].
			new GetIsReFlash(handler).execute(Maxid+"");
			listFooter.setVisibility(View.VISIBLE);
			break;
		}

	}
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		   boolean flag = false;
		   // Every back-key press opens ShowWebActivity and finishes, whatever isPush holds;
		   // returning true keeps super from also handling that press.
		   if(event.getKeyCode() == KeyEvent.KEYCODE_BACK
		     && event.getAction() == KeyEvent.ACTION_DOWN) {
			   
			   //推送来的消息进入消息中心，点击返回键应回到微站哦
			   startActivity(new Intent(context, ShowWebActivity.class));
			   isPush=false; //点击返回键
			   finish();
			overridePendingTransition(R.anim.push_right_in,R.anim.push_right_out);

			   flag = true;
		   }else{
		    flag = super.dispatchKeyEvent(event);
		   }

		   return flag;
		}
	private class getListInfo extends NetAsyncTask{
		String result;
		Map<String, String> params = null;
		public getListInfo(Handler uiHandler) {
			super(uiHandler);
			setDialogId(1);
		}

		@Override
		protected void handlePreExecute() {

		}

		@Override
		protected String handleNetworkProcess(String... arg0) throws Exception {
			params = new HashMap<String, String>();
			params.put("cid", mcid);
			params.put("userid", userid);
			params.put("page", page+"");
			params.put("rows", rows+"");

			result = httptask.getInstallbyGet(FunctionOfUrl.Function.NOTIFY_INFO, params);
			// The return code only marks whether a body arrived; handleResult checks result
			// itself.
			return (result != null)?"0" : "1";
		}

		@Override
		protected void handleResult() {
			try {
				if(result!=null){
					JSONObject json = new JSONObject(result);
					if(json.getBoolean("succ")){
						JSONArray array = json.getJSONArray("List");
						total=json.optInt("total",0);
						Log.d("通知总数", total+"");
						
						// 还有未加载的通知时，把本页插到列表前面
						if(total!=0&&total>list.size()){
							listFooter.setVisibility(View.GONE);
							// Each item is inserted at index 0, so a page's order is reversed:
							// array [A, B, C] gives list [C, B, A, ...earlier rows].
							for (int i = 0; i < array.length(); i++) {
								JSONObject josnitem = array.getJSONObject(i);
								if(josnitem!=null){
								    JSONObject TempJson = new JSONObject(josnitem.optString("TempJson"));
								    NotityinfoAll info = new NotityinfoAll();
								    String id=josnitem.optString("ID");
								    // Integer comparison of IDs keeps Maxid at the largest seen,
								    // for example IDs 7, 12, 9 leave 12.
								    if(Maxid<Integer.valueOf(id)){
								    	Maxid=Integer.valueOf(id);
								    }
									info.setID(josnitem.optString("ID"));
									info.setTitle(TempJson.optString("title"));
									info.setTime(TempJson.optString("time"));
									info.setContent(TempJson.optString("content"));
									info.setKeylist(TempJson.optString("keyList",null));
									System.out.println("TempJson"+TempJson.optString("keyList",null));
									info.setUrl(TempJson.optString("url"));
									list.add(0,info);
						  
								}
								 
							}
						}else{
							// This branch is only reached when total is 0 or total is at most
							// list.size(), so only total == 0 shows the empty view and returns
							// before the adapter is touched; otherwise a toast reports that
							// everything has loaded.
							if(total==0||total>list.size()){
								ll_no_result.setVisibility(View.VISIBLE);
								listFooter.setVisibility(View.GONE);
								return;
							}
							Toast.makeText(MessageCenter.this, "全部加载完毕", Toast.LENGTH_SHORT).show();
							listFooter.setVisibility(View.GONE);
						}
					    
						// The first successful load creates the adapter and scrolls to the end of
						// the list.
						if (myadapter == null) {
							myadapter = new MyAdapter();
							listview.setAdapter(myadapter);
							listview.setSelection(list.size());
							listFooter.setVisibility(View.GONE);
							myadapter.notifyDataSetChanged();
							listview.stopRefresh();
						} else {
							myadapter.notifyDataSetChanged();
							// Keeps the rows that were visible before the prepend in view: with
							// page 2 and 20 items the selection is 20 - 10 = 10, where the earlier
							// rows now start; the 10 matches rows.
							listview.setSelection(list.size() - (page - 1) * 10);
							listview.stopRefresh();

						}
						Log.d("集合大小", list.size()+"");
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			} 
		}


	}
	private class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			// Rows are read straight from list by position, so item lookup and IDs are not used.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view;
			ViewHolder holder;
			// This is the view-holder pattern: the ViewHolder is stored in the view's tag and reused
			// with the recycled view.
			if (convertView == null) {
				view = View.inflate(MessageCenter.this,
						R.layout.notify_info_list_item, null);
				holder = new ViewHolder();
				view.setTag(holder);
			} else {
				view = convertView;
				holder = (ViewHolder) view.getTag();
			}
			view.setBackgroundResource(R.drawable.app_list_corner_round);
			// Views are looked up on every bind, so a recycled holder's fields are overwritten
			// each time.
			holder.title = (TextView) view.findViewById(R.id.tv_title);
			holder.time = (TextView) view.findViewById(R.id.tv_time);
			holder.content = (TextView) view.findViewById(R.id.tv_content);
			holder.content1 = (TextView) view.findViewById(R.id.tv_content1);
			holder.content2 = (TextView) view.findViewById(R.id.tv_content2);
			holder.info = (TextView) view.findViewById(R.id.tv_info);
			holder.title.setText(list.get(position).getTitle());
			holder.time.setText(list.get(position).getTime());
			holder.content.setText(list.get(position).getContent());
			 // A malformed keyList or url leaves this row partly filled; the error is only
			 // printed.
			 try {
				setItem(position,holder);
			} catch (JSONException e) {
				e.printStackTrace();
			}

			return view;
		}

		private void setItem(int position, ViewHolder holder)
				throws JSONException {
			String keylist=list.get(position).getKeylist();
			// keyList is null when the field was missing, or the text "null" for a JSON null;
			// either case hides both key rows.
			if(keylist!=null && !keylist.equals("null") ){
				JSONArray array=new JSONArray(keylist);
				
				
					// Only the first two entries are shown; optJSONObject gives null past the end,
					// so [{"key":"Amount","value":"5"}] shows "Amount: 5" and hides content2.
					JSONObject item1=array.optJSONObject(0);
				
					if(item1!=null && item1.length()>0){
						holder.content1.setVisibility(View.VISIBLE);
						 String key=item1.optString("key");
						 String value=item1.optString("value");
						holder.content1.setText(key+": "+value);
						 
						}else{
							 holder.content1.setVisibility(View.GONE);
						 }
				
					JSONObject item2=array.optJSONObject(1);
					
					
						if(item2!=null && item2.length()>0){
							holder.content2.setVisibility(View.VISIBLE);
							String key=item2.optString("key");
							 String value=item2.optString("value");
							holder.content2.setText(key+": "+value);
							 
						}else{
							holder.content2.setVisibility(View.GONE);
						}
				 
				 
				
			}else{
				 holder.content1.setVisibility(View.GONE);
				 holder.content2.setVisibility(View.GONE);
			}
			
			
			//	处理信息
			  String urlJson=list.get(position).getUrl();
			  // A JSON null url arrives as the text "null" and hides the info line.
			  if(urlJson.equals("null"))
			  {
					holder.info.setVisibility(View.GONE);
			  }else{
					JSONObject json = new JSONObject(urlJson);
					if (json != null) {
						holder.info.setText(json.optString("uconte"));
						String url=json.optString("url");
						if(url.startsWith("http://")){
							// The URL is kept on the view's tag so the listener reads the current
							// row's link, not one captured from an earlier bind.
							holder.info.setTag(url);
							holder.info.setTextColor(Color.BLUE);
							holder.info.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									String path=(String) v.getTag();
									Intent intent = new Intent(context, DisplayActivity.class);
									intent.putExtra("url", path);
									context.startActivity(intent);
									overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
								}
							});
							
						}else{
							// Without a plain http link, a recycled row drops its earlier link and blue colour.
							holder.info.setTag(null);
							holder.info.setTextColor(0xFF555555);
							holder.info.setOnClickListener(null);
						}
						holder.info.setVisibility(View.VISIBLE);
						
				}
			       
			  }
			
			
		}

	}

	/**
	 * Caches one row's TextViews in the row view's tag.
	 */
	class ViewHolder {
		TextView title;
		TextView time;
		TextView content;
		TextView content1;
		TextView content2;
		TextView info;
	}
	
	
	/**
	 * 判断是否有新的刷新
	 */
	private class GetIsReFlash extends NetAsyncTask {
		String jsonresult;
		public GetIsReFlash(Handler uiHandler) {
			super(uiHandler);
			setDialogId(1);

		}

		@Override
		protected void handlePreExecute() {

		}

		@Override
		protected String handleNetworkProcess(String... arg0) throws Exception {
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("userid", userid);
			// The caller must pass exactly one argument, the Maxid string.
			params.put("maxid",arg0[0]);
			jsonresult = httptask
					.getInstallbyGet(FunctionOfUrl.Function.NOTIFY_INFO_ISFRESH, params);

			return (jsonresult != null) ? "0" : "1";
		}

		@Override
		protected void handleResult() {
			JSONObject json;
			try {
				// Hiding the footer first means it disappears even when the request fails or
				// returns nothing new.
				listFooter.setVisibility(View.GONE);
				if (jsonresult != null) {
					json = new JSONObject(jsonresult);
					if (json.getBoolean("succ")) {
						JSONArray array = json.getJSONArray("List");
							
						//有新的刷新的内容
						if(array!=null && array.length()>0){
							for (int i = 0; i < array.length(); i++) {
								JSONObject josnitem = array.getJSONObject(i);
								if(josnitem!=null){
									JSONObject TempJson = new JSONObject(josnitem.optString("TempJson"));
									    NotityinfoAll info = new NotityinfoAll();
									    String id=josnitem.optString("ID");
									    if(Maxid<Integer.valueOf(id)){
									    	Maxid=Integer.valueOf(id);
									    }
										info.setID(id);
										info.setTitle(TempJson.optString("title"));
										info.setTime(TempJson.optString("time"));
										info.setContent(TempJson.optString("content"));
										// As in getListInfo, a missing keyList is null, so setItem
										// hides the key rows.
										info.setKeylist(TempJson.optString("keyList",null));
										info.setUrl(TempJson.optString("url"));
										
										// Newer items are appended in array order, unlike
										// getListInfo, which prepends.
										list.add(list.size(),info);
								}
							}
							
							if (myadapter == null) {
								myadapter = new MyAdapter();
								listview.setAdapter(myadapter);
								listview.setSelection(list.size());
								listFooter.setVisibility(View.GONE);
								// On this first-adapter path no stopRefresh or completion toast is
								// issued.
								myadapter.notifyDataSetChanged();
							} else {
								myadapter.notifyDataSetChanged();
								// Example: with 12 items after appending 2, the selection is 12 -
								// 1 + 2 = 13.
								listview.setSelection(list.size() - 1+array.length());
								listview.stopRefresh();
								HToast.makeToast(context,"刷新完毕");

							}
							Log.d("集合大小", list.size()+"");
							}else{
								
							//没有新的刷新的内容
								HToast.makeToast(context,"无最新消息");
							
							}
						
					}

				} 
			} catch (JSONException e) {
				e.printStackTrace();
			}
			

		}

	}

	

	private void setRfreshTime() {
		// 设置刷新时间
		long millis = System.currentTimeMillis();
		// Formats the current time with DateUtils.formatMills for the list header.
		listview.setRefreshTime(DateUtils.formatMills(millis));
	}
	@Override
	public void onRefresh() {
		// A pull-down requests the next page, which getListInfo prepends above the current rows.
		page++;
    	Log.d("page", page+"");
		new getListInfo(handler).execute("");


	}

	@Override
	public void onLoadMore() {
		// Load-more is disabled in onCreate; if it fires, this only stops its indicator.
		listview.stopLoadMore();		
	}
}
