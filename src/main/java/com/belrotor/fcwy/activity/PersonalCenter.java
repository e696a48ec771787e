/*
 * Shows a user profile screen. On creation it reads the stored open id and user id, wires up the
 * views and starts a background request for profile data. When the request finishes, handleResult
 * parses the JSON reply and writes the profile fields into AppDataKeeper. It then fills the header
 * views by reading those stored values back, and binds the menu list through MyAdapter. Menulist
 * and datainfo are shared by the task, the adapter and the click listener, and they are assigned
 * only during parsing.
 */
package com.belrotor.fcwy.activity;

import android.annotation.SuppressLint;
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
import com.belrotor.fcwy.entity.SerializableMap;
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
 * @function:个人中心
 */
public class PersonalCenter extends Activity implements View.OnClickListener{
	private Context context=this;
	private TextView titlebar_txt;
	private ImageView btn_back;
	private ImageView iv_hendphoto;
	private TextView tv_name;
	private TextView tv_time;
	private TextView tv_identity;
	private TextView tv_sale_sum;
	private LinearLayout ll_data_info;
	private TextView tv_yongjin_sum;
	private ListView lv_personalcenter;
	private LinearLayout listFooter;
	private LinearLayout ll_no_result;
	private List<MenuInfo> Menulist;
	private ListView lv_userinfo;
	private MyAdapter adapter;
	private Map<String, String> datainfo;
	private boolean top_menu=false;
	private int identity=0;
	private String user_id;
	private String mOpenid;

