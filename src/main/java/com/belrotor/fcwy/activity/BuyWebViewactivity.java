/*
 * Shows a shop page in a WebView and turns the page's custom link schemes into native actions:
 * login, item pages, payment, and handing mail, map, phone and chat links to other apps. onCreate
 * reads the start URL from the intent, configures the WebView through init and loads it.
 * homeClient intercepts each navigation and either dispatches on the link's prefix or rewrites the
 * URL with openid and tp parameters. A payment link starts GetPayThread, whose server reply
 * supplies the sign and nonce for InitWexin.sendPay. A broadcast on the "com.zendevio" action
 * reloads the page, and a successful login result reloads the last item URL with fresh user ids.
 */
package com.belrotor.fcwy.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import com.belrotor.fcwy.data.AppDataKeeper;
import com.belrotor.fcwy.json.JsonResult;
import com.belrotor.fcwy.net.FunctionOfUrl;
import com.belrotor.fcwy.net.NetAsyncTask;
import com.belrotor.fcwy.util.HAndroid;
import com.belrotor.fcwy.util.HLog;
import com.belrotor.fcwy.util.HProgress;
import com.belrotor.fcwy.util.HToast;
import com.belrotor.fcwy.util.InitWexin;
import com.zendevio.fxshop.R;

import java.util.HashMap;
import java.util.Map;

public class BuyWebViewactivity extends Activity implements View.OnClickListener{
	protected static final String TAG = "BuyWebViewactivity";
	/**
	 * Request code for LoginActivity; onActivityResult does not check it, so any RESULT_OK result
	 * triggers the reload.
	 */
	public static final int TO_LOGIN = 0;	
	private Button btn_back;
	private WebView webview;
	private String url;
	private Button btn_share;
	private TextView tv_title;
	/**
	 * Last item URL chosen through a productaction: link; onActivityResult falls back to url while
	 * this is still null.
	 */
	private String mReLoginUrl=null;
	/**
	 * Read in onCreate and again after login, and appended to same-host links by checkUrlLogin.
	 */
	private String mOpenid = null;
	
	private InitWexin mInitWx;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		 // FLAG_HARDWARE_ACCELERATED exists from Honeycomb on, so it is only requested there.
		 if(android.os.Build.VERSION.SDK_INT  >= android.os.Build.VERSION_CODES.HONEYCOMB){
	        	getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED , WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
		 }
		 setContentView(R.layout.activity_buywebview);
		 webview = (WebView) findViewById(R.id.webview);
		 Intent intent = getIntent();
		 if(intent !=null){
		 url = intent.getStringExtra("url");
	
		 }
		 mOpenid = AppDataKeeper.readOpenId(this);
		 mInitWx = new InitWexin(this);
		 tv_title	= (TextView) findViewById(R.id.tv_title);
		 btn_back = (Button) findViewById(R.id.btn_back);
		 btn_back.setOnClickListener(this);
		
