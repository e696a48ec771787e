/*
 * Shows a user's commission withdrawal screen: it fills a profile header from values stored by
 * AppDataKeeper, loads the withdrawable balance and a list of menu rows from the server, and
 * submits withdrawal requests. onCreate reads the user id and calls init, which binds the views
 * and starts GetMyCommissionTixianInfo. That task's handleResult fills cantixian, datainfo and
 * Menulist, then attaches MyAdapter. The withdraw button checks the typed amount against cantixian
 * before PostTixianCommission posts it, and a successful reply replaces cantixian with the new
 * balance. Menulist, datainfo and cantixian are shared by the tasks, the adapter and the click
 * handlers, so row drawing and row clicks depend on the load task having finished.
 */
package com.belrotor.fcwy.activity;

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
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.belrotor.fcwy.data.AppDataKeeper;
import com.belrotor.fcwy.entity.MenuInfo;
import com.belrotor.fcwy.entity.PersonalInfo;
import com.belrotor.fcwy.net.FunctionOfUrl;
import com.belrotor.fcwy.net.NetAsyncTask;
import com.belrotor.fcwy.util.AlertDialogUtils;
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

public class MyCommissionTiXian extends Activity implements View.OnClickListener
{
	private Context context = this;
	private TextView titlebar_txt, tv_name, tv_time, tv_identity, tv_cantixian,
			tv_yongjin_sum, tv_sale_sum;
	private LinearLayout ll_no_result, listFooter,ll_data_info;
	private EditText et_tixian_input, et_beizhu_info;
	private ImageView btn_back, iv_hendphoto;
	private ListView lv_mycommission_tixian;
	private Button btn_tixian;
	/**
	 * Menu rows built by the load task; null until it succeeds, and both MyAdapter and the row
	 * click handler index into it by list position.
	 */
	private List<MenuInfo> Menulist;
	private MyAdapter adapter;
	private String user_id;
	/**
	 * Withdrawable balance from the server; it stays 0 until the first load, so before then every
	 * entered amount fails the money > cantixian or money <= 0 check.
	 */
	private double cantixian;
	/**
	 * Server flag from the load reply; false hides ll_data_info, and nothing in this class makes
	 * that panel visible again.
	 */
	private boolean top_menu = false;
	/**
	 * Lookup for {key} placeholders in menu descriptions; the load task fills only can_tixian, as
	 * the String.valueOf of a double, e.g. 12.5 gives "12.5".
	 */
	private Map<String, String> datainfo;

