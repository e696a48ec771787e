/*
 * Shows one web page in a WebView, picked by the "url" and "urlType" intent extras, with a title
 * bar, a back button and an optional share button. For urlType 1 it first looks for a local HTML
 * copy named by the MD5 of the URL, and after certain pages finish loading it injects script that
 * reports image addresses and sends the page HTML back to JIFaceClient, which writes that copy on
 * a background thread. If a load fails, the copy is deleted, so the next open goes to the network.
 * homeClient sends every link click either to another app, to BraceletActivity, or back into the
 * same view. The share button builds text and a link that depend on urlType and opens
 * PopupWindowShare.
 */
package com.belrotor.fcwy.activity;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belrotor.fcwy.app.InitApplication;
import com.belrotor.fcwy.net.WebAppInterface;
import com.belrotor.fcwy.util.HAndroid;
import com.belrotor.fcwy.util.HFile;
import com.belrotor.fcwy.util.HLog;
import com.belrotor.fcwy.util.HProgress;
import com.belrotor.fcwy.util.MD5;
import com.belrotor.fcwy.util.PathUtil;
import com.belrotor.fcwy.util.UmengShareUtil;
import com.belrotor.fcwy.util.jpush.JPushUtils;
import com.belrotor.fcwy.view.PopupWindowShare;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;
import com.umeng.analytics.MobclickAgent;
import com.zendevio.fxshop.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/** 显示webview */

public class DisplayActivity extends BaseActivity implements View.OnClickListener {

	private Button btn_back, btn_share;
	private TextView tv_title;
	private WebView webview;
	private String url;
	private IWXAPI api;
	private File fHtml;
	/**
	 * 0 just loads the URL; 1 adds the HTML cache, the JavaScript bridges and the share button; 2
	 * shows the share button and loads the URL directly.
	 */
	private int urlType = 0;
	private String photoUrl = null;
	/**
	 * The default is replaced in onCreate by the push channel, which is appended to share links
	 * for every type except 1.
	 */
	private String cid = "1000";
	private PopupWindowShare sharePopupWindow;
	private Tencent mTencent;
	private LinearLayout layout_root;

	@SuppressLint("InlinedApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		InitApplication.getInstance().addActivity(this);

		// 设置当前Window
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
			Window window = getWindow();
			// 硬件加速
			window.setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
		}
		setContentView(R.layout.academy_web);
		// 这里的appId请换成你应用申请的AppId
		mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", this);
		// 将该app注册到微信
		String WX_APPID = UmengShareUtil.getWX_APPID(this);
		// The API handle is registered with the app ID from UmengShareUtil and later passed to the
		// share popup.
		api = WXAPIFactory.createWXAPI(this, WX_APPID);
		api.registerApp(WX_APPID);
		findView();
		urlType = getIntent().getIntExtra("urlType", 0);
		url = getIntent().getStringExtra("url");
		photoUrl = getIntent().getStringExtra("photoUrl");
		cid = JPushUtils.getCHANNEL(this);
		// Must run after findView and after urlType is read, because it decides from urlType
		// whether to register the JavaScript bridges.
		init();