		 // The receiver is registered before the null-url check so that the early finish path
		 // still leaves onDestroy a registered receiver to unregister; unregistering one that was
		 // never registered throws IllegalArgumentException.
		 init();
		 registerReceiver(mPayReceiver, new IntentFilter("com.zendevio"));
		 if(url == null){
			 HToast.makeToast(BuyWebViewactivity.this, "请求异常");
			 finish();
			 return;
		 }
		 webview.loadUrl(url);
		 // Dismissed in homeClient.onPageFinished.
		 HProgress.show(this, "正在加载ing");
	}
	@SuppressWarnings("deprecation")
	private void init() {
	    WebSettings settings = webview.getSettings();
	    String packageName = getPackageName();
	    settings.setDefaultFontSize(16);
	    settings.setJavaScriptEnabled(true);
	    settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
	    settings.setDefaultTextEncodingName("utf-8");
	    settings.setBuiltInZoomControls(false);
	    settings.setDomStorageEnabled(true);
	    settings.setDatabaseEnabled(true);
	    // 1024 * 1024 * 8 = 8,388,608 bytes, an 8 MB cap.
	    settings.setAppCacheMaxSize(1024 * 1024 * 8);
	    settings.setAppCacheEnabled(true);
	    settings.setLoadWithOverviewMode(true);
	  
	    webview.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
	    webview.setHorizontalScrollBarEnabled(false);
	    
	    // Database and geolocation storage share the app's private databases directory, built from
	    // the package name.
	    String dir = "/data/data/" + packageName + "/databases";
	    settings.setDatabasePath(dir);
	    settings.setAppCachePath("/data/data/" + packageName + "/cache");
	    settings.setGeolocationEnabled(true);
	    settings.setGeolocationDatabasePath(dir);
	    // LOAD_CACHE_ELSE_NETWORK serves any cached copy even when it is stale, and goes to the
	    // network only on a miss.
	    settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
	    
	    webview.setWebViewClient(new homeClient());
 	    webview.setWebChromeClient(new WebChromeClient() {
 	    	@Override
 	    	public void onProgressChanged(WebView view, int newProgress){
 	        	super.onProgressChanged(view, newProgress);
 	        	// The title is refreshed on even progress values only; an empty title or one
 	        	// containing shop.example is replaced by the app name.
 	        	if(newProgress%2==0){
 	        		String mtitle = view.getTitle();
 	        		if(TextUtils.isEmpty(mtitle)||mtitle.contains("shop.example")){
 	        			mtitle = getResources().getString(R.string.app_name);
 	        		}
 	        		tv_title.setText(mtitle);
 	        	}
 	        }
 	    });
	}
	
	/**
	 * Injects a script that passes every img src to window.Android.setImage and makes images whose
	 * src contains "product" past index 0 call window.Android.openImage on click; it needs a
	 * JavaScript interface named Android on the WebView.
	 */
	private void addImageClickListner() {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
            webview.loadUrl("javascript:(function(){"
                    + "var objs = document.getElementsByTagName(\"img\");"
                    + "for(var i=0;i<objs.length;i++){ "
                    + "window.Android.setImage(objs[i].src); "
                    + "if(objs[i].src.indexOf(\"product\")>0) { " 
                    +"objs[i].onclick=function() { "
                    + "window.Android.openImage(this.src); } } }})()");
        }

    }
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(resultCode==Activity.RESULT_OK){
			//从新加载去购买页面
			String userId = AppDataKeeper.readUserId(this);
			int companyid = AppDataKeeper.readCompanyId(this);
			// mOpenid is refreshed too, so later checkUrlLogin calls use the new login's openid.
			String openid = mOpenid = AppDataKeeper.readOpenId(this);
			if (mReLoginUrl == null) {
				mReLoginUrl = url;
			}
			if (isAppHost(mReLoginUrl)) {
				mReLoginUrl = mReLoginUrl+(mReLoginUrl.contains("?") ? "&" : "?")+"userid="+userId+"&companyid="+companyid+"&openid="+openid;
			}
			webview.loadUrl(mReLoginUrl);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_back) {
			finish();
		}
	}
	/** 微信支付结果（WXPayEntryActivity 确认后发出）：刷新页面，显示订单的支付状态 */
	private final BroadcastReceiver mPayReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			webview.reload();
		}
	};
	@Override
	protected void onDestroy() {
		unregisterReceiver(mPayReceiver);
		super.onDestroy();
	}
	 /**
	  * Compares hosts case-insensitively with the start url's host; false when either URL is null
	  * or the start url has no host, so user ids are only added to links on the same host.
	  */
	 private boolean isAppHost(String target) {
		 if (target == null || url == null) {
			 return false;
		 }
		 String host = Uri.parse(url).getHost();
		 return host != null && host.equalsIgnoreCase(Uri.parse(target).getHost());
	 }
	 private String checkUrlLogin(String url) {
		 if(url != null && !url.contains("openid=") && isAppHost(url)){
			 if(url.contains("?")){
				 url += "&openid="+mOpenid;
			 }else{
				 url += "?openid="+mOpenid;
			 }
		 }
	     if(url != null && !url.contains("tp=")){
	    	 url += url.contains("?") ? "&tp=1" : "?tp=1";
	     }
	 	return url;
    }
	 @Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes the activity directly rather than walking WebView history.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			finish();
			return true;
		}else{
			return super.onKeyDown(keyCode, event);
		}
	
	}
	private class homeClient extends WebViewClient{
		public homeClient() {
			
		}
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
		}
		public void onReachedMaxAppCacheSize(long spaceNeeded,
				long totalUsedQuota,
				WebStorage.QuotaUpdater quotaUpdater) {
			quotaUpdater.updateQuota(spaceNeeded * 5);
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			String openid = AppDataKeeper.readOpenId(BuyWebViewactivity.this);
			System.out.println("url"+url);
			// External schemes are handed off instead of being loaded in the WebView
			if (url.startsWith("mailto:") || url.startsWith("geo:") || url.startsWith("tel:") || url.startsWith("weixin:")) 
				{
	                    if(url.startsWith("weixin:")){
		                    String content  = url.substring(url.lastIndexOf("/")+1);
		                    String toastMsg = "已复制当前微信号："+content;
		                    HAndroid.copyContent(content, BuyWebViewactivity.this, toastMsg);
		                    HAndroid.openApp(BuyWebViewactivity.this, "com.tencent.mm");
	                    }else {
	                    	
	                    	// Plus signs are removed first, e.g. tel:+123 becomes tel:123.
	                    	Intent intent = new Intent(Intent.ACTION_VIEW , Uri.parse(url.replace("+", "")));
							try {
								startActivity(intent);
							} catch (ActivityNotFoundException e) {
								// 没有能打开此链接的应用
							}
	                    }
	              }
			else if(url.startsWith("productaction:")){
				String userId = AppDataKeeper.readUserId(BuyWebViewactivity.this);
				int companyid = AppDataKeeper.readCompanyId(BuyWebViewactivity.this);
				// Strips the prefix to get the item URL and remembers it for the post-login
				// reload; same-host items get the userid, companyid and openid read at click time.
				String ItemUrl = url.replace("productaction:ItemUrl=", "");
				mReLoginUrl = ItemUrl;
				if (isAppHost(ItemUrl)) {
					view.loadUrl(ItemUrl+(ItemUrl.contains("?") ? "&" : "?")+"userid="+userId+"&companyid="+companyid+"&openid="+openid);
				} else {
					view.loadUrl(ItemUrl);
				}
			}else if(url.startsWith("wxpayaction:")){
				// The prepay id is the text after the first =, e.g. wxpayaction:prepayid=wx123
				// gives wx123; with no = the index lookup throws, and prepayid stays null.
				String[] urlpar = url.split("=");
				// Whole seconds since the epoch.
				String timeStamp = String.valueOf(System.currentTimeMillis()/1000); 
				String prepayid = null;
				try{
					prepayid = urlpar[1];
				}catch(Exception e){}
				new GetPayThread(mHandler).execute(prepayid, timeStamp);
				if (TextUtils.isEmpty(prepayid)) {
					HToast.showShortText(BuyWebViewactivity.this, "订单号(prepay_id)错误！");
				}
			}else if(url.startsWith("failedaction:")){
				// The text after the first = picks the reaction: a missing value defaults to
				// login, which opens LoginActivity for a result so that onActivityResult can
				// reload the item page; any other value is shown in a dialog.
				String[] urlpar = url.split("=");
				String msg = "login";
				try{
					msg = urlpar[1];
				}catch(Exception e){}
				if("login".equalsIgnoreCase(msg)){
					HToast.showShortText(BuyWebViewactivity.this, "请登录");
						Intent login = new Intent(BuyWebViewactivity.this, LoginActivity.class);
						login.putExtra("isProduct", true);
						startActivityForResult(login, TO_LOGIN);
				}else{
					HToast.showResultDialog(BuyWebViewactivity.this, msg, "提示");
				}
				
			}else if(url.contains("pailist.aspx")){
				Intent in = new Intent(BuyWebViewactivity.this, BraceletActivity.class);
				startActivity(in);
			}else{
				String loadUrl = checkUrlLogin(url);
				view.loadUrl(loadUrl);
			}
				return true;
		}

		@Override
		public void onPageFinished(WebView view, String loadurl) {
			HProgress.dismiss();
		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
		}

	
	}
	/**
	 * Asks the server to sign a payment; execute must be given the prepay id and then the
	 * timestamp, and the fields carry them and the reply from handleNetworkProcess into
	 * handleResult.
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
		
		// Returns "0" when any reply came back and "1" otherwise; whether the signing succeeded is
		// only checked in handleResult.
		if (result != null)
			return "0";
		else
			return "1";
	}

	@Override
	protected void handleResult()
	{
		// A null result shows nothing, and a reply that is not a success shows its message.
		if (result != null && result.isSuccess()) {
			String sign = result.getSign();
			String noceStr = result.getNoncestr();
			mInitWx.sendPay(prepayid, noceStr, timeStamp, sign);
		} else if (result != null) {
			HToast.showShortText(BuyWebViewactivity.this, result.getMessage());
		}
	}

		};
	
	/**
	 * Given to GetPayThread; ui_show_text shows a toast for arg1, and any other code is only
	 * logged.
	 */
	private final Handler mHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			switch (msg.what)
			{
			case R.id.ui_show_text:
				HToast.showShortText(BuyWebViewactivity.this, msg.arg1);
				break;
			default:
				HLog.i(TAG,"Unhandled msg - " + msg.what);
			}
		}
	};

}
