/*
 * Shows the user's QR-code page from the UserEntity cached in UserSP, which is read once in
 * onCreate. onStart fills the labels and starts async loads of the header logo and the QR image
 * into CACHE_IMG, each with a placeholder drawable. Clicks on the barcode area and the more button
 * reach onClick, but only the back button is acted on.
 */
package com.belrotor.fcwy.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belrotor.fcwy.app.InitApplication;
import com.belrotor.fcwy.data.sp.UserSP;
import com.belrotor.fcwy.entity.UserEntity;
import com.belrotor.fcwy.util.ImageLoaderUtil;
import com.belrotor.fcwy.util.PathUtil;
import com.zendevio.fxshop.R;

/**
 * 二维码展示界面
 * 
 */
public class QRCodeActivity extends BaseActivity implements View.OnClickListener {
	private ImageView imgv_code; // 二维码的图片
	private ImageView imgv_code_head; // 二维码头部的图片
	private TextView tv_reg_phone;// 手机号
	private TextView tv_company;// 公司名称
	private Button btn_back; // 返回按钮
	private ImageButton ib_more;

	private RelativeLayout rl_barcode_layout;

	private UserEntity user;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registers this screen with the application's activity list.
		InitApplication.getInstance().addActivity(this);
		setContentView(R.layout.activity_qrcode);

		btn_back = (Button) findViewById(R.id.btn_back);
		ib_more = (ImageButton) findViewById(R.id.ib_more);
		imgv_code = (ImageView) findViewById(R.id.imgv_content);
		imgv_code_head = (ImageView) findViewById(R.id.imgv_content_head);
		rl_barcode_layout = (RelativeLayout) findViewById(R.id.rl_barcode_layout);
		tv_company = (TextView) findViewById(R.id.tv_company);
		tv_reg_phone = (TextView) findViewById(R.id.tv_reg_phone);

		rl_barcode_layout.setOnClickListener(this);
		btn_back.setOnClickListener(this);
		ib_more.setOnClickListener(this);

		// 缓存的账号信息
		user = UserSP.getUserInfo(this);
	}

	/*
	 * Activity启动后创建的事件处理
	 */
	@Override
	protected void onStart() {
		super.onStart();

		// The label is filled from the province value and keeps its layout text when that value is
		// empty.
		if (!TextUtils.isEmpty(user.getProvince()))
			tv_company.setText(user.getProvince());

		// 设置推荐人手机号提示
		if (!TextUtils.isEmpty(user.getFPhone()))
			tv_reg_phone
					.setText("第一步：扫描二维码，安装易购通到您手机\n第二步：注册时，推荐人手机号填:"
							+ user.getFPhone());

		// 自定义头部图标
		if (user.getLogoUrl() != null
				&& -1 != user.getLogoUrl().indexOf(".")) {
			ImageLoaderUtil.loadImageAsync("MainActivity", imgv_code_head,
					user.getLogoUrl(), PathUtil.CACHE_IMG,
					getResources().getDrawable(R.drawable.icon_logo_txt), 0);
		}
		// 二维码地址
		if (user.getFRWMurl() != null)
			ImageLoaderUtil.loadImageAsync("MainActivity", imgv_code,
					user.getFRWMurl(), PathUtil.CACHE_IMG, getResources()
							.getDrawable(R.drawable.bg),720);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 后退
		case R.id.btn_back:
			// Back is the only id handled; other clicks fall through the switch.
			finish();
			break;
		}
	}

}