	/**
	 * Passes every message to the default handling; it exists so the network task can be built
	 * with a Handler.
	 */
	@SuppressLint("HandlerLeak")
	private final Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
		}
	};
	private static final String SerializableMap = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_personalcenter);
		// The open id is read before init because the request started in init appends it to the
		// query string.
		mOpenid = AppDataKeeper.readOpenId(this);
		user_id=AppDataKeeper.readUserId(context);
		init();
	}
	private void init() {
		titlebar_txt=(TextView) findViewById(R.id.titlebar_txt);
		titlebar_txt.setText("个人中心");
		btn_back=(ImageView) findViewById(R.id.btn_back);
		iv_hendphoto=(ImageView) findViewById(R.id.iv_headphoto);
		tv_name=(TextView) findViewById(R.id.tv_name);
		tv_time=(TextView) findViewById(R.id.tv_time);		
		tv_identity=(TextView) findViewById(R.id.tv_identity);
		tv_sale_sum=(TextView) findViewById(R.id.tv_sale_sum);
		ll_data_info=(LinearLayout) findViewById(R.id.ll_data_info);//默认为可见，无顶部菜单时隐藏
		tv_yongjin_sum=(TextView) findViewById(R.id.tv_yongjin_sum);
		lv_personalcenter=(ListView) findViewById(R.id.lv_personalcenter);
		listFooter=(LinearLayout) 	findViewById(R.id.list_footer);
		ll_no_result=(LinearLayout) findViewById(R.id.ll_no_result);
		// Applies the flag stored by the last successful load, so the header matches that value
		// until the new reply arrives; handleResult sets visibility again from the fresh flag.
		if(!AppDataKeeper.readTopmenu(context)){
			ll_data_info.setVisibility(View.GONE);
		}		
		btn_back.setOnClickListener(this);
		lv_personalcenter.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int postion, long id) {
				// Positions index Menulist directly, since MyAdapter shows rows in list order. The
				// list has no adapter, and so no rows to click, until a reply has filled Menulist.
				int eventType=Menulist.get(postion).getEventType();
				switch (eventType) {
				case 1://跳转内置模块
					String action=Menulist.get(postion).getAction();
					// The Action text must be the exact name of a FunctionOfUrl.FunctionClass
					// constant; valueOf throws IllegalArgumentException for any other string and
					// NullPointerException for null.
					Intent actionIntent=new Intent(context,FunctionOfUrl.getClass(FunctionOfUrl.FunctionClass.valueOf(action)));
					startActivity(actionIntent);
					break;
				case 2://跳转外部的url
					String url=Menulist.get(postion).getAction();
					Intent intent=new Intent(context,CenterWebview.class);
					// A missing or empty url starts nothing. Event types other than 1 and 2, such
					// as 0, fall through the switch and do nothing.
					if(url!=null&&url.length()>0){
						intent.putExtra("url", url);
						intent.putExtra("title", Menulist.get(postion).getText());
						startActivity(intent);
					}
					break;
				}
			}
			
		});
		// The footer is shown while the request runs and is hidden only once the menu is bound.
		new GetPersonalCenterInfo(mHandler).execute("");
		listFooter.setVisibility(View.VISIBLE);
	}
	private class GetPersonalCenterInfo extends NetAsyncTask {
		public PersonalInfo info;
		public String userinfo;
		boolean top_menu=false;
		public SerializableMap map=new SerializableMap();
		public GetPersonalCenterInfo(Handler uiHandler){
			super(uiHandler);
			setDialogId(1);
		}

		@Override
		protected String handleNetworkProcess(String... params)
				throws Exception {
			userinfo = httptask.getPersonCenterInfo("http://mall.example/app/Default.aspx?action=pc-index&openid="+mOpenid+"&from=android");
			// Returns "0" when any body came back and "1" when none did; a null body also makes
			// handleResult return at once.
			return userinfo != null ? "0" : "1";
		}

		@Override
		protected void handleResult() {
			try {
				String userinfo = this.userinfo;
				if (userinfo == null) {//没有网络时没有返回内容
					return;
				}
				JSONObject jinfo = new JSONObject(userinfo);
				info = new PersonalInfo();
				// When succ is false, only info with success false is built, so nothing below is
				// stored or shown.
				info.setSuccess(jinfo.getBoolean("succ"));
				if (jinfo.getBoolean("succ")) {
					// The get* calls throw JSONException on a missing key or wrong type, which
					// jumps to the catch. info may then already hold success true with only some
					// fields set. Menulist stays at its earlier value if the throw comes before it
					// is reassigned.
					top_menu=jinfo.getBoolean("top_menu");
				    JSONObject user=jinfo.getJSONObject("user_data");
				    info.setUser_id(user.getInt("user_id"));
				    info.setName(user.getString("nick_name"));
				    info.setTime(user.getString("register_time"));
				    info.setRole(user.getString("role"));
				    info.setHead_image(user.getString("head_image"));
				    info.setIdentity(user.getInt("identity"));
				    info.setYongjin_sum(user.getDouble("yongjin_sum"));
				    info.setSale_sum(user.getDouble("sale_sum"));
				    info.setStore_identity(user.getInt("store_identity"));
				    
				    //获取个人中心数据内容
				    datainfo=new HashMap<String, String>();
				    JSONObject data=jinfo.getJSONObject("data");
				    datainfo.put("my_yongjin", String.valueOf(data.getDouble("my_yongjin")));
				    datainfo.put("popularity", String.valueOf(data.getInt("popularity")));
				    datainfo.put("v_merchant", String.valueOf(data.getInt("v_merchant")));
				    map.setMap(datainfo);
				    info.setMy_yongjin(data.getDouble("my_yongjin"));
				    info.setPopularity(data.getInt("popularity"));
				    info.setV_merchant(data.getInt("v_merchant"));
			      //选项信息
				    Menulist=new ArrayList<MenuInfo>();
					JSONArray menuJson=jinfo.getJSONArray("menus");
					for(int i=0;i<menuJson.length();i++){
						JSONObject obj=menuJson.getJSONObject(i);
						MenuInfo menuitem=new MenuInfo();
						// optString gives "" and optInt gives 0 for missing keys. Icon uses
						// getString, so an entry without Icon throws and ends the loop, leaving
						// the entries added so far.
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
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// Storing happens only for a parsed reply whose succ was true.
			if(null != info && info.isSuccess()){
               //存储信息			   
			   AppDataKeeper.writeNickName(context, info.getName());
			   AppDataKeeper.writeTopmenu(context, top_menu);
			   AppDataKeeper.writeRegisterTime(context, info.getTime());
			   AppDataKeeper.writeHeadUrl(context, info.getHead_image());
			   AppDataKeeper.writeMyYongjin(context, String.valueOf(info.getMy_yongjin()));
			   AppDataKeeper.writePopularity(context, String.valueOf(info.getPopularity()));
			   AppDataKeeper.writeSaleSum(context, String.valueOf(info.getSale_sum()));
			   AppDataKeeper.writeUserIdentity(context, info.getIdentity());
			   AppDataKeeper.writeYongjinSum(context, String.valueOf(info.getYongjin_sum()));
			   AppDataKeeper.writeUserRole(context, info.getRole());
			   AppDataKeeper.writeUserId(context, String.valueOf(info.getUser_id()));
			   // The fresh flag overrides the one applied from storage in init.
			   if(!top_menu){//隐藏头部部分内容
				   ll_data_info.setVisibility(View.GONE);
			   }else{
				   ll_data_info.setVisibility(View.VISIBLE);
			   }
			   // An empty or never-filled menu is handled as a parse failure: a toast is shown and
			   // the screen closes.
			   if (Menulist != null && Menulist.size() > 0) {
					adapter = new MyAdapter();				
					lv_personalcenter.setAdapter(adapter);
					listFooter.setVisibility(View.GONE);
				   //数据展示部分
                   tv_name.setText("昵称 ："+AppDataKeeper.readNickName(context));
                   tv_time.setText("注册时间： "+AppDataKeeper.readRegisterTime(context));
                   String shenfen=AppDataKeeper.readUserRole(context);
                   tv_identity.setText("身份: "+shenfen);
                   tv_sale_sum.setText(AppDataKeeper.readSaleSum(context));
                   tv_yongjin_sum.setText(AppDataKeeper.readYongjinSum(context));
				   // Glide shows the default_product drawable until the head image loads, then
				   // cross-fades to it.
				   Glide.with(context).load(AppDataKeeper.readHeadUrl(context)).placeholder(R.drawable.default_product).crossFade().into(iv_hendphoto);
			   }else{
				   HToast.makeToast(context, "数据解析失败，请再试一下！");
				   finish();
			   }
			}
		}

		@Override
		protected void handlePreExecute() {
			
		}
		
	}
	
	
	@Override
	protected void onStart() {
		super.onStart();
		// onStart and onResume both reload the nickname from storage, so a value stored while this
		// screen was hidden shows when it returns.
		tv_name.setText("昵称 ："+AppDataKeeper.readNickName(context));	
	}
	@Override
	protected void onResume() {
		super.onResume();
		tv_name.setText("昵称 ："+AppDataKeeper.readNickName(context));	
	}
	@Override
	public void onClick(View v) {
		int id=v.getId();
		switch(id){
		case R.id.btn_back:
			finish();
			break;
			
		}
		
	}
	/**
	 * Reads Menulist and datainfo directly; it is created only after handleResult has filled both.
	 */
	private class MyAdapter extends BaseAdapter{

		@Override
		public int getCount() {

			return Menulist.size();
		}

		@Override
		public Object getItem(int position) {

			// getItem and getItemId return fixed values; the click listener reads Menulist by
			// position instead.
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
			// A new row is inflated only when no recycled view is given; its subviews are cached
			// in a Holder kept as the view's tag.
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
			// An empty or missing icon name hides the icon; otherwise the bitmap is loaded from
			// the app's assets by that name.
			if(TextUtils.isEmpty(iconfile)){
				holder.photo.setVisibility(View.GONE);
			}
			else{
				holder.photo.setVisibility(View.VISIBLE);
				holder.photo.setImageBitmap(PathToBitmap.getImageFromAssetsFile(context, iconfile));
			}
			if(Menulist.get(postion).getEventType()==0){
				// Event type 0 marks a row with no click action, so its arrow is hidden.
				holder.arrow.setVisibility(View.INVISIBLE);//说明点击无跳转事件 
			}
			// A Desc with braces is a template. Text before the first '{' goes to tv_first, the
			// key between '{' and the first '}' is looked up in datainfo for tv_second, and text
			// after '}' goes to tv_third. Example: "收入{my_yongjin}元" gives index 2 and last 13, so
			// tv_first is "收入", tv_second is datainfo's "12.5", and tv_third is "元".
			String desc=Menulist.get(postion).getDesc();
			if(desc!=null&&desc.contains("{")){
				int index=desc.indexOf("{");
				int last=desc.indexOf("}");
				System.out.println(Menulist.get(postion).getText()+":desc:"+desc+",index:"+index+",last:"+last);
				// A brace at the start means there is no prefix, so tv_first is hidden and only
				// the value shows.
				if(index==0){
					holder.tv_first.setVisibility(View.INVISIBLE);
					holder.tv_second.setVisibility(View.VISIBLE);
					String text=desc.substring(index+1, last);
					System.out.println("holder.tv_second:"+text);
					holder.tv_second.setText(datainfo.get(text));
				}else{
					holder.tv_first.setVisibility(View.VISIBLE);
					holder.tv_second.setVisibility(View.VISIBLE);
					holder.tv_first.setText(desc.substring(0, index));
					System.out.println("holder.tv_first:"+desc.substring(0, index));
					String text=desc.substring(index+1, last);
					System.out.println("holder.tv_second:"+text);
					holder.tv_second.setText(datainfo.get(text));
				}
				if(desc.length()==last){//说明至此结束
					holder.tv_third.setVisibility(View.INVISIBLE);
				}else{
					holder.tv_third.setVisibility(View.VISIBLE);
					// Takes everything after the closing brace; this is an empty string when '}'
					// is the last character.
					holder.tv_third.setText(desc.substring(last+1));
					System.out.println("holder.tv_third:"+desc.substring(last+1));
				}
			}else{
				// A Desc without '{', or a null one, hides all three description fields.
				holder.tv_first.setVisibility(View.INVISIBLE);
				holder.tv_second.setVisibility(View.INVISIBLE);
				holder.tv_third.setVisibility(View.INVISIBLE);
			}
			
			return view;
		}
		
	}
	/**
	 * Caches a row's subviews so findViewById runs once per inflated row rather than on every
	 * getView call.
	 */
	private class Holder{
		ImageView photo;
		ImageView arrow;
		TextView info;
		TextView tv_first;
		TextView tv_second;
		TextView tv_third;
	}

}
