/*
 * Shows the signed-in user's profile screen. The nickname, registration time, role, sales and
 * commission totals and head image are read from AppDataKeeper, while a menu list is fetched from
 * the server by GetMyDataInfo and drawn by MyAdapter. Each menu entry carries an event type that
 * decides whether a click opens a mapped activity, opens a web page, or starts the authorization
 * flow for the nickname. That flow ends in a LOGIN_ACTION broadcast, which ActionLoginReceiver
 * turns into GetUserInfoThread; on success the nickname and head URL are stored and UpdateNickName
 * sends the nickname to the server, and on failure GetTokenThread refreshes the stored tokens.
 * Menulist and datainfo are shared by the fetch task, the adapter and the click listener.
 */
package com.belrotor.fcwy.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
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
import com.belrotor.fcwy.entity.User;
import com.belrotor.fcwy.json.JsonResult;
import com.belrotor.fcwy.net.FunctionOfUrl;
import com.belrotor.fcwy.net.NetAsyncTask;
import com.belrotor.fcwy.util.HJson;
import com.belrotor.fcwy.util.HToast;
import com.belrotor.fcwy.util.InitWexin;
import com.belrotor.fcwy.util.PathToBitmap;
import com.zendevio.fxshop.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyData extends Activity implements View.OnClickListener{
	/**
	 * Alias of this, used by the inner tasks, the receiver and the adapter to reach AppDataKeeper
	 * and to start activities.
	 */
	private Context context = this;
	private TextView titlebar_txt;
	private ImageView btn_back;
	private TextView tv_name, tv_time, tv_identity, tv_sale_sum, tv_yongjin_sum;
	private LinearLayout ll_data_info,listFooter,ll_no_result;
	private ListView lv_mydata;
	private MyAdapter adapter;
	private String user_id;
	/**
	 * Set from the menu response; while false, the sales/commission summary block is hidden.
	 */
	private boolean top_menu = false;
	private ImageView iv_hendphoto;
	/**
	 * Stays null until GetMyDataInfo parses the menus; both the adapter and the click listener
	 * index it by list position.
	 */
	private List<MenuInfo> Menulist;
	/**
	 * Values for the {key} placeholders in menu descriptions, taken from the response's "data"
	 * object.
	 */
	private Map<String, String> datainfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_mydata);
		// Read before init() because the GetMyDataInfo task started there builds its request from
		// this id.
		user_id = AppDataKeeper.readUserId(context);
		init();
		// Registered here and unregistered in onDestroy, so LOGIN_ACTION broadcasts are heard for
		// the activity's whole lifetime and no longer.
		registerLoginReceiver();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(mLoginReceiver);
	}
	
	private void init() {
		titlebar_txt=(TextView) findViewById(R.id.titlebar_txt);
		titlebar_txt.setText("我的资料");
		btn_back=(ImageView) findViewById(R.id.btn_back);
		iv_hendphoto=(ImageView) findViewById(R.id.iv_headphoto);
		lv_mydata=(ListView) findViewById(R.id.lv_mydata);
		tv_name=(TextView) findViewById(R.id.tv_name);
		tv_time=(TextView) findViewById(R.id.tv_time);
		tv_identity=(TextView) findViewById(R.id.tv_identity);
		tv_sale_sum=(TextView) findViewById(R.id.tv_sale_sum);
		ll_data_info=(LinearLayout) findViewById(R.id.ll_data_info);
		tv_yongjin_sum=(TextView) findViewById(R.id.tv_yongjin_sum);
		listFooter=(LinearLayout) findViewById(R.id.list_footer);
		ll_no_result=(LinearLayout) findViewById(R.id.ll_no_result);
		
		tv_name.setText("昵称 ："+AppDataKeeper.readNickName(context));
		tv_time.setText("注册时间： "+AppDataKeeper.readRegisterTime(context));
		String shenfen=AppDataKeeper.readUserRole(context);
		tv_identity.setText("身份: "+shenfen);
		// The summary block is also hidden later when top_menu comes back false, so either
		// condition hides it.
		if (shenfen.equals("普通会员")) {
			ll_data_info.setVisibility(View.GONE);
		}
		tv_sale_sum.setText(AppDataKeeper.readSaleSum(context));
		tv_yongjin_sum.setText(AppDataKeeper.readYongjinSum(context));
		
		// The placeholder drawable shows until Glide finishes loading the stored head URL.
		Glide.with(context).load(AppDataKeeper.readHeadUrl(context)).placeholder(R.drawable.default_product).crossFade().into(iv_hendphoto);
		
		lv_mydata.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int postion,
					long id) {
				// The position indexes Menulist directly because the adapter's getItem always
				// returns null.
				int eventType = (Menulist.get(postion).getEventType());
				switch (eventType) {
				case 1:	
					String action = Menulist.get(postion).getAction();
					
					 // The nickname is not changed here; it is updated by ActionLoginReceiver once
					 // authorization broadcasts LOGIN_ACTION.
					 if(action.equals("UpdateNickName")){
						    Log.d("UpdateNickName", "进行UpdateNickName");
						    new InitWexin(MyData.this).loginWexin();// 微信授权后 ActionLoginReceiver 更新昵称
						 }
					 else{
					 // Any other action must be the exact name of a FunctionClass constant;
					 // valueOf throws IllegalArgumentException for any other string.
					 Intent actionIntent = new Intent(context,FunctionOfUrl.getClass(FunctionOfUrl.FunctionClass.valueOf(action)));
					  startActivity(actionIntent);
					 }
				
					break;
				case 2:
				   // For event type 2, Action holds a URL and Text becomes the page title; an
				   // empty URL makes the click do nothing.
				   String url = Menulist.get(postion).getAction();
				   
				   Intent intent = new Intent(context, CenterWebview.class);
					if (url != null && url.length() > 0) {
						intent.putExtra("url", url);
					intent.putExtra("title", Menulist.get(postion).getText());
						startActivity(intent);
					}// 进行url操作
					break;
				default:
					break;
				}
	
			}
		});
		// The argument is ignored; handleNetworkProcess takes the id from the user_id field.
		new GetMyDataInfo(mHandler).execute("");
		// The footer stays visible while loading; handleResult hides it once the list has entries.
		listFooter.setVisibility(View.VISIBLE);
		btn_back.setOnClickListener(this);
	}
	/**
	 * Passed to every task that takes a handler; it handles no messages beyond the default.
	 */
	private final Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
		}
	};


	
	
	public static  final String LOGIN_ACTION = "login_action";
	private ActionLoginReceiver mLoginReceiver = null;
	protected void registerLoginReceiver(){
		this.mLoginReceiver = new ActionLoginReceiver();
		IntentFilter filter = new IntentFilter();
		// Priority only ranks this receiver for ordered broadcasts.
		filter.setPriority(1000);
		filter.addAction(MyData.LOGIN_ACTION);
		registerReceiver(this.mLoginReceiver, filter);
	}
	
	@Override
	public void onClick(View v) {
		int id=v.getId();
		switch (id) {
		case R.id.btn_back:
			finish();
			break;

		default:
			break;
		}
	}
	/**
	 * Fetches the profile menu as JSON; handleResult then builds Menulist and datainfo and
	 * installs the adapter.
	 */
	private class GetMyDataInfo extends NetAsyncTask{
		public GetMyDataInfo(Handler uiHandler) {
			super(uiHandler);
			setDialogId(1);
		}
		String jsonResult;
		public PersonalInfo info;
		
		@Override
		protected void handlePreExecute() {
			
		}
		
		@Override
		protected String handleNetworkProcess(String... params) throws Exception {
			String url="http://api.shop.example/app/Default.aspx?action=pc-myInformation&user_id="+MyData.this.user_id+"&from=android";
			jsonResult = httptask.getPersonCenterInfo(url);
			System.out.println(context+":myCommissioninfo:"+jsonResult);
			// Returns "0" when any response body came back and "1" when it is null.
			return jsonResult != null ? "0" : "1";
		}
		
		@Override
		protected void handleResult() {
			try {
				// When succ is false, Menulist keeps its earlier value; on the first load that is
				// null, so the code below shows the toast and closes the screen.
				if(jsonResult!=null){
				JSONObject jinfo=new JSONObject(jsonResult);
				if(jinfo.getBoolean("succ")){
					// getBoolean throws JSONException when top_menu is missing, which skips
					// everything below into the catch.
					top_menu=jinfo.getBoolean("top_menu");
					datainfo = HJson.toStringMap(jinfo.optJSONObject("data"));// 描述中{key}对应的值
					Menulist=new ArrayList<MenuInfo>();
					JSONArray menuJson=jinfo.getJSONArray("menus");
					for(int i=0;i<menuJson.length();i++){
					JSONObject obj=	menuJson.getJSONObject(i);
						MenuInfo menuitem=new MenuInfo();
						menuitem.setField(obj.optString("Field"));
						menuitem.setText(obj.optString("Text"));
						menuitem.setEventType(obj.optInt("EventType"));
						menuitem.setAction(obj.optString("Action"));
						menuitem.setDesc(obj.optString("Desc"));
						// Icon is read with getString, so an entry without it throws and ends
						// parsing in the catch, leaving the list unset.
						menuitem.setIcon(obj.getString("Icon"));
						System.out.println("menuitem:"+menuitem.toString());
						Menulist.add(menuitem);
					}
				}
				// Checked even when succ is false, in which case top_menu still holds its initial
				// false and the block is hidden.
				if(top_menu==false){
					ll_data_info.setVisibility(View.GONE);
				}
				// An empty or missing menu list shows a "data parsing failed, please try again"
				// toast and closes the screen.
				if(Menulist != null && Menulist.size() >0 ){
					adapter=new MyAdapter();
					lv_mydata.setAdapter(adapter);
					listFooter.setVisibility(View.GONE);
				}else{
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
	 * Reacts only to LOGIN_ACTION and starts fetching the user's details with the tokens the
	 * authorization flow saved.
	 */
	public class ActionLoginReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (LOGIN_ACTION.equals(intent.getAction())) {
				Log.d("ActionLoginReceiver",intent.getAction());
				 new GetUserInfoThread(mHandler).execute();
			}
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Re-reads the nickname so a value written while the screen was in the background, such as
		// by GetUserInfoThread, shows on return.
		tv_name.setText("昵称 ："+AppDataKeeper.readNickName(context));
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		tv_name.setText("昵称 ："+AppDataKeeper.readNickName(context));
	}
	/**
	 * 用已保存的token与openid获取用户信息
	 */
	public class  GetUserInfoThread extends NetAsyncTask{
          /**
           * The User parsed from the GET_USERINFO request, or null when none came back.
           */
          User result;
		public GetUserInfoThread(Handler uiHanlder){
			 super(uiHanlder);
				setDialogId(1);
		}
		@Override
		protected void handlePreExecute() {
			
		}

		@Override
		protected String handleNetworkProcess(String... args) throws Exception {
			  String access_token = AppDataKeeper.readToken(context);
			  String openid = AppDataKeeper.readOpenId(context);
	
			 Map<String, String> params = new HashMap<String, String>();
			
			 params.put("openid", openid);
			 params.put("access_token", access_token);
				result = (User) httptask.getRequestbyGETmapHave(FunctionOfUrl.Function.GET_USERINFO, params);
				return result != null ? "0" : "1";
		}

		@Override
		protected void handleResult() {
			try{
				// Requires a non-null, successful result; an empty nickname leaves the stored
				// values untouched and skips the server update.
				if(result != null && result.isSuccess()){
					if(!TextUtils.isEmpty(result.getNickname())){
						AppDataKeeper.writeNickName(context, result.getNickname());
						AppDataKeeper.writeHeadUrl(context, result.getHeadimgurl());
						tv_name.setText("昵称 ："+AppDataKeeper.readNickName(context));
						// UpdateNickName reads the nickname from AppDataKeeper, so the write above
						// must happen first.
						new UpdateNickName(mHandler).execute("");
					}
					
				}else{
					// GetTokenThread starts before the toast is built; when result is null the
					// toast line throws, the empty catch swallows it, and only the refresh runs.
					new GetTokenThread().execute();
					HToast.showShortText(
							context,
							"[" + result.getStateCode() + "]"
									+ result.getMessage());
				}
			}catch(Exception e){
				
			}
		}
		
		
	}
	
	/**
	 * 更新用户昵称
	 */
	private class UpdateNickName extends NetAsyncTask{
		 /**
		  * Holds the server's reply; handleResult does nothing with it.
		  */
		 String result;
		public UpdateNickName(Handler uiHandler) {
			super(uiHandler);
			setDialogId(1);
		}

		@Override
		protected void handlePreExecute() {
			
		}

		@Override
		protected String handleNetworkProcess(String... arg0) throws Exception {
			Map<String,String> params=new HashMap<String, String>();
			String action="pc-update-nickname";
			params.put("action", action);
			params.put("user_id", user_id);
			// This is the nickname GetUserInfoThread wrote just before starting this task.
			params.put("nick_name", AppDataKeeper.readNickName(context));
			String url="http://api.shop.example/app/Default.aspx?";
			// The action name travels in the POST body along with the user id, not in the URL.
			result=httptask.getRequestbyPOST(url, params);
			return result != null ? "0" : "1";
		}

		@Override
		protected void handleResult() {
			
			
			
		}
	}
	/**
	 * 用refresh_token刷新token
	 */
	private class GetTokenThread extends NetAsyncTask{
		JsonResult result;
		@Override
		protected void handlePreExecute() {
			
		}

		@Override
		protected String handleNetworkProcess(String... args) throws Exception {
			
			   
			String refresh_token=AppDataKeeper.readRefreshToken(context);
			Map<String, String> params = new HashMap<String, String>();
			// Parameters follow the refresh_token grant: app id, saved refresh token and grant
			// type.
			params.put("appid", "YOUR_WECHAT_APP_ID");
			params.put("refresh_token", refresh_token);
			params.put("grant_type", "refresh_token");
			result = httptask.getRequestbyGETmapHave(FunctionOfUrl.Function.GET_REFRESH_TOKEN,params);
			return result != null ? "0" : "1";
		}

		@Override
		protected void handleResult() {
			try {
				// The stored tokens change only when the refresh succeeded with a non-empty access
				// token; otherwise the old values stay.
				if(result != null && result.isSuccess() && !TextUtils.isEmpty(result.getAccess_token()) ) {
					// All four values are overwritten together, so token, refresh token and openid
					// stay matched for the next GetUserInfoThread.
					AppDataKeeper.writeExpires_in(context, result.getExpires_in());
					AppDataKeeper.writeOpenId(context, result.getOpenid());
					AppDataKeeper.writeRefreshToken(context, result.getRefresh_token());
					AppDataKeeper.writeToken(context, result.getAccess_token());
				}
			} catch (Exception e) {
				
			}
		}
		
	}
	/**
	 * One row per Menulist entry; getCount assumes the list was set before this adapter was
	 * installed.
	 */
	private class MyAdapter extends BaseAdapter{

		
		@Override
		public int getCount() {
			return Menulist.size();
		}

		@Override
		public Object getItem(int arg0) {
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		@Override
		public View getView(int postion, View conviews, ViewGroup parent) {
			Holder holder ;
			View view;
			// New rows are inflated once and their child views cached in a Holder tag; recycled
			// rows reuse that Holder.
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
			String iconfile=Menulist.get(postion).getIcon();
			// The icon is an assets file name decoded by PathToBitmap; an empty name hides the
			// icon.
			if(TextUtils.isEmpty(iconfile)){
				holder.photo.setVisibility(View.GONE);
			}else{
				holder.photo.setVisibility(View.VISIBLE);
				holder.photo.setImageBitmap(PathToBitmap.getImageFromAssetsFile(context, iconfile));
			}
			// Type 0 entries do nothing in the click listener, so their arrow is hidden.
			if(Menulist.get(postion).getEventType()==0){
				holder.arrow.setVisibility(View.INVISIBLE);
			}
			String desc=Menulist.get(postion).getDesc();
			// Example: desc "Balance {money} yuan" gives index 8 and last 14, so tv_first shows
			// "Balance ", tv_second shows datainfo.get("money") and tv_third shows " yuan".
			if(desc != null && desc.contains("{")){
                 int index=desc.indexOf("{");
                 int last=desc.indexOf("}");
                 // When the placeholder starts the text there is no prefix, so tv_first is hidden
                 // but keeps its space.
                 if(index==0){
                	 holder.tv_first.setVisibility(View.INVISIBLE);
                	 holder.tv_second.setVisibility(View.VISIBLE);
                	 String text=desc.substring(index+1, last);
                	 holder.tv_second.setText(datainfo.get(text));
                 }else{
                	 holder.tv_first.setVisibility(View.VISIBLE);
                	 holder.tv_second.setVisibility(View.VISIBLE);
                	 holder.tv_first.setText(desc.substring(0, index));
                	 String text=desc.substring(index+1, last);
                	 holder.tv_second.setText(datainfo.get(text));
                 }
               // Text after the closing brace goes to tv_third.
               if(desc.length()==last){
            	   holder.tv_third.setVisibility(View.INVISIBLE);
               }else{
            	   holder.tv_third.setVisibility(View.VISIBLE);
            	   holder.tv_third.setText(desc.substring(last+1));
               }
			}else{
				// Without a placeholder, all three description fields are hidden.
				holder.tv_first.setVisibility(View.INVISIBLE);
				holder.tv_second.setVisibility(View.INVISIBLE);
				holder.tv_third.setVisibility(View.INVISIBLE);
			}
			
			
			return view;
		}
		
	}
	
	
	/**
	 * Caches a row's child views so getView skips findViewById on recycled rows.
	 */
	private class Holder{
		ImageView photo;
		TextView info;
		TextView tv_first;
		TextView tv_second;
		TextView tv_third;
		ImageView arrow;
	 }
}
