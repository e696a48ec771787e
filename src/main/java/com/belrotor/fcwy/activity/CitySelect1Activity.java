/*
 * Lets the user pick a province, city and district from a JSON tree bundled as a raw resource.
 * Three radio tabs switch a single list between the levels. An incoming City pre-fills the labels
 * and the matching city and district arrays. Picking a province clears the city and district.
 * Picking a city returns at once when it has no districts; otherwise picking a district returns.
 * The result is the City with result code 8.
 */
package com.belrotor.fcwy.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.belrotor.fcwy.entity.City;
import com.zendevio.fxshop.R;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 选择省、市、区，结果码8，"city" 返回 City
 */
public class CitySelect1Activity extends Activity implements View.OnClickListener,
		RadioGroup.OnCheckedChangeListener, AdapterView.OnItemClickListener {
	/**
	 * Result code that callers check for a picked City.
	 */
	static final int RESULT_CITY = 8;
	private RadioGroup rg;
	private RadioButton rb_province, rb_city, rb_district;
	private ListView lv_city;
	/** 省份数组：[{name, city:[{name, area:[区名]}]}] */
	private JSONArray provinces;
	/**
	 * City and district arrays for the current selection. A null array disables the matching tab.
	 */
	private JSONArray citys;
	private JSONArray districts;
	private City city;
	/** 当前列表：0 省，1 市，2 区 */
	private int level = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_city2);
		rg = (RadioGroup) findViewById(R.id.rg);
		rb_province = (RadioButton) findViewById(R.id.rb_province);
		rb_city = (RadioButton) findViewById(R.id.rb_city);
		rb_district = (RadioButton) findViewById(R.id.rb_district);
		lv_city = (ListView) findViewById(R.id.lv_city);
		findViewById(R.id.btn_back).setOnClickListener(this);
		lv_city.setOnItemClickListener(this);

		// A missing extra starts from an empty City.
		city = getIntent().getParcelableExtra("city");
		if (city == null) {
			city = new City();
		}
		// Reads the whole resource into a string in 1 KB chunks. Any read or parse error leaves an
		// empty province list.
		try {
			InputStream in = getResources().openRawResource(R.raw.city);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			in.close();
			provinces = new JSONArray(out.toString("UTF-8"));
		} catch (Exception e) {
			provinces = new JSONArray();
		}
		// 已有地址时定位到对应的市、区
		citys = findChild(provinces, city.getProvince(), "city");
		// findChild returns null for a null array, so an unknown province also gives null
		// districts.
		districts = findChild(citys, city.getCity(), "area");
		showLabels();
		rg.setOnCheckedChangeListener(this);
		// The listener is set before this check, so the initial check fills the list with
		// provinces.
		rg.check(R.id.rb_province);
	}

	/** 在数组中找名为name的一项，返回它的子数组key，没有时为null */
	private JSONArray findChild(JSONArray array, String name, String key) {
		// An empty name matches nothing and gives null.
		if (array == null || TextUtils.isEmpty(name)) {
			return null;
		}
		for (int i = 0; i < array.length(); i++) {
			JSONObject item = array.optJSONObject(i);
			if (item != null && name.equals(item.optString("name"))) {
				return item.optJSONArray(key);
			}
		}
		return null;
	}

	/**
	 * Empty parts show placeholder labels. The city and district tabs are enabled only when their
	 * arrays exist.
	 */
	private void showLabels() {
		rb_province.setText(TextUtils.isEmpty(city.getProvince()) ? "省份" : city.getProvince());
		rb_city.setText(TextUtils.isEmpty(city.getCity()) ? "城市" : city.getCity());
		rb_district.setText(TextUtils.isEmpty(city.getDistrict()) ? "区县" : city.getDistrict());
		rb_city.setEnabled(citys != null);
		rb_district.setEnabled(districts != null);
	}

	private void showList(int level) {
		this.level = level;
		// Picks the array for the level: 0 for provinces, 1 for cities, anything else for
		// districts.
		JSONArray array = level == 0 ? provinces : level == 1 ? citys : districts;
		List<String> names = new ArrayList<String>();
		for (int i = 0; array != null && i < array.length(); i++) {
			JSONObject item = array.optJSONObject(i);
			// District entries are plain strings rather than objects, so optString is used when
			// optJSONObject gives null.
			names.add(item != null ? item.optString("name") : array.optString(i));
		}
		lv_city.setAdapter(new ArrayAdapter<String>(this, R.layout.city_item, R.id.tv_city, names));
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		if (checkedId == R.id.rb_province) {
			showList(0);
		} else if (checkedId == R.id.rb_city) {
			showList(1);
		} else if (checkedId == R.id.rb_district) {
			showList(2);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		String name = (String) parent.getItemAtPosition(position);
		if (level == 0) {
			city.setProvince(name);
			city.setCity("");
			city.setDistrict("");
			// position maps straight back into provinces because the list was built in the same
			// order.
			citys = provinces.optJSONObject(position).optJSONArray("city");
			districts = null;
			showLabels();
			rg.check(R.id.rb_city);
		} else if (level == 1) {
			city.setCity(name);
			city.setDistrict("");
			districts = citys.optJSONObject(position).optJSONArray("area");
			showLabels();
			// A city with no districts, or an empty district list, returns the City at once.
			if (districts == null || districts.length() == 0) {
				returnCity();
			} else {
				rg.check(R.id.rb_district);
			}
		} else {
			city.setDistrict(name);
			returnCity();
		}
	}

	private void returnCity() {
		Intent intent = new Intent();
		intent.putExtra("city", city);
		setResult(RESULT_CITY, intent);
		finish();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_back) {
			finish();
		}
	}
}
