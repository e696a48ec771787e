/*
 * Shows the signed-in user's commission page. Profile fields read from AppDataKeeper fill the
 * header, then GetMyCommissionInfo fetches a JSON payload that says whether the header panel shows
 * and supplies an HTML summary with its height, four amount values and a list of menu entries. The
 * parsed entries go into Menulist and the amounts into datainfo. MyAdapter reads both to draw each
 * row, putting amounts into the placeholders in each entry's description. Row taps open a screen
 * found through FunctionOfUrl or CenterWebview, and links inside the WebView either open MyOrder
 * or load in place.
 */
package com.belrotor.fcwy.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.belrotor.fcwy.data.AppDataKeeper;
import com.belrotor.fcwy.entity.MenuInfo;
import com.belrotor.fcwy.entity.PersonalInfo;
import com.belrotor.fcwy.net.FunctionOfUrl;
import com.belrotor.fcwy.net.NetAsyncTask;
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

/**
 * 我的佣金
 */
public class MyCommission extends Activity implements View.OnClickListener{
	/**
	 * Parsed menu entries. This stays null until a successful response is parsed, and both the
	 * adapter and the item click handler index into it by list position.
	 */
	private List<MenuInfo> Menulist;
	private MyAdapter adapter;
	private String user_id; // 用户id
	private TextView tv_name, tv_time, tv_identity, tv_xiangqing, tv_yongjin_sum, tv_sale_sum;  // 昵称、注册时间、身份、详情、佣金总额、销售总额
	private ImageView btn_back, iv_hendphoto; // 返回、头像
	private LinearLayout ll_data_info, listFooter; // 数据面板、上拉刷新
	private LinearLayout layout_loading, ll_no_result;// 加载中, 无结果
	private ListView lv_mycommission; // 我的佣金列表
	private  TextView titlebar_txt; // 公共标题栏文本
	private WebView webview; // 我的提现明细
	/**
	 * Amounts keyed by had_tixian, non_tixian, can_tixian and cash_subsidy, each stored as
	 * String.valueOf of a double, so 12.5 becomes "12.5". Row descriptions name these keys between
	 * braces.
	 */
	private Map<String, String> datainfo;
	private Context context = MyCommission.this;
	private LinearLayout ll_webview; // 我的佣金明细调整
	private String tableurl; //我的提现明细html
	private boolean top_menu = false; // 控制顶部数据面板是否显示
	/**
	 * The value is in dp, and handleResult multiplies it by the screen density: 100 at density 2.0
	 * gives a 200 px WebView.
	 */
	private int height = 100; // 从服务器获取我的提现明细需要占的高度
	/**
	 * Passed to every GetMyCommissionInfo. Its handleMessage only defers to the base Handler.
	 */
	private final Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
		};
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_mycommission);
		// Read before init, because init starts the request that puts this id in the query.
		user_id = AppDataKeeper.readUserId(context); // 获取用户的id
		init();
		initwebview();
	}

	/**
	 * 初始化webview
	 */
	private void initwebview() { 
		webview = (WebView) findViewById(R.id.webview);
		webview.setWebChromeClient(new WebChromeClient());
		webview.setWebViewClient(new homeClient());
		WebSettings settings = webview.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setJavaScriptCanOpenWindowsAutomatically(false);
		settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
		settings.setJavaScriptEnabled(true);
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH) { // 判断当前版本是否大于4.0
			settings.setPluginState(WebSettings.PluginState.ON);
		}
	}
	private void init() {
		titlebar_txt = (TextView) findViewById(R.id.titlebar_txt);
		titlebar_txt.setText("我的佣金");
		layout_loading = (LinearLayout) findViewById(R.id.layout_loading);
		btn_back = (ImageView) findViewById(R.id.btn_back);
		lv_mycommission = (ListView) findViewById(R.id.lv_mycommission);
		iv_hendphoto = (ImageView) findViewById(R.id.iv_headphoto);
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_time = (TextView) findViewById(R.id.tv_time);
		tv_identity = (TextView) findViewById(R.id.tv_identity);
		tv_sale_sum = (TextView) findViewById(R.id.tv_sale_sum);
		ll_data_info = (LinearLayout) findViewById(R.id.ll_data_info);
		tv_yongjin_sum = (TextView) findViewById(R.id.tv_yongjin_sum);
		listFooter = (LinearLayout) findViewById(R.id.list_footer);
		ll_no_result = (LinearLayout) findViewById(R.id.ll_no_result);
		
		// 获取数据并加载
		tv_name.setText("昵称 ："+AppDataKeeper.readNickName(context));
		tv_time.setText("注册时间： "+AppDataKeeper.readRegisterTime(context));
		String shenfen = AppDataKeeper.readUserRole(context);
		tv_identity.setText("身份: "+shenfen);
		tv_sale_sum.setText(AppDataKeeper.readSaleSum(context));
		tv_yongjin_sum.setText(AppDataKeeper.readYongjinSum(context));
		// Glide shows the default_product drawable while the head photo loads.
		Glide.with(context).load(AppDataKeeper.readHeadUrl(context)).placeholder(R.drawable.default_product).crossFade().into(iv_hendphoto);
		
		lv_mycommission.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int postion, long id) {
				// Each tap dispatches on the entry's EventType. Types 0 and 3, and any other
				// value, do nothing here.
				int eventType=Menulist.get(postion).getEventType();
				switch (eventType) {
				case 0: // 查询二级菜单
					
					break;
				case 1:// 事件
					String action=Menulist.get(postion).getAction();
					// Enum.valueOf needs the entry's Action to be exactly the name of a
					// FunctionOfUrl.FunctionClass constant, and it throws IllegalArgumentException
					// for any other text.
					Intent actionIntent = new Intent(context, FunctionOfUrl.getClass(FunctionOfUrl.FunctionClass.valueOf(action)));
					startActivity(actionIntent);
					break;

				case 2:// 链接
					String url=Menulist.get(postion).getAction();
					Intent intent=new Intent(context,CenterWebview.class);
					// An empty or null link opens nothing. Otherwise CenterWebview gets the link
					// and the entry's text as its title.
					if(url!=null&&url.length()>0){
					intent.putExtra("url", url);
					intent.putExtra("title", Menulist.get(postion).getText()); // 我的佣金明细
					startActivity(intent);
					}
					break;
				case 3:// 展开
					break;
				default:
					break;
				}

			}
		});
		
		// onStart, which runs right after onCreate, starts another request with the same handler.
		new GetMyCommissionInfo(mHandler).execute(new String[] {""});
		// The footer shows while data loads, and handleResult hides it once the list adapter is
		// set.
		listFooter.setVisibility(View.VISIBLE);
		btn_back.setOnClickListener(this);
	}
	
	
	@Override
	protected void onStart() {
		super.onStart();
		// Runs each time the activity becomes visible, so coming back to this screen refetches the
		// data.
		new GetMyCommissionInfo(mHandler).execute(new String[] {""});
		listFooter.setVisibility(View.VISIBLE);
	}

	@Override
	protected void onResume() {
		System.out.println("onResume:");
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.btn_back:
			finish();
			break;
		}
	}
	
	/**
	 * 获取我的佣金
	 *
	 */
	private class GetMyCommissionInfo extends NetAsyncTask {
		String jsonResult;
		public GetMyCommissionInfo(Handler uiHandler) {
			super(uiHandler);
			setDialogId(1);
		}

		public PersonalInfo info;

		@Override
		protected String handleNetworkProcess(String... params)
				throws Exception {
			// The query is built from user_id, appended as is, plus from=android.
			String url="http://api.shop.example/zbqapp/Default.aspx?action=pc-my-yongjin&"+
					"user_id="+user_id+"&from=android";
			jsonResult = httptask.getPersonCenterInfo(url);
			System.out.println(context+":myCommissioninfo:"+jsonResult);
			// Returns "0" when any body came back and "1" when the call gave null. handleResult
			// checks jsonResult itself.
			return jsonResult != null ? "0" : "1";
		}

		@Override
		protected void handlePreExecute() {
		}

		@Override
		protected void handleResult() {
			try {
				if (jsonResult != null) {
					JSONObject jinfo = new JSONObject(jsonResult);
					// Only when succ is true are top_menu, tableurl, height, datainfo and Menulist
					// replaced. Otherwise the earlier values stay: false, null, 100 and nulls on a
					// first load.
					if(jinfo.getBoolean("succ")){
						
						top_menu = jinfo.getBoolean("top_menu");
						tableurl = jinfo.getString("yongjin_summary"); // 我的佣金明细
						height = jinfo.getInt("table_height");
						
						datainfo=new HashMap<String, String>();
						JSONObject data=jinfo.getJSONObject("data");
						
						// getDouble throws JSONException when a key is missing, so a payload
						// without any one of the four amounts stops the parse in the catch below.
						datainfo.put("had_tixian", String.valueOf(data.getDouble("had_tixian"))); // 已提现
						datainfo.put("non_tixian",	String.valueOf(data.getDouble("non_tixian"))); // 未提现
						System.out.println("non_tixian:"+String.valueOf(data.getDouble("non_tixian")));
						datainfo.put("can_tixian", String.valueOf(data.getDouble("can_tixian"))); // 可提现
						datainfo.put("cash_subsidy", String.valueOf(data.getDouble("cash_subsidy"))); // 现金补助
						
						Menulist=new ArrayList<MenuInfo>();
						
						JSONArray menuJson=jinfo.getJSONArray("menus");
						for (int i = 0; i < menuJson.length(); i++) {
							JSONObject obj=menuJson.getJSONObject(i);
							MenuInfo menuitem=new MenuInfo();
							// optString and optInt fall back to "" and 0 for absent fields. Icon
							// uses getString, so an entry without Icon throws and ends
							// handleResult in the catch below.
							menuitem.setField(obj.optString("Field"));
							menuitem.setText(obj.optString("Text"));
							menuitem.setEventType(obj.optInt("EventType"));
							menuitem.setAction(obj.optString("Action"));
							menuitem.setDesc(obj.optString("Desc"));
							menuitem.setIcon(obj.getString("Icon"));
							System.out.println("menuitem:"+menuitem.toString());
							Menulist.add(menuitem);
						}
					}
					// 设置顶部是否显示
					if(!top_menu) {
						ll_data_info.setVisibility(View.GONE);
					}
					// 从像素衡量换成密度像素
					DisplayMetrics metric = new DisplayMetrics();
					MyCommission.this.getWindowManager().getDefaultDisplay().getMetrics(metric);
			        float density = metric.density;
			        // 得到WebView的LayoutParams并且设置它的参数
			        RelativeLayout.LayoutParams layoutParams =(RelativeLayout.LayoutParams) webview.getLayoutParams();
			        // 我的提现明细网页
					System.out.println("height:"+height);
					// Converts the dp height to pixels, truncating: 150 at density 1.5 gives 225.
					layoutParams.height = (int) (height * density);
					
			        // 设置给WebView
			        webview.setLayoutParams(layoutParams);
			        // htm代码,编码
					webview.loadData(tableurl, "text/html; charset=UTF-8", null);
					
					// An absent or empty menu list shows a toast and closes the activity.
					if(Menulist!=null&&Menulist.size()>0){
						adapter = new MyAdapter();
						lv_mycommission.setAdapter(adapter);
						listFooter.setVisibility(View.GONE);
					}else{
						HToast.makeToast(context, "数据解析失败，请再试一下！");
						finish();
					}
				}
			} catch (JSONException e) {
				// A parse failure only prints the stack trace, and the screen stays as it was.
				e.printStackTrace();
			}
		}
	}
	
	
	
	/**
	 * Builds rows from Menulist and datainfo. getItem returns null and getItemId returns 0, so
	 * clicks rely on the position alone.
	 */
	private class MyAdapter extends BaseAdapter{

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
		public View getView(final int postion, View conviews, ViewGroup parent) {
			Holder holder;
			View view;
			// A new row inflates userinfo_item and stores its views in a Holder tag. A recycled
			// row reuses that Holder, so each branch below sets the visibility of every view it
			// touches.
			if(conviews==null){
				holder=new Holder();
				view=View.inflate(context, R.layout.userinfo_item, null);
				holder.arrow=(ImageView) view.findViewById(R.id.iv_arrow);
				holder.photo=(ImageView) view.findViewById(R.id.iv_icon);
				holder.info=(TextView) view.findViewById(R.id.tv_info);
				holder.tv_first=(TextView) view.findViewById(R.id.tv_first);
				holder.tv_third=(TextView) view.findViewById(R.id.tv_third);
				holder.tv_second=(TextView) view.findViewById(R.id.tv_second);
				view.setTag(holder);
			}else{
				view=conviews;
				holder=(Holder) view.getTag();
			}
			
			holder.info.setText(Menulist.get(postion).getText());
			String iconfile=Menulist.get(postion).getIcon();
			// The icon names a file in the app's assets, which PathToBitmap turns into a bitmap.
			// An empty name hides the image.
			if(TextUtils.isEmpty(iconfile)){
				holder.photo.setVisibility(View.GONE);
			}else{
				holder.photo.setVisibility(View.VISIBLE);
				holder.photo.setImageBitmap(PathToBitmap.getImageFromAssetsFile(context, iconfile));
			}
			// EventType 0 entries hide the arrow but keep its space, since INVISIBLE still takes
			// up layout room.
			if(Menulist.get(postion).getEventType()==0){
				holder.arrow.setVisibility(View.INVISIBLE);
			}else{
				holder.arrow.setVisibility(View.VISIBLE);
			}
			
			String desc = Menulist.get(postion).getDesc();
			// Only the first brace pair is read. For "Balance{can_tixian}yuan", index is 7 and
			// last is 18, so tv_first shows "Balance", tv_second shows datainfo.get("can_tixian")
			// and tv_third shows "yuan".
			if(desc != null && desc.contains("{")) {
				int index = desc.indexOf("{");
				int last = desc.indexOf("}");
				// A description that starts with a brace has no title, so tv_first is hidden but
				// keeps its space.
				if(index == 0) { // 前面无标题
					holder.tv_first.setVisibility(View.INVISIBLE);
					holder.tv_second.setVisibility(View.VISIBLE);
					String text = desc.substring(index+1,last );
					holder.tv_second.setText(datainfo.get(text));
				}else { // 前面有标题
					holder.tv_first.setVisibility(View.VISIBLE);
					holder.tv_second.setVisibility(View.VISIBLE);
					holder.tv_first.setText(desc.substring(0, index));
					String text = desc.substring(index+1,last );
					holder.tv_second.setText(datainfo.get(text));
				}
				
				// 判断是否显示后面,desc的长度和last的位置判断
				if(desc.length() == last) {
					holder.tv_third.setVisibility(View.INVISIBLE);
				}else {
					holder.tv_third.setVisibility(View.VISIBLE);
					holder.tv_third.setText(desc.substring(last+1));
				}
			}else { // 无链接
				// A description without "{" hides all three text views.
				holder.tv_first.setVisibility(View.INVISIBLE);
				holder.tv_second.setVisibility(View.INVISIBLE);
				holder.tv_third.setVisibility(View.INVISIBLE);
			}
			return view;
		}
	}
	
	/**
	 * Caches the six row views so a recycled row skips its findViewById lookups.
	 */
	private class Holder{
		ImageView arrow,photo;
		TextView info,tv_first,tv_second,tv_third;
	}

	/**
	 * 自定义webview
	 */
	private class homeClient extends WebViewClient {  
	       
	    public homeClient() {  
	          
	    }  
	      
	    @Override  
	    public void onPageStarted(WebView view, String url, Bitmap favicon) {  
	      
	        super.onPageStarted(view, url, favicon);  
	    }  
	  
	    @Override  
	    public boolean shouldOverrideUrlLoading(WebView view, String url) { 

	    	// For "getorder:state=2", split gives "2", the text between the first and second "=",
	    	// and MyOrder opens with it as the state extra.
	    	if(url.contains("getorder:state=")){
	    		String state=url.split("=")[1];
	    		Intent in=new Intent(context, MyOrder.class);
	    		in.putExtra("state", state);
	    		startActivity(in);
	    	}else{
	    		view.loadUrl(url);
	    	}
	        // Returning true stops the WebView from loading the link itself. Every other link is
	        // loaded in this same view through loadUrl.
	        return true;  
	    }  
	      
	    @Override  
	    public void onPageFinished(WebView view, String url) {  
	        super.onPageFinished(view, url);  
	  
	        // After each page finishes loading, focus moves to the WebView, and it is made
	        // focusable in touch mode.
	        MyCommission.this.webview.requestFocus();
	        MyCommission.this.webview.setFocusable(true);
	        MyCommission.this.webview.setFocusableInTouchMode(true);
	    }  
	} 
}
