/*
 * Creates or edits a shipping address and saves it to the server before returning it to the
 * caller. If the launching intent carries an "editaddress" AddressInfo, the form is prefilled and
 * the save uses the update action. Otherwise a blank AddressInfo is filled and the add action is
 * used. The region is picked in CitySelect1Activity and kept in city. On save, the validated text
 * and that region are copied into info and sent by AddressThread. The screen closes with
 * RESULTCODE and the address only when the reply's "succ" is true; back closes it with NO_RESULT.
 */
package com.belrotor.fcwy.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.belrotor.fcwy.data.AppDataKeeper;
import com.belrotor.fcwy.entity.AddressInfo;
import com.belrotor.fcwy.entity.City;
import com.belrotor.fcwy.net.NetAsyncTask;
import com.zendevio.fxshop.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AddAddressInfoTest extends Activity implements View.OnClickListener {
	/**
	 * Points at this activity; the inner task uses it for toasts.
	 */
	private Context context = AddAddressInfoTest.this;
	private EditText et_name, et_phone, et_address;
	private Button btn_safeaddress;
	private ImageView btn_back;
	private TextView titlebar_txt, tv_address;
	
	private String user_id;
	/**
	 * Chooses between the update and add actions in AddressThread.
	 */
	private boolean isEdit = false;
	private AddressInfo info;
	private City city = new City();
	/**
	 * Set only in edit mode; when adding it stays null and is still put into the request map.
	 */
	private String address_id;
	/**
	 * Result code for the back button and back key, as opposed to RESULTCODE 100 on a successful
	 * save.
	 */
	final static int NO_RESULT = -1;
	private final static int RESULTCODE = 100;
	private ArrayList<City> toCitys = new ArrayList<City>();
	private ArrayList<AddressInfo> addlist = new ArrayList<AddressInfo>();
	static int provincePosition = 3;
	
	private int position = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_receiverinfotest);
		// Read once at creation and sent with every save.
		this.user_id = AppDataKeeper.readUserId(context);
		init();
	}

	private void init() {
		titlebar_txt = (TextView) findViewById(R.id.titlebar_txt);
		titlebar_txt.setText("收货人信息");
		et_name = (EditText) findViewById(R.id.et_name);
		et_phone = (EditText) findViewById(R.id.et_phone);
		et_address = (EditText) findViewById(R.id.et_address);
		btn_back = (ImageView) findViewById(R.id.btn_back);
		btn_safeaddress = (Button) findViewById(R.id.btn_safeaddress);
		tv_address = (TextView) findViewById(R.id.tv_address);
		
		tv_address.setOnClickListener(this);
		
		// getSerializableExtra gives null when the extra is absent, and that selects add mode.
		info = (AddressInfo) getIntent().getSerializableExtra("editaddress");
		if (info != null) {
			isEdit = true;
			et_name.setText(info.getFull_name());
			et_address.setText(info.getAddress());
			et_phone.setText(info.getMobil());
			position = info.getPosition();
			address_id = info.getAddress_id();
			// Parts are joined with no separator; for example, province, city and area values are
			// shown as one run of text.
			tv_address.setText(info.getProv() + info.getCity() +info.getArea());
			
			// Copying the stored region into city keeps it when the user saves without picking
			// again. It also lets the picker open on the current selection.
			city.setProvince(info.getProv());
			city.setCity(info.getCity());
			city.setDistrict(info.getArea());
		} else {
			// A blank object gives the save step a target for its setters.
			info = new AddressInfo();
		}
		btn_back.setOnClickListener(this);
		btn_safeaddress.setOnClickListener(this);

	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request code 1 with RESULT_CITY replaces city. Any other result, such as leaving
		// the picker another way, keeps the previous region.
		if (resultCode == CitySelect1Activity.RESULT_CITY && requestCode == 1) {
			city = data.getParcelableExtra("city");
			tv_address.setText(city.getProvince() + city.getCity() + city.getDistrict() );
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.btn_back:
			this.setResult(NO_RESULT);
			finish();
			break;
		case R.id.btn_safeaddress:
			// checkinput shows its own toast when it fails, so nothing else happens here.
			if (checkinput()) {
				 String name = et_name.getText().toString().trim();
				 String phone = et_phone.getText().toString().trim();
				 String address = et_address.getText().toString().trim();
				 info.setAddress(address);
				 info.setFull_name(name);
				 info.setMobil(phone);
				 // The region comes from the last pick, or from the edited address if nothing was
				 // picked.
				 info.setProv(city.getProvince());
				 info.setCity(city.getCity());
				 info.setArea(city.getDistrict());
				// Disabling the button stops a second tap from sending a second request. Only the
				// failure path in handleResult enables it again.
				btn_safeaddress.setEnabled(false);
				new AddressThread(mHandler).execute("");// 服务器保存成功后再返回
			}
			break;
		case R.id.tv_address:
			Intent in =new Intent(context,CitySelect1Activity.class);
			in.putExtra("city", city);
			startActivityForResult(in, 1);
			break;
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The hardware back key behaves like btn_back: it returns NO_RESULT and finishes.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			this.setResult(NO_RESULT);
			finish();
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Each field is trimmed, so whitespace-only input counts as empty. Fields are checked in the
	 * order name, phone, address, and the first empty one shows its toast. Phone format is not
	 * checked.
	 */
	private boolean checkinput() {
		String name = et_name.getText().toString().trim();
		String phone = et_phone.getText().toString().trim();
		String address = et_address.getText().toString().trim();

		if (name.length() <= 0) {
			Toast.makeText(this, "收货人姓名不能为空", Toast.LENGTH_SHORT).show();;
			return false;
		}
		if (phone.length() <= 0) {
			Toast.makeText(this, "手机号码不能为空", Toast.LENGTH_SHORT).show();;
			return false;
		}
		
		if (address.length() <= 0) {
			Toast.makeText(this, "地址不能为空", Toast.LENGTH_SHORT).show();;
			return false;
		}

		return true;
	}

	/**
	 * Reads info, isEdit, user_id and address_id from the activity. The result field carries the
	 * raw reply from handleNetworkProcess to handleResult.
	 */
	private class AddressThread extends NetAsyncTask {
		String result;

		public AddressThread(Handler uiHandler) {
			super(uiHandler);
			setDialogId(1);
		}

		@Override
		protected String handleNetworkProcess(String... params)
				throws Exception {
			Map<String, String> paraMap = new HashMap<String, String>();
			String action = "pc-add-address";
			if (isEdit) {
				action = "pc-update-address";
			}
			paraMap.put("action", action);
			paraMap.put("user_id", user_id);
			paraMap.put("full_name", info.getFull_name());
			paraMap.put("mobil", info.getMobil());
			paraMap.put("prov", info.getProv());
			paraMap.put("city", info.getCity());
			paraMap.put("area", info.getArea());
			paraMap.put("address", info.getAddress());
			paraMap.put("address_id", address_id);

			result = httptask.getRequestbyPOST(
					"http://api.shop.example/app/Default.aspx?", paraMap);
			// "0" means some response body arrived and "1" means none did. Whether the save
			// succeeded is decided from the JSON in handleResult.
			return (result != null) ? "0" : "1";
		}

		@Override
		protected void handlePreExecute() {
		}

		@Override
		protected void handleResult() {
			try {
				// Success needs a non-null reply that parses as a JSON object with "succ" true.
				// optBoolean gives false when the key is missing. Unparseable text throws and ends
				// in the failure branch.
				if (result != null && new JSONObject(result).optBoolean("succ")) {
					Intent intent = new Intent();
					// The updated info goes back under "address" with RESULTCODE 100, so the
					// caller can refresh its list.
					intent.putExtra("address", info);
					setResult(RESULTCODE, intent);
					Toast.makeText(context, "保存成功", Toast.LENGTH_SHORT).show();
					finish();
					return;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// Reached by every path that did not return: no reply, "succ" false, or bad JSON. The
			// button is enabled again so the user can retry.
			Toast.makeText(context, "保存失败", Toast.LENGTH_SHORT).show();
			btn_safeaddress.setEnabled(true);
		}
	}

	/**
	 * Passed to AddressThread as its UI handler; it adds no message handling of its own.
	 */
	private final Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
		}

	};

}
