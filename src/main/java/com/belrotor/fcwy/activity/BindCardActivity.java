/*
 * Loads the user's bank card binding from the server and shows either a read-only card view or a
 * form for binding a new card. onCreate shows a blank layout and starts GetCardInfo, whose result
 * swaps in activity_hadbandcard (filled by inithadbandcard) or activity_bindcard (wired by init).
 * In the form, a popup list picks the bank. The submit button checks that both card-number fields
 * match before PostBindCard posts the fields and reports the outcome in a dialog. Both tasks
 * receive mHandler and use the user_id read in onCreate.
 */
package com.belrotor.fcwy.activity;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.belrotor.fcwy.data.AppDataKeeper;
import com.belrotor.fcwy.entity.PersonalInfo;
import com.belrotor.fcwy.net.NetAsyncTask;
import com.belrotor.fcwy.util.AlertDialogUtils;
import com.belrotor.fcwy.util.HToast;
import com.zendevio.fxshop.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class BindCardActivity extends Activity implements View.OnClickListener {
	/**
	 * The activity itself, used for toasts, dialogs and reading the user id.
	 */
	private Context context = BindCardActivity.this;
	private String[] brandsum = new String[] { "请选择开户行", "中国银行" };

	private WindowManager wm;
	private TextView tv_selectband;
	private InputMethodManager mInputManager;
	PopupWindow pw;
	ArrayList<String> list;
	private ImageView btn_back;
	private EditText et_branch;
	private EditText et_city;
	private EditText et_prov;
	private EditText et_name;
	private EditText et_cardno;
	private EditText et_cardno1;
	private TextView tv_isrevise;
	private Button btu_copy;// 提交
	private TextView titlebar_txt;
	private String user_id;
	/**
	 * Index of the bank last chosen in the popup; -1 until a choice is made.
	 */
	int clickPosition = -1;
	/**
	 * Only forwards messages to the base Handler; each NetAsyncTask gets it as its UI handler.
	 */
	private final Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// This blank layout stays on screen until GetCardInfo replaces it; if the response is null
		// or succ is false, it is never replaced.
		setContentView(R.layout.activity_kongbai);
		user_id = AppDataKeeper.readUserId(context);
		titlebar_txt = (TextView) findViewById(R.id.titlebar_txt);
		titlebar_txt.setText("银行卡信息");
		btn_back = (ImageView) findViewById(R.id.btn_back);
		btn_back.setOnClickListener(this);
		// Supplies the screen width used to size the bank popup.
		wm = this.getWindowManager();
		new GetCardInfo(mHandler).execute("");
	}

	/**
	 * The bound card's fields keyed by JSON name. GetCardInfo fills it before calling
	 * inithadbandcard, and it is null until then.
	 */
	private Map<String, String> datainfo;

	/**
	 * Runs after the content view was swapped, so the title and back button are looked up again in
	 * the new layout before the card fields are copied in.
	 */
	private void inithadbandcard() {
		titlebar_txt = (TextView) findViewById(R.id.titlebar_txt);
		titlebar_txt.setText("银行卡信息");
		btn_back = (ImageView) findViewById(R.id.btn_back);
		btn_back.setOnClickListener(this);
		TextView name = (TextView) findViewById(R.id.tv_name);
		TextView band = (TextView) findViewById(R.id.tv_band);
		TextView zhihang = (TextView) findViewById(R.id.tv_zhihang);
		TextView prov = (TextView) findViewById(R.id.tv_prov);
		TextView city = (TextView) findViewById(R.id.tv_city);
		TextView bandcard = (TextView) findViewById(R.id.tv_bandcard);
		name.setText(datainfo.get("Name"));
		band.setText(datainfo.get("OpenBank"));
		zhihang.setText(datainfo.get("Branch"));
		prov.setText(datainfo.get("Prov"));
		city.setText(datainfo.get("City"));
		bandcard.setText(datainfo.get("CardNo"));
	}

	/**
	 * list and mInputManager are set only here, so the bank-popup branch of onClick depends on
	 * this having run, which happens only for an unbound user.
	 */
	private void init() {
		titlebar_txt = (TextView) findViewById(R.id.titlebar_txt);
		titlebar_txt.setText("银行卡信息");
		btn_back = (ImageView) findViewById(R.id.btn_back);
		et_name = (EditText) findViewById(R.id.et_name);
		et_branch = (EditText) findViewById(R.id.et_branch);
		et_prov = (EditText) findViewById(R.id.et_prov);
		et_city = (EditText) findViewById(R.id.et_city);
		et_cardno = (EditText) findViewById(R.id.et_cardno);
		et_cardno1 = (EditText) findViewById(R.id.et_cardno1);
		tv_isrevise = (TextView) findViewById(R.id.tv_isrevise);
		btu_copy = (Button) findViewById(R.id.btu_copy);
		tv_selectband = (TextView) findViewById(R.id.tv_selectband);
		list = getList();
		tv_selectband.setOnClickListener(this);
		btn_back.setOnClickListener(this);
		btu_copy.setOnClickListener(this);
		mInputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
	}

	/*
	 * 获取数据
	 */
	public ArrayList<String> getList() {
		ArrayList<String> list = new ArrayList<String>();
		list.add("中国银行");
		list.add("中国农业银行");
		list.add("中国建设银行");
		list.add("中国工商银行");
		list.add("中国邮政储蓄银行");
		list.add("交通银行");
		list.add("招商银行");
		list.add("中国光大银行");
		list.add("中国民生银行");
		list.add("平安银行");
		list.add("浦发银行");
		list.add("中信银行");
		list.add("兴业银行");
		list.add("华夏银行");
		list.add("广发银行");
		return list;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
			case R.id.btn_back:
				finish();
				break;
			case R.id.tv_selectband:
				mInputManager.hideSoftInputFromWindow(tv_selectband.getWindowToken(), 0);
				final int width = wm.getDefaultDisplay().getWidth();
				View myView = getLayoutInflater().inflate(R.layout.selectband_pop_list, null);
				pw = new PopupWindow(myView, width, 500, true);
				// A background drawable together with outside-touchable lets a tap outside the
				// popup dismiss it.
				pw.setBackgroundDrawable(new BitmapDrawable());
				pw.setOutsideTouchable(true);
				pw.setFocusable(true);
				// The popup is created as wide as the screen, so the x offset is always 0; for
				// example, a width of 1080 gives (1080 - 1080) / 2 = 0.
				int pwWidth = pw.getWidth();
				pw.showAsDropDown(tv_selectband, (width - pwWidth) / 2, 0);
				ListView lv = (ListView) myView.findViewById(R.id.lv_pop);
				lv.setAdapter(new ListViewAdapter(this,list));
				lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
											int position, long id) {
						// PostBindCard later reads this text as the bank name; any pick closes the
						// popup.
						tv_selectband.setText(list.get(position));
						if (clickPosition != position) {
							clickPosition = position;
						}
						pw.dismiss();
					}
				});
				break;
			case R.id.btu_copy:
				// Both fields must be non-empty after trimming and equal; "6222" against "6223"
				// shows the mismatch toast and nothing is sent.
				String cardno = et_cardno.getText().toString().trim();
				String cardno1 = et_cardno1.getText().toString().trim();
				if (cardno == null || (cardno != null && cardno.length() <= 0)) {
					HToast.makeToast(context, "卡号不能为空!");
					return;
				}
				if (cardno1 == null || (cardno1 != null && cardno1.length() <= 0)) {
					HToast.makeToast(context, "卡号不能为空!");
					return;
				}
				boolean iscopy = cardno.equals(cardno1);
				if (iscopy) {
					new PostBindCard(mHandler).execute("");
				}else{
					HToast.makeToast(context, "卡号不一致，请修改！");
				}
				break;
		}
	}


	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return super.onTouchEvent(event);
	}



	// 获取已绑定的银行卡信息
	private class GetCardInfo extends NetAsyncTask {
		/**
		 * GetCardInfo keeps the raw response in jsonResult during handleNetworkProcess, and
		 * handleResult parses it from there.
		 */
		public PersonalInfo info;
		String jsonResult;
		public GetCardInfo(Handler uiHandler) {
			super(uiHandler);
			setDialogId(1);
		}
		@Override
		protected void handlePreExecute() {
		}
		@Override
		protected String handleNetworkProcess(String... args) throws Exception {
			String url = "http://api.shop.example/app/Default.aspx?action=pc-getcardinfo&user_id="
					+ user_id + "&from=android";
			jsonResult = this.httptask.getPersonCenterInfo(url);
			System.out.println(context + ":myCommissiontixianinfo:"
					+ (jsonResult != null));
			// "0" means a response body arrived and "1" means none did; handleResult checks
			// jsonResult itself.
			return jsonResult != null ? "0" : "1";
		}
		@Override
		protected void handleResult() {
			try {
				if (jsonResult != null) {
					JSONObject jinfo = new JSONObject(jsonResult);
					boolean succ = jinfo.getBoolean("succ");
					// A layout is chosen only when succ is true; bind_card then selects the
					// read-only view or the form.
					if (succ) {
						datainfo = new HashMap<String, String>();
						boolean bind_card = jinfo.getBoolean("bind_card");
						if (bind_card) {
							setContentView(R.layout.activity_hadbandcard);
							JSONObject data = jinfo.getJSONObject("data");
							// ID and UserID are numeric and are stored as strings. A missing or
							// wrongly typed key throws JSONException, which is caught below after
							// the layout has already been switched.
							datainfo.put("ID",
									String.valueOf(data.getInt("ID")));
							datainfo.put("UserID",
									String.valueOf(data.getInt("UserID")));
							datainfo.put("Name",
									String.valueOf(data.getString("Name")));
							datainfo.put("OpenBank",
									String.valueOf(data.getString("OpenBank")));
							datainfo.put("Branch",
									String.valueOf(data.getString("Branch")));
							datainfo.put("Prov",
									String.valueOf(data.getString("Prov")));
							datainfo.put("City",
									String.valueOf(data.getString("City")));
							datainfo.put("Area",
									String.valueOf(data.getString("Area")));
							datainfo.put("CardNo",
									String.valueOf(data.getString("CardNo")));
							datainfo.put("AddTime",
									String.valueOf(data.getString("AddTime")));
							datainfo.put("EditTime",
									String.valueOf(data.getString("EditTime")));
							inithadbandcard();
						} else {
							setContentView(R.layout.activity_bindcard);
							init();
						}
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Supplies bank names to the popup list. getItem and getItemId return fixed values because the
	 * click handler reads the outer list by position.
	 */
	public class ListViewAdapter extends BaseAdapter {
		// 将xml文件实例化为View类对象
		private LayoutInflater inflater;
		private ArrayList<String> list;

		/*
		 * @param context 上下文
		 * @param list 数据
		 */
		public ListViewAdapter(Context context, ArrayList<String> list) {
			this.inflater = LayoutInflater.from(context);
			this.list = list;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		/*
		 * @param position 位置 @param convertView 和getView中convertView相同 @param parent
		 * 和getView中parent相同
		 */
		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// Recycled rows skip inflation, and only their text is reset for the new position.
			if (convertView == null) {
				convertView = inflater.inflate(
						R.layout.selectband_pop_list_items, null);
			}
			TextView tv = (TextView) convertView.findViewById(R.id.text);
			tv.setText(list.get(position));
			return convertView;
		}
	}
	/**
	 * Posts the form fields to the bind-card endpoint as parameters and reports the outcome in a
	 * dialog.
	 */
	private class PostBindCard extends NetAsyncTask {
		String jsonResult;

		public PostBindCard(Handler uiHandler) {
			super(uiHandler);
			setDialogId(1);
		}

		@Override
		protected void handlePreExecute() {
		}

		@Override
		protected String handleNetworkProcess(String... args) throws Exception {
			Map<String, String> params = new HashMap<String, String>();
			// Values are read from the form views when this method runs; OpenBank is whatever
			// tv_selectband currently shows.
			params.put("Name", et_name.getText().toString().trim());
			params.put("OpenBank", tv_selectband.getText().toString().trim());
			params.put("Branch", et_branch.getText().toString().trim());
			params.put("Prov", et_prov.getText().toString().trim());
			params.put("City", et_city.getText().toString().trim());
			params.put("CardNo", et_cardno.getText().toString().trim());
			String url = "http://api.shop.example/app/Default.aspx?action=pc-bindcard&user_id="
					+ user_id + "&from=android";
			jsonResult = this.httptask.getRequestbyPOST(url, params);
			return jsonResult != null ? "0" : "1";
		}

		@Override
		protected void handleResult() {
			try {
				if (jsonResult != null) {
					JSONObject jinfo = new JSONObject(jsonResult);
					// getBoolean throws JSONException, caught below, if succ is missing, while the
					// branch uses optBoolean, which yields false for a non-boolean value.
					boolean succ = jinfo.getBoolean("succ");
						if(jinfo != null && jinfo.optBoolean("succ")) {
							String message = "保存成功！是否继续修改？";
							// On success, the confirm callback finishes the activity, and the
							// cancel callback does nothing, so the form stays open for more edits.
							AlertDialogUtils.show(context, "提示", message,
									"退出", "继续修改", new AlertDialogUtils.OnDialogListener() {

										@Override
										public void onConfirm() {
											finish();
										}

										@Override
										public void onCancel() {

										}
									});
						} else {
							// The failure dialog appends the raw server response to the message,
							// and both of its callbacks do nothing.
							String message = "保存失败！ " + jsonResult;
							AlertDialogUtils.show(context, "提示", message,
									"确定", null, new AlertDialogUtils.OnDialogListener() {

										@Override
										public void onConfirm() {

										}

										@Override
										public void onCancel() {

										}
									});
						}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
}