		if (urlType == 1) {
			if (savedInstanceState != null) {
				// Restores history instead of reloading, so fHtml stays null and onReceivedError
				// has no cache file to delete.
				webview.restoreState(savedInstanceState);
			} else {
				// 本地有缓存？
				String localHtml = PathUtil.CACHE_HTML + MD5.md5(url);
				fHtml = new File(localHtml);
				HLog.d("loadUrl", url);
				if (fHtml.exists()) {
					webview.loadUrl("file://" + localHtml);
				} else {
					webview.loadUrl(url);
				}
			}
			btn_share.setVisibility(View.VISIBLE);
		} else if (urlType == 2) {
			btn_share.setVisibility(View.VISIBLE);
			webview.loadUrl(url);
		} else
			webview.loadUrl(url);
		// The progress indicator is closed in homeClient.onPageFinished.
		HProgress.show(this, null);
	}

	@Override
	public void findView() {
		tv_title = (TextView) findViewById(R.id.textviewTag);
		btn_back = (Button) findViewById(R.id.btn_back);
		btn_share = (Button) findViewById(R.id.btn_share);
		webview = (WebView) findViewById(R.id.webview);
		layout_root = (LinearLayout) findViewById(R.id.layout_root);
		btn_back.setOnClickListener(this);
		btn_share.setOnClickListener(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Saves WebView history for the restoreState branch in onCreate.
		webview.saveState(outState);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@SuppressLint({ "NewApi", "JavascriptInterface" })
	private void init() {
		WebSettings webSettings = webview.getSettings();
		String packageName = this.getPackageName();
		webSettings.setDefaultFontSize(16);// 设置字体大小
		webSettings.setJavaScriptEnabled(true);// 设置是否允许执行JavaScript脚本
		webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);// 设置布局优先级高
		webSettings.setDefaultTextEncodingName("utf-8");// 设置编码格式
		webSettings.setBuiltInZoomControls(false);// 不显示内置缩放控件
		webSettings.setDomStorageEnabled(true);// 支持使用storage的API
		webSettings.setDatabaseEnabled(true);// 设置打开数据库缓存引擎功能
		// 1024 * 1024 * 8 = 8,388,608 bytes, i.e. 8 MB.
		webSettings.setAppCacheMaxSize(1024 * 1024 * 8);// 设置appcache最大的存储空间
		webSettings.setAppCacheEnabled(true);// 设置appcache功能打开

		// 将图片调整到适合webview的大小
		webSettings.setLoadWithOverviewMode(true);
		webview.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);// 设置滚动条显示方式
		webview.setHorizontalScrollBarEnabled(false);// 不显示水平滚动条

		// Web databases and geolocation data share this directory.
		String dir = "/data/data/" + packageName + "/databases";
		webSettings.setDatabasePath(dir);
		webSettings.setAppCachePath("/data/data/" + packageName + "/cache");

		webSettings.setGeolocationEnabled(true);// 使用定位
		webSettings.setGeolocationDatabasePath(dir);// 设置定位数据存储路径

		// Cached responses are used even when stale; the network is used only when nothing is
		// cached.
		webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);// 设置缓存模式
		webview.setWebViewClient(new homeClient());
		// The bridges exist only for type 1 on API 17 and up, and addImageClickListner checks the
		// same API level before calling them.
		if (urlType == 1) {
			// 这里增加一个与js连接的服务，主要用于取各图片地址
			WebAppInterface webAppJs = new WebAppInterface(this);
			webAppJs.isCanDown = false;
			// API 17起网页只能调用带@JavascriptInterface的方法，之前的版本不加
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
				webview.addJavascriptInterface(webAppJs, "Android");
				webview.addJavascriptInterface(new JIFaceClient(), "droid");
			}
		}
	}

	/**
	 * 供网页js回调，把页面html写入本地缓存
	 */
	public class JIFaceClient {
		@JavascriptInterface
		public void print(final String value) {
			// The file name comes from the activity's starting url, not from the page that sends
			// the HTML, so every page in this view is stored under that one key.
			final String htmlfile = MD5.md5(url);
			HLog.d("htmlfile", htmlfile);
			// The file check, network check and disk write run on a new thread rather than on the
			// bridge's calling thread.
			new Thread() {

				@Override
				public void run() {
					writeFileToSDCard(htmlfile, value);
				}

			}.start();
		}
	}

	/** 写缓存，提升访问速度 **/
	private void writeFileToSDCard(String filename, String content) {
		File file = new File(PathUtil.CACHE_HTML, filename);
		boolean isNetWork = HAndroid.networkStatusOK(this);
		// No write if a copy already exists (the first capture is kept), if there is no network,
		// or if the HTML contains the page-not-found text, so error pages are not cached.
		if (file.exists() || !isNetWork || content.contains("找不到网页")) {
			return;
		}
		HFile.createDipPath(PathUtil.CACHE_HTML + filename);
		FileOutputStream outStream = null;
		try {
			outStream = new FileOutputStream(file);
			// getBytes encodes with the platform default charset.
			outStream.write(content.getBytes());
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// The stream is closed in finally even when opening or writing fails.
			if (outStream != null) {
				try {
					outStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/** 点击图片打开webview */
	private void addImageClickListner() {
		// 注意js中的window.Android要与addJavascriptInterface注册的名字一致
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			// For every img, the script passes its src to Android.setImage; it adds a click
			// handler that calls openImage only when indexOf of the fixed host in src is <= 0,
			// i.e. the host is absent or sits at position 0.
			webview.loadUrl("javascript:(function(){" // 循环遍历获取到当前网页中所有图片的地址
					+ "var objs = document.getElementsByTagName(\"img\");"// 获取相同标签名的数组
					+ "for(var i=0;i<objs.length;i++){" //
					// 这里的Android.setImage用于收集网页中各图片的地址
					+ " window.Android.setImage(objs[i].src);" //
					+ "if(objs[i].src.indexOf(\"137.shop.example\")<=0) { " //
					+ "objs[i].onclick=function()"/*
												 * 这部分主要是添加了img标签的点击事件
												 */
					+ "{" + " window.Android.openImage(this.src);" // this.src即点击的图片的路径
					+ "}" + "}" + "}" + "})()");
		// Sends the whole innerHTML of the html element to JIFaceClient.print to be cached.
		String localjs = "javascript:window.droid.print(document.getElementsByTagName('html')[0].innerHTML);";
		webview.loadUrl(localjs);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.btn_share:
			showSharePopView();
			break;
		default:
			break;
		}
	}

	private void showSharePopView() {
		StringBuilder description = new StringBuilder();
		// Uses the page title at the moment of the click.
		String title = webview.getTitle();
		String shareUrl = url;
		if (urlType == 1) {
			description.append("\n刚发现的一篇有趣文章《" + title + "》");
			description.append("\n1、这是地址：");
			description.append(url);
			description.append("\n打开可以查看");
		} else {
			String txt = getResources().getString(R.string.app_name);
			description.append("我在《");
			description.append(txt);
			description.append("》游戏中心玩，赶快来下载加入我们吧");
			shareUrl = url + (url.contains("?") ? "&" : "?") + "t=share&cid=" + cid;
		}
		// 缩图路径
		String filename = PathUtil.CACHE_IMG + MD5.md5(photoUrl);
		sharePopupWindow = new PopupWindowShare(this, api, filename, title, description.toString(), shareUrl, true, null);
		sharePopupWindow.showAtLocation(layout_root, Gravity.BOTTOM, 0, 0);
	}

	private class homeClient extends WebViewClient {

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			tv_title.setText(webview.getTitle());
		}

		public void onReachedMaxAppCacheSize(long requiredStorage, long quota, WebStorage.QuotaUpdater quotaUpdater) {
			// Grants five times the required size; a request for 2 MB gets a 10 MB quota.
			quotaUpdater.updateQuota(requiredStorage * 5);
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			System.out.println("url" + url);
			// These schemes are handed off outside the WebView.
			if (url.startsWith("mailto:") || url.startsWith("geo:") || url.startsWith("tel:") || url.startsWith("weixin:")) {
				if (url.startsWith("weixin:")) {
					int idx = url.lastIndexOf("/");
					url = url.substring(idx + 1);
					String toastMsg = "已复制当前微信号：" + url;
					HAndroid.copyContent(url, DisplayActivity.this, toastMsg);
					HAndroid.openApp(DisplayActivity.this, "com.tencent.mm");
				} else {
					// Plus signs are stripped, so "tel:+123" becomes "tel:123".
					url = url.replace("+", "");
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
					try {
						// If no app can handle the link, the exception is swallowed and the click
						// does nothing.
						startActivity(intent);
					} catch (ActivityNotFoundException e) {
						// 没有能打开此链接的应用
					}
				}
			} else {
				// Any address containing this product-list path opens BraceletActivity instead of
				// loading in the view.
				if (url.contains("http://fenxiao.shop.example/product/pailist.aspx?father=")) {
					Intent in = new Intent(DisplayActivity.this, BraceletActivity.class);
					startActivity(in);

				} else {
					view.loadUrl(url);
				}
			}
			// Always returning true means the WebView never navigates on its own; every load goes
			// through the branches above.
			return true;
		}

		@Override
		public void onPageFinished(WebView view, String loadurl) {
			HProgress.dismiss();
			tv_title.setText(webview.getTitle());
			if (urlType == 1) {
				if (url.indexOf("AppInterface") > 0 && loadurl.startsWith("file://") || loadurl.indexOf("AppInterface") > 0) {
					addImageClickListner();
				}

			}
		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
			// Deleting the cached copy makes the next open fall back to the network; fHtml is set
			// only on a fresh type 1 start.
			if (fHtml != null && fHtml.exists()) {
				fHtml.delete();
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Analytics and push sessions follow the activity's resume and pause.
		MobclickAgent.onResume(this);
		HAndroid.onJPushResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		HAndroid.onJPushPause(this);
	}

}