	/**
	 * Passed to both NetAsyncTask subclasses; its handleMessage adds nothing to the base Handler
	 * behaviour.
	 */
	private final Handler mHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_mycommission_tixian);
		// user_id is read before init because the load task started in init puts it in the request
		// URL.
		user_id = AppDataKeeper.readUserId(context);
		init();
	}

	private void init()
	{
		titlebar_txt = (TextView) findViewById(R.id.titlebar_txt);
		titlebar_txt.setText("佣金提现");
		iv_hendphoto = (ImageView) findViewById(R.id.iv_headphoto);
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_time = (TextView) findViewById(R.id.tv_time);
		tv_identity = (TextView) findViewById(R.id.tv_identity);
		tv_sale_sum = (TextView) findViewById(R.id.tv_sale_sum);
		ll_data_info = (LinearLayout) findViewById(R.id.ll_data_info);
		tv_yongjin_sum = (TextView) findViewById(R.id.tv_yongjin_sum);
		tv_cantixian = (TextView) findViewById(R.id.tv_cantixian);
		btn_tixian = (Button) findViewById(R.id.btn_tixian);
		et_tixian_input = (EditText) findViewById(R.id.et_tixian_input);
		et_beizhu_info = (EditText) findViewById(R.id.et_beizhu_info);
		btn_back = (ImageView) findViewById(R.id.btn_back);
		lv_mycommission_tixian = (ListView) findViewById(R.id.lv_mycommission_tixian);
		listFooter = (LinearLayout) findViewById(R.id.list_footer);
		ll_no_result = (LinearLayout) findViewById(R.id.ll_no_result);
		tv_name.setText("昵称 ："
				+ AppDataKeeper.readNickName(context));
		tv_time.setText("注册时间： "
				+ AppDataKeeper.readRegisterTime(context));
		String shenfen = AppDataKeeper.readUserRole(context);
		tv_identity.setText("身份: " + shenfen);
		// Hidden at first from the stored flag; the server's top_menu value may hide it again
		// after loading.
		if (!AppDataKeeper.readTopmenu(context))
		{
			ll_data_info.setVisibility(View.GONE);
		}
		tv_sale_sum.setText(AppDataKeeper.readSaleSum(context));
		tv_yongjin_sum.setText(AppDataKeeper.readYongjinSum(context));
		Glide.with(context).load(AppDataKeeper.readHeadUrl(context))
				.placeholder(R.drawable.default_product).crossFade()
				.into(iv_hendphoto);
		lv_mycommission_tixian.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int postion, long id)
			{
				// Rows act by EventType: 1 opens the activity class FunctionOfUrl maps from the
				// Action name, 2 opens CenterWebview with Action as the URL and Text as the title,
				// and any other value does nothing.
				int eventType = Menulist.get(postion).getEventType();
				switch (eventType)
				{
				case 1:
					String action = Menulist.get(postion).getAction();
					Intent actionIntent = new Intent(context,
							FunctionOfUrl.getClass(FunctionOfUrl.FunctionClass
									.valueOf(action)));
					startActivity(actionIntent);
					break;
				case 2:
					String url = Menulist.get(postion).getAction();
					Intent intent = new Intent(context,
							CenterWebview.class);
					// A null or empty Action with EventType 2 leaves the click without effect.
					if (url != null && url.length() > 0)
					{
						intent.putExtra("url", url);
						intent.putExtra("title", Menulist.get(postion)
								.getText());
						startActivity(intent);
					}
					break;
				default:
					break;
				}

			}
		});
		// The footer shown here marks loading; handleResult hides it once a non-empty menu list is
		// attached.
		new GetMyCommissionTixianInfo(mHandler).execute("");
		listFooter.setVisibility(View.VISIBLE);
		btn_back.setOnClickListener(this);
		btn_tixian.setOnClickListener(this);
	}

	@Override
	public void onClick(View v)
	{
		int id = v.getId();
		switch (id)
		{
		case R.id.btn_back:
			finish();
			break;
		case R.id.btn_tixian:
			String tixian = et_tixian_input.getText().toString().trim();
			// Trimmed input that is empty gets a toast and no request.
			if (tixian == null || tixian.length() <= 0)
			{
				HToast.makeToast(context, "提现佣金不能为空");
			} else
			{
				double money = 0;// 如只输入"."时按金额有误提示
				try
				{
					money = Double.valueOf(tixian);
				} catch (NumberFormatException e)
				{
				}
				// Example: with cantixian 30, input 50 fails the upper bound; input "." throws, so
				// money stays 0 and fails the lower bound; input 20 passes and starts the post.
				if (money > cantixian || money <= 0)
				{
					HToast.makeToast(context, "提现佣金有误");
				} else
				{
					// Only the check happens here; PostTixianCommission reads the EditText text
					// again itself and sends it unparsed.
					new PostTixianCommission(mHandler).execute("");
					listFooter.setVisibility(View.VISIBLE);
				}

			}
			break;
		default:
			break;
		}

	}

	/**
	 * Loads the balance, the top_menu flag and the menu definitions; handleNetworkProcess keeps
	 * the raw reply in jsonResult and handleResult parses it.
	 */
	private class GetMyCommissionTixianInfo extends NetAsyncTask
	{
		public PersonalInfo info;
		String jsonResult;

		public GetMyCommissionTixianInfo(Handler uiHandler)
		{
			super(uiHandler);
			setDialogId(1);
		}

		@Override
		protected String handleNetworkProcess(String... params) throws Exception
		{
			String url = "http://api.jewelshop.example/app/"
					+ "Default.aspx?action=pc-yongjin-tixian&user_id="
					+ user_id + "&from=android";
			jsonResult = httptask.getPersonCenterInfo(url);
			System.out.println(context + ":myCommissiontixianinfo:"
					+ jsonResult);
			// Returns "0" when a reply arrived and "1" when httptask gave null; the parsing itself
			// waits for handleResult.
			if (jsonResult != null)
			{
				return "0";
			}
			return "1";
		}

		@Override
		protected void handleResult()
		{
			try
			{
				if (jsonResult != null)
				{
					JSONObject jinfo = new JSONObject(jsonResult);
					// If succ is false nothing is parsed, so Menulist stays as it was (null on the
					// first load) and the code below takes the failure path and finishes the
					// activity.
					if (jinfo.getBoolean("succ"))
					{
						top_menu = jinfo.getBoolean("top_menu");
						datainfo = new HashMap<>();
						JSONObject data = jinfo.getJSONObject("data");
						// can_tixian is stored twice: as text for {can_tixian} placeholders and as
						// a double for the amount check.
						datainfo.put("can_tixian", String.valueOf(data.getDouble("can_tixian"))); // 可提现
						cantixian = data.getDouble("can_tixian");
						Menulist = new ArrayList<MenuInfo>();
						JSONArray menuJson = jinfo.getJSONArray("menus");
						for (int i = 0; i < menuJson.length(); i++)
						{
							JSONObject obj = menuJson.getJSONObject(i);
							MenuInfo menuitem = new MenuInfo();
							menuitem.setField(obj.optString("Field"));
							menuitem.setText(obj.optString("Text"));
							menuitem.setEventType(obj.optInt("EventType"));
							menuitem.setAction(obj.optString("Action"));
							menuitem.setDesc(obj.optString("Desc"));
							// Icon is read with getString, so a menu entry without Icon throws
							// JSONException and stops parsing; the other keys use opt methods and
							// default to empty text or 0.
							menuitem.setIcon(obj.getString("Icon"));
							System.out.println("menuitem:"
									+ menuitem.toString());
							Menulist.add(menuitem);
						}
					}
					if (!top_menu)
					{
						ll_data_info.setVisibility(View.GONE);
					}
					tv_cantixian.setText(cantixian+"");
					// An empty menu list counts as failure: a toast is shown and the activity
					// closes.
					if (Menulist != null && Menulist.size() > 0)
					{
						adapter = new MyAdapter();
						lv_mycommission_tixian.setAdapter(adapter);
						listFooter.setVisibility(View.GONE);
					} else
					{
						HToast.makeToast(context, "数据解析失败，请再试一下！");
						finish();
					}
				}

			} catch (JSONException e)
			{
				// A JSONException, e.g. from a missing succ or data key, is only logged; the
				// footer stays shown and no adapter is set.
				e.printStackTrace();
			}
		}

		@Override
		protected void handlePreExecute()
		{
		}
	}

	/**
	 * Draws one row per Menulist entry, reusing row views through Holder tags kept on convertView.
	 */
	private class MyAdapter extends BaseAdapter
	{
		@Override
		public int getCount()
		{
			return Menulist.size();
		}

		@Override
		public Object getItem(int position)
		{
			return null;
		}

		@Override
		public long getItemId(int position)
		{
			return 0;
		}

		@Override
		public View getView(int postion, View convertView, ViewGroup parent)
		{
			View view = null;
			Holder holder = null;
			// New rows inflate userinfo_item and cache its views in a Holder; recycled rows take
			// the Holder back from the tag.
			if (convertView == null)
			{
				holder = new Holder();
				view = View.inflate(context, R.layout.userinfo_item, null);
				holder.arrow = (ImageView) view.findViewById(R.id.iv_arrow);
				holder.photo = (ImageView) view.findViewById(R.id.iv_icon);
				holder.info = (TextView) view.findViewById(R.id.tv_info);
				holder.tv_first = (TextView) view.findViewById(R.id.tv_first);
				holder.tv_third = (TextView) view.findViewById(R.id.tv_third);
				holder.tv_second = (TextView) view.findViewById(R.id.tv_second);
				view.setTag(holder);
			} else
			{
				view = convertView;
				holder = (Holder) view.getTag();
			}
			holder.info.setText(Menulist.get(postion).getText());
			String iconfile = Menulist.get(postion).getIcon();
			// Icon names are asset file paths loaded by PathToBitmap; an empty name hides the
			// icon.
			if (TextUtils.isEmpty(iconfile))
			{
				holder.photo.setVisibility(View.GONE);
			} else
			{
				holder.photo.setVisibility(View.VISIBLE);
				holder.photo.setImageBitmap(PathToBitmap
						.getImageFromAssetsFile(context, iconfile));
			}
			// EventType 0 marks a row with no action, so its arrow is hidden but still takes
			// space.
			if (Menulist.get(postion).getEventType() == 0)
			{
				holder.arrow.setVisibility(View.INVISIBLE);
			}
			// Desc may carry a {key} placeholder whose value comes from datainfo
			String desc = Menulist.get(postion).getDesc();
			// Splits desc around its first {...}: the text before goes to tv_first, the datainfo
			// value for the key goes to tv_second, and the text after the closing brace goes to
			// tv_third. Example: "Balance {can_tixian} left" gives index 8 and last 19, so
			// tv_first shows "Balance ", the key is "can_tixian" and tv_third shows " left".
			if (desc != null && desc.contains("{"))
			{
				int index = desc.indexOf("{");
				int last = desc.indexOf("}");
				// With the brace at index 0 there is no leading text, so tv_first is hidden.
				if (index == 0)
				{
					holder.tv_first.setVisibility(View.INVISIBLE);
					holder.tv_second.setVisibility(View.VISIBLE);
				
					String text = desc.substring(index+1,last);
					holder.tv_second.setText(datainfo.get(text));
				}else{
					holder.tv_first.setVisibility(View.VISIBLE);
					holder.tv_second.setVisibility(View.VISIBLE);
					holder.tv_first.setText(desc.substring(0, index));
					String text = desc.substring(index+1,last);
					holder.tv_second.setText(datainfo.get(text));
				}
				if(desc.length() == last){
					holder.tv_third.setVisibility(View.INVISIBLE);
				}else{
					holder.tv_third.setVisibility(View.VISIBLE);
					holder.tv_third.setText(desc.substring(last+1));
				}

			} else
			{
				// Without a placeholder all three description views are hidden, leaving only the
				// info text.
				holder.tv_first.setVisibility(View.INVISIBLE);
				holder.tv_second.setVisibility(View.INVISIBLE);
				holder.tv_third.setVisibility(View.INVISIBLE);
			}
			return view;
		}
	}

	/**
	 * Cached child views of one row, so getView does not repeat findViewById on reused rows.
	 */
	private class Holder
	{
		ImageView photo;
		TextView info, tv_first, tv_second, tv_third;
		ImageView arrow;
	}

	/**
	 * Sends the withdrawal request as a POST with Money and Note form fields, then reports the
	 * server's answer in a dialog.
	 */
	private class PostTixianCommission extends NetAsyncTask
	{
		String jsonResult;

		public PostTixianCommission(Handler uiHandler)
		{
			super(uiHandler);
			setDialogId(0);
		}

		@Override
		protected String handleNetworkProcess(String... params) throws Exception
		{
			Map<String, String> paramsmap = new HashMap<String, String>();
			paramsmap.put("Money",
					et_tixian_input.getText().toString().trim());
			paramsmap.put("Note", et_beizhu_info.getText().toString().trim());
			String url = "http://api.jewelshop.example/app/"
					+ "Default.aspx?action=pc-extractmoney-apply&user_id="
					+ user_id + "&from=android";
			// user_id goes in the query string, while the amount and the note go in the POST body
			// map.
			jsonResult = httptask.getRequestbyPOST(url, paramsmap);
			if (jsonResult != null)
			{
				return "0";
			}
			return "1";
		}

		@Override
		protected void handleResult()
		{
			try
			{
				if (jsonResult != null)
				{
					JSONObject jinfo = new JSONObject(jsonResult);
					System.out.println("jinfo:" + jinfo);
					String message = "";
					// The footer is hidden before branching, so both outcomes clear the loading
					// indicator.
					listFooter.setVisibility(View.GONE);
						// On succ the reply's data.balance replaces cantixian and the shown value,
						// so the next request is checked against the new balance.
						if (jinfo != null && jinfo.optBoolean("succ"))
						{
							message = "佣金提现提交成功！是否继续申请？";
							JSONObject obj = jinfo.getJSONObject("data");
							cantixian = obj.getDouble("balance");
							tv_cantixian.setText(cantixian+"");
							// onConfirm closes the activity; onCancel leaves it open for another
							// request.
							AlertDialogUtils.show(context, "提示", message, "退出", "继续申请",
									new AlertDialogUtils.OnDialogListener()
									{
										@Override
										public void onConfirm()
										{
											finish();
										}

										@Override
										public void onCancel()
										{

										}
									});
						} else
						{
							// On failure the raw reply text is appended to the message shown to
							// the user.
							message = "申请失败！ " + jsonResult;
							AlertDialogUtils.show(
									context,
									"提示",
									message,
									"确定",
									null,
									new AlertDialogUtils.OnDialogListener()
									{

										@Override
										public void onConfirm()
										{
										}

										@Override
										public void onCancel()
										{
												
										}
									});
						}
				}
			} catch (JSONException e)
			{
				e.printStackTrace();
			}
		}

		@Override
		protected void handlePreExecute()
		{
		}

	}

}
