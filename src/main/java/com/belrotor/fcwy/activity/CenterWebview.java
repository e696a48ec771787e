/*
 * Shows a personal-center web page named by the url extra, with the title extra or else the page
 * title in the bar. homeClient intercepts each navigation: wxpayaction: links start GetPayThread,
 * whose server reply supplies the sign and nonce for InitWexin.sendPay, and other links are
 * rewritten by checkUrlLogin and loaded. After each page finishes, the cache is cleared and a
 * script hides the element with id header. The back key steps through WebView history first. The
 * back button opens a login or web screen depending on whether a user id is stored.
 */
package com.belrotor.fcwy.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belrotor.fcwy.data.AppDataKeeper;
import com.belrotor.fcwy.json.JsonResult;
import com.belrotor.fcwy.net.FunctionOfUrl;
import com.belrotor.fcwy.net.NetAsyncTask;
import com.belrotor.fcwy.util.HToast;
import com.belrotor.fcwy.util.InitWexin;
import com.zendevio.fxshop.R;

import java.util.HashMap;
import java.util.Map;

public class CenterWebview extends Activity implements View.OnClickListener{

	private ImageView btn_back;
	private String mUrl;
	private WebView mWebView;
	private String mtitle;
	private LinearLayout layout_loading;
	/**
	 * The activity itself, captured when the instance is built.
	 */
	private Context context = CenterWebview.this;
	private TextView titlebar_txt;
	private InitWexin mInitWx;
	/**
	 * Read once in onCreate and appended to same-host links by checkUrlLogin.
	 */
	private String userId = null;
	private String title;
	/**
	 * Appended to the private files directory for database, app cache and geolocation storage.
	 */
	private static final String APP_CACAHE_DIRNAME = "/Pwebcache";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		 requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.personalcenter_web);

		mInitWx = new InitWexin(this);
		Intent in = getIntent();
		
		mUrl = in.getStringExtra("url");
		userId = AppDataKeeper.readUserId(context);
		title = in.getStringExtra("title");
		// init runs only for a non-empty url; otherwise mWebView stays null, which
		// dispatchKeyEvent checks for.
		if(mUrl!=null&&mUrl.length()>0){
			init();
		}
	}
	@SuppressLint("SetJavaScriptEnabled")
	private void init() {
		// Views are found before initWebviewSetting because it starts the load, and the clients it
		// installs write to titlebar_txt and layout_loading.
		titlebar_txt = (TextView) findViewById(R.id.titlebar_txt);
		if(title != null){
			titlebar_txt.setText(title);
		}
		layout_loading = (LinearLayout) findViewById(R.id.layout_loading);
		mWebView = (WebView) findViewById(R.id.webview);
		
		
		initWebviewSetting();
		
		btn_back = (ImageView) findViewById(R.id.btn_back);
		btn_back.setOnClickListener(this);
		
	}

	@SuppressWarnings("deprecation")
	private void initWebviewSetting() {
		WebSettings webSettings = mWebView.getSettings();
		// Focus stays off while loading and is restored in onPageFinished.
		mWebView.setFocusable(false);
		mWebView.setBackgroundColor(Color.TRANSPARENT);  
		webSettings.setDefaultTextEncodingName("utf-8");
		webSettings.setDefaultFontSize(16 );
		webSettings.setJavaScriptEnabled(true);
		webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setAllowFileAccess(true);
		// 20 * 1024 * 1024 = 20,971,520 bytes.
		webSettings.setAppCacheMaxSize(20 * 1024 * 1024); // 20MB
		
		// Plugins are enabled only above Ice Cream Sandwich.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			webSettings.setPluginState(WebSettings.PluginState.ON);
		}
		
        webSettings.setDomStorageEnabled(true);
        webSettings.setDatabaseEnabled(true);

		String cacheDirPath = getFilesDir().getAbsolutePath()+APP_CACAHE_DIRNAME;
		webSettings.setDatabasePath(cacheDirPath);
		webSettings.setAppCachePath(cacheDirPath);
		webSettings.setAppCacheEnabled(true);

		webSettings.setGeolocationEnabled(true);
		webSettings.setGeolocationDatabasePath(cacheDirPath);
		
		webSettings.setBuiltInZoomControls(false);
		mWebView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY); 
		
		webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH); 
		mWebView.setHorizontalScrollBarEnabled(false); 
		mWebView.setWebViewClient(new homeClient());
	    mWebView.setWebChromeClient(new WebChromeClient());
	    System.out.println("mUrl"+mUrl);
		mWebView.loadUrl(mUrl);

	}
	/**
	 * Case-insensitive host match against mUrl; false when either URL is null or mUrl has no host.
	 */
	private boolean isAppHost(String target) {
		if (target == null || mUrl == null) {
			return false;
		}
		String host = Uri.parse(mUrl).getHost();
		return host != null && host.equalsIgnoreCase(Uri.parse(target).getHost());
	}
	private String checkUrlLogin(String url) {
		if (url != null && !url.contains("userid=") && isAppHost(url)) {
			if(url.contains("?")){
			
				url +="&userid="+userId;
			}else{
				url +="?userid="+userId;
			}
		}
		if(url != null && !url.contains("tp=")){
			url +=(url.contains("?") ? "&" : "?")+"tp=1";
		}
		
		if(url != null && !url.contains("from=")){
				url +="&from=android";
		}
		return url;
	}
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
	    // On back key-down with WebView history, steps back a page instead of passing the key on;
	    // otherwise default handling closes the activity.
	    if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
	        if (mWebView != null && mWebView.canGoBack()) {
	        	mWebView.goBack();
	        	return false;
	        } 
	    }
		return super.dispatchKeyEvent(event);

	}

	private class homeClient extends WebViewClient {
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			// The loading overlay shown here is hidden again in onPageFinished.
			layout_loading.setVisibility(View.VISIBLE);
		}
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			 // The prepay id is the text after the first =; the current load is stopped before
			 // GetPayThread starts.
			 if(url.startsWith("wxpayaction:")){
				System.out.println("wxpayaction:"+url);
				String[] urlpar = url.split("=");
				String timeStamp = String.valueOf(System.currentTimeMillis()/1000); 
				String prepayid = null;
				try{
					prepayid = urlpar[1];
				}catch(Exception e){}
				view.stopLoading();
				new GetPayThread(mHandler).execute(prepayid, timeStamp);
				if (TextUtils.isEmpty(prepayid)) {
					HToast.showShortText(context, "订单号(prepay_id)错误！");
				}
			}else{
				String loadUrl = checkUrlLogin(url);
				view.loadUrl(loadUrl);
			}
			return true;
		}
		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			// The cache, disk files included, is cleared after each finished page.
			mWebView.clearCache(true);
			layout_loading.setVisibility(View.GONE);
			mWebView.requestFocus();
			mWebView.setFocusable(true);
			mWebView.setFocusableInTouchMode(true);
			// Hides the page's element with id header by script after each load.
			mWebView.loadUrl("javascript:(function(){document.getElementById(\"header\").style.display=\"none\";})()");
			
		}
	}
	
	
	/**
	 * No platform WebChromeClient is imported, so the unqualified name in initWebviewSetting
	 * refers to this inner class, which copies the page title to the bar on even progress values.
	 */
	public class WebChromeClient extends android.webkit.WebChromeClient {
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			super.onProgressChanged(view, newProgress);
			if (newProgress % 2 == 0) {
				mtitle = view.getTitle();
				if (TextUtils.isEmpty(mtitle) || mtitle.contains("shop.example")) {
					mtitle = getResources().getString(R.string.app_name);
				}
				titlebar_txt.setText(mtitle);
				
			}
		}
	}
	/**
	 * Same signing request as in the shop screen: execute takes the prepay id then the timestamp,
	 * and a success reply is passed to InitWexin.sendPay.
	 */
	private class GetPayThread extends NetAsyncTask
	{
		JsonResult result ;
		Map<String, String> params = null;
		String prepayid = null;
		String timeStamp;
	
	public GetPayThread(Handler uiHandler)
	{
		super(uiHandler);
		
		setDialogId(1);
	}

	@Override
	protected void handlePreExecute()
	{

	}

	@Override
	protected String handleNetworkProcess(String... values) throws Exception
	{	
		params = new HashMap<String, String>();	
		prepayid = values[0];
		timeStamp = values[1];
		params.put("action", "wxpay-encryption");
		params.put("appid", "YOUR_WX_APP_ID");
		params.put("package", "Sign=WXPay");
		params.put("partnerid", "YOUR_WX_PARTNER_ID");
		params.put("prepayid", prepayid);
		params.put("timestamp", timeStamp);

		result = httptask.getRequestbyPOST(FunctionOfUrl.Function.SEND_PAY, params);
		
		if (result != null)
			return "0";
		else
			return "1";
	}

	@Override
	protected void handleResult()
	{
		if (result != null && result.isSuccess()) {
			String sign = result.getSign();
			String noceStr = result.getNoncestr();
			mInitWx.sendPay(prepayid, noceStr, timeStamp, sign);
		} else if (result != null) {
			HToast.showShortText(context, result.getMessage());
		}
	}

		};
	/**
	 * Given to GetPayThread; it handles no message codes itself.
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
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		// Opens ShowWebActivity when a user id is stored and AppLoginActivity otherwise, then
		// closes this screen.
		case R.id.btn_back:
			String userid = AppDataKeeper.readUserId(context);
			Intent intent = new Intent(context, AppLoginActivity.class);
			if (userid != null) {
				intent = new Intent(context, ShowWebActivity.class);
			}
			startActivity(intent);
			finish();
			break;
		}
	}
	  
}
