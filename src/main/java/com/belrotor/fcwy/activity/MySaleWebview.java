/*
 * Shows the user's sales summary as server-made HTML in a WebView. init sets up the WebView and
 * starts GetMySaleInfo, which posts the user id with the pc-get-mysale action. Its handleResult
 * takes the data string from a succ reply and loads it as HTML. A getorder:date= link in that page
 * opens MyOrder for one date, and the history button opens MyOrder with the date_all marker; both
 * make MyOrder request sale details.
 */
package com.belrotor.fcwy.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belrotor.fcwy.data.AppDataKeeper;
import com.belrotor.fcwy.net.NetAsyncTask;
import com.zendevio.fxshop.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/** 
 *类说明  我的销售
 */
public class MySaleWebview extends Activity implements View.OnClickListener{
	private TextView titlebar_txt;
	private ImageView btn_back;
	private WebView webview;
	private LinearLayout layout_loading;
	private Context context = this;
	private String user_id;
	private String url;
	private Button btn_canxun_all;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.personalcenter_web);
		user_id = AppDataKeeper.readUserId(context);
		init();
	}
	/**   
	 *初始化数据						
	 */
	private void init() {
		titlebar_txt = (TextView) findViewById(R.id.titlebar_txt);
		titlebar_txt.setText("我的销售");
		layout_loading = (LinearLayout) findViewById(R.id.layout_loading);
		webview = (WebView) findViewById(R.id.webview);
		initWebviewSetting();
		btn_back = (ImageView) findViewById(R.id.btn_back);
		btn_canxun_all = (Button) findViewById(R.id.btn_canxun_all);
		
		btn_canxun_all.setVisibility(View.VISIBLE);
		btn_canxun_all.setOnClickListener(this);
		btn_back.setOnClickListener(this);
		new GetMySaleInfo(mHandler).execute("");
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void initWebviewSetting() {
		WebSettings settings = webview.getSettings();
		// The WebView starts unfocusable and only takes focus once a page finishes loading, in
		// onPageFinished.
		webview.setFocusable(false);
		webview.setBackgroundColor(Color.TRANSPARENT); // 设置背景色
		settings.setDefaultTextEncodingName("utf-8");
		settings.setDefaultFontSize(16);
		settings.setJavaScriptEnabled(true);
		
		/* 设置缓存模式*/
		settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		settings.setLoadWithOverviewMode(true);
		settings.setAllowFileAccess(false);
		settings.setBuiltInZoomControls(true);
		webview.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
		webview.setHorizontalScrollBarEnabled(false);
		webview.setWebViewClient(new homeClient());
		// Refers to the inner WebChromeClient class below. It shadows the android.webkit class by
		// name and only forwards progress changes to super.
		webview.setWebChromeClient(new WebChromeClient());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.btn_canxun_all: // 查询历史订单
			Intent in = new Intent(context, MyOrder.class);
			// Any non-empty date_all value makes MyOrder show its search bar and use the sale
			// detail action. The value itself is not sent to the server.
			in.putExtra("date_all", "date_all");
			startActivity(in);
			break;
		}
	}
	
	private class GetMySaleInfo extends NetAsyncTask {
		
		String jsonresult;
		Map<String, String> params = null;
		
		public GetMySaleInfo(Handler uiHandler) {
			super(uiHandler);
			setDialogId(1);
		}

		@Override
		protected String handleNetworkProcess(String... arg0) throws Exception {
			String url = "http://api.shop.example/app/Default.aspx?";
			Map<String, String> mapstr = new HashMap<String, String>();
			mapstr.put("user_id", user_id);
			mapstr.put("action", "pc-get-mysale");
			mapstr.put("from", "android");
			jsonresult = httptask.getRequestbyPOST(url, mapstr);
			if (jsonresult != null) {
				return "0";
			}
			return "1";
		}

		@Override
		protected void handleResult() {
			try {
				if (jsonresult != null) {
					JSONObject jinfo = new JSONObject(jsonresult);
					if (jinfo.getBoolean("succ")) {
						System.out.println("jinfo:"+jinfo);
						// data holds HTML that is loaded as page content. The charset comes from
						// the MIME type, so the encoding argument is null.
						url = jinfo.getString("data");
						webview.loadData(url, "text/html; charset=UTF-8", null);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
		}

		@Override
		protected void handlePreExecute() {

		}
	}
	
	/**
	 * WebViewClient 具体实现
	 */
	private class homeClient extends WebViewClient {
		public homeClient() {
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Intercepts order links. For "getorder:date=X", the date is the text after the first
			// '=' and before any second '=', and MyOrder opens for that date. Every other URL
			// loads in this same WebView. The method always returns true, so the WebView never
			// loads a URL on its own.
			if (url.contains("getorder:date=")) {
				String date = url.split("=")[1];
				Intent in = new Intent(context, MyOrder.class);
				in.putExtra("date", date);
				startActivity(in);
			} else {
				view.loadUrl(url);
			}
			return true;
		}
		
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			// The loading overlay shows from page start until onPageFinished hides it.
			layout_loading.setVisibility(View.VISIBLE);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			layout_loading.setVisibility(View.GONE);
			webview.requestFocus();
			webview.setFocusable(true);
			webview.setFocusableInTouchMode(true);
		}
	}

	public class WebChromeClient extends android.webkit.WebChromeClient {

		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			super.onProgressChanged(view, newProgress);
		}

	}
	

	/**
	 * Handler handed to GetMySaleInfo. It only defers to the default handling.
	 */
	private final Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
		}

	};
}
