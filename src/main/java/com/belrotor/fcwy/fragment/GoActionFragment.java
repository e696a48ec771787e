/*
 * Shows shop web pages in a pull-to-refresh WebView inside a fragment and ties page events to the
 * host screen's static title, progress and navigation views. newInstance stores the start URL and
 * a mode flag, and parseArgument reads them back in onCreateView before init configures the
 * WebView and the first load begins. homeClient keeps ordinary links inside the view, hands
 * special schemes to other apps and turns the store's default page into a broadcast. Each finished
 * page updates mUrl, which pull-down refresh reloads. Load errors swap in a local asset page that
 * back navigation and mUrl both skip.
 */
package com.belrotor.fcwy.fragment;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.belrotor.fcwy.activity.HomeActivity;
import com.belrotor.fcwy.net.WebAppInterface;
import com.belrotor.fcwy.service.UpdateService;
import com.belrotor.fcwy.util.AlertDialogUtils;
import com.belrotor.fcwy.util.HAndroid;
import com.belrotor.fcwy.util.HFile;
import com.belrotor.fcwy.util.HLog;
import com.belrotor.fcwy.util.HToast;
import com.belrotor.fcwy.util.NetUtil;
import com.belrotor.fcwy.view.pulltorefresh.PullToRefreshBase;
import com.belrotor.fcwy.view.pulltorefresh.PullToRefreshWebView;
import com.zendevio.fxshop.R;

public class GoActionFragment extends Fragment implements
		View.OnClickListener,
		PullToRefreshBase.OnRefreshListener<WebView> {

	public WebView webview;
	public LinearLayout layout_loading;
	public WebAppInterface webAppJs;// js对象
	/**
	 * Replaced by the "url" argument in parseArgument, then set to each finished page other than
	 * errorUrl, so pull-down refresh reloads the last good page.
	 */
	private String mUrl = "http://store.shop.example/m/?wx=";
	private boolean isMhego;
	/**
	 * Set when the start URL is a login page, and chooses the broadcast type once navigation
	 * reaches the default page.
	 */
	private boolean isLogin;
	private static final String errorUrl = "file:///android_asset/tutorials/error.html";
	/**
	 * Filled in onCreateView from the device IMEI.
	 */
	private String wxId = null;
	private PullToRefreshWebView mPullWebView;

	/**
	 * The bundle keys "url" and "isMhego" must match the ones parseArgument reads.
	 */
	public static GoActionFragment newInstance(String url, boolean isMhego) {
		GoActionFragment fragment = new GoActionFragment();
		Bundle bundle = new Bundle();
		bundle.putString("url", url);
		bundle.putBoolean("isMhego", isMhego);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		View contentView = inflater.inflate(R.layout.goaction_fragment, container, false);
		// parseArgument has to run before the loadUrl below, because it replaces mUrl with the
		// argument. setLastUpdateTime needs mPullWebView, so it comes after the lookup.
		parseArgument();
		wxId = HAndroid.getDeviceImei(getActivity());
		mPullWebView = (PullToRefreshWebView) contentView.findViewById(R.id.pull_webview);
		mPullWebView.setOnRefreshListener(this);
		webview = mPullWebView.getRefreshableView();
		layout_loading = (LinearLayout) contentView.findViewById(R.id.layout_loading);
		setLastUpdateTime();
		init();
		webview.loadUrl(mUrl);

		//隐藏头部
		if (!isMhego){
			HomeActivity.layoutLeft.setVisibility(View.GONE);
			HomeActivity.btn_back.setVisibility(View.VISIBLE);
		}
		return contentView;
	}

	private void parseArgument() {
		Bundle bundle = getArguments();
		mUrl = bundle.getString("url");
		isMhego = bundle.getBoolean("isMhego");
		// indexOf > 0 ignores a marker at position 0, so only a marker somewhere after the start
		// of the URL sets isLogin.
		if (mUrl.indexOf("guanlian1.aspx") > 0
				|| mUrl.indexOf("login.aspx") > 0) {
			isLogin = true;
		}
	}

	@SuppressLint({ "NewApi", "JavascriptInterface", "SetJavaScriptEnabled" })
	private void init() {
		WebSettings settings = webview.getSettings();
		String packageName = getActivity().getPackageName();
		//设置字符编码
		settings.setDefaultTextEncodingName("utf-8");
		//设置默认字号
		settings.setDefaultFontSize(16);
		//设置支持JavaScript
		settings.setJavaScriptEnabled(true);
		//启动宽屏浏览
		settings.setLoadWithOverviewMode(true);
		//是否启用DOM存储API
		settings.setDomStorageEnabled(true);
		//是否启用数据库存储API
		settings.setDatabaseEnabled(true);
		//是否启用应用缓存API
		settings.setAppCacheEnabled(true);
		//设置应用缓存尺寸
		settings.setAppCacheMaxSize(1024*1024*8);

		// The plugin setting applies only above API 14, that is from API 15 on.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			//设置支持插件
			settings.setPluginState(WebSettings.PluginState.ON);
		}

		settings.setBuiltInZoomControls(false);
		webview.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
		webview.setHorizontalScrollBarEnabled(false);

		// One databases directory under the app's private data path serves both the web database
		// and geolocation storage.
		String dir = "/data/data/" + packageName + "/databases";
		settings.setDatabasePath(dir);
		settings.setAppCachePath("/data/data/" + packageName + "/cache");
		settings.setGeolocationEnabled(true);
		settings.setGeolocationDatabasePath(dir);
		// This mode serves cached copies even when stale, which is why onPageStarted and pull-down
		// refresh clear the cache.
		settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);

		webview.setWebViewClient(new homeClient());
		webview.setDownloadListener(new MyWebViewDownLoadListener());

		webAppJs = new WebAppInterface(getActivity());
		// 4.2起页面只能调用带@JavascriptInterface的方法，更早的版本可经反射调用任意方法，不注入
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			webview.addJavascriptInterface(webAppJs, "Android");
		}

		webview.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged( WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
				// Once the fragment is detached, loading is stopped; the check below also skips
				// the title update, since getResources needs an attached activity.
				if (getActivity() == null) {
					if (webview != null) {
						webview.stopLoading();
					}
				}
				// Only even progress values update the title, so 10 or 100 do and 33 does not. A
				// blank title, or one containing the shop domain, is shown as the app name.
				if (newProgress % 2 == 0) {
					if (getActivity() != null) {
						String title = view.getTitle();
						if (TextUtils.isEmpty(title) || title.contains("shop.example")) {
							title = getResources().getString(R.string.app_name);
						}
						HomeActivity.tv_title.setText(title);
					}
				}
			}
		});
	}

	/**
	 * mUrl does not change here; it follows only when onPageFinished runs for the new page.
	 */
	public void setLoadUrl(String url) {
		webview.loadUrl(url);
	}

	/**
	 * The script reports every image src through setImage and makes images whose src contains
	 * "product" after position 0 call openImage. It runs only on API 17 and up, the same versions
	 * on which the "Android" bridge is added.
	 */
	private void addImageClickListner() { // 为图片添加点击事件
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			webview.loadUrl("javascript:(function(){"
					+ "var objs = document.getElementsByTagName(\"img\");"
					+ "for(var i=0;i<objs.length;i++){ "
					+ "window.Android.setImage(objs[i].src); "
					+ "if(objs[i].src.indexOf(\"product\")>0) { objs[i].onclick=function() { window.Android.openImage(this.src); } }"
					+ " }" + "})()");
		}
	}

	/**
	 * Returns false on the error page, so a back press leaves the fragment instead of returning to
	 * the failed page. It also returns false when there is no webview.
	 */
	public boolean isCanGoBack() {
		if (webview != null) {
			// 出错页上返回回到首页
			if (!errorUrl.equals(webview.getUrl())) {
				return webview.canGoBack();
			}
		}
		return false;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		webview.saveState(outState);
	}

	/**
	 * Labels the refresh header with the current date and time in abbreviated form.
	 */
	private void setLastUpdateTime() {
		String text = DateUtils.formatDateTime(getActivity(),
				System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
						| DateUtils.FORMAT_SHOW_DATE
						| DateUtils.FORMAT_ABBREV_ALL);
		mPullWebView.setLastUpdatedLabel(text);
	}

	@Override
	public void onPullDownToRefresh( PullToRefreshBase<WebView> refreshView) {
		setLastUpdateTime();
		webview.clearCache(true);
		webview.loadUrl(mUrl);
	}

	@Override
	public void onPullUpToRefresh( PullToRefreshBase<WebView> refreshView) {

	}

	/**
	 * 监听WebView的Scroll事件
	 */
	@Override
	public void onScrollSizeChanged(final int w, final int h, final int ow,
			final int oh) {

	}

	/**
	 * WebView Download事件监听
	 */
	private class MyWebViewDownLoadListener implements DownloadListener {

		/**
		 * Asks for confirmation, showing the formatted size and network type. On confirm, the URL
		 * is passed to UpdateService for a background download; cancel does nothing.
		 */
		@Override
		public void onDownloadStart(final String url, String userAgent,
				String contentDisposition, String mimetype, long contentLength) {
			try {
				String fileLength = HFile.FormetFileSize(contentLength);
				String netType = NetUtil.getNetType(getActivity());
				AlertDialogUtils.show(
						getActivity(), "下载提示", "确定要下载文件吗？文件大小："
								+ fileLength + "，" + netType, "确定", "取消",
						new AlertDialogUtils.OnDialogListener() {

							@Override
							public void onCancel() {

							}

							@Override
							public void onConfirm() {
								Intent intent = new Intent(getActivity(),
										UpdateService.class);
								intent.putExtra("url", url);
								getActivity().startService(intent);
								HToast.showShortText(getActivity(), "后台下载中..");
							}
						});
			} catch (Exception e) {
			}
		}
	}

	/**
	 * 自定义WebViewClient
	 */
	private class homeClient extends WebViewClient {

		public homeClient() {

		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Any URL other than mailto, geo, tel and weixin stays in this WebView, except the
			// store's Default.aspx. That page is not loaded: HomeActivity gets a broadcast whose
			// type is refresh when the fragment began on a login page, and category otherwise.
			if (!(url.startsWith("mailto:") || url.startsWith("geo:")
					|| url.startsWith("tel:") || url.startsWith("weixin:"))) {
				if (url.indexOf("shop.example/m/Default.aspx") > 0) {
					if (getActivity() != null) {
						Intent mIntent = new Intent(
								"com.belrotor.fcwy.MESSAGE_RECEIVED_ACTION");
						if (isLogin) {
							mIntent.putExtra("type",
									HomeActivity.MESSAGE_CATEGROY_REFRESH);
						} else {
							mIntent.putExtra("type",
									HomeActivity.MESSAGE_CATEGROY);
						}
						getActivity().sendBroadcast(mIntent);
					}
				} else {
					view.loadUrl(url);
				}
			} else {
				if (url.startsWith("weixin:")) {
					String content = url.substring(url.lastIndexOf("/") + 1);
					String toastMsg = "已复制当前微信号：" + content;
					HAndroid.copyContent(content, getActivity(), toastMsg);
					HAndroid.openApp(getActivity(), "com.tencent.mm");
				}else {
					// Plus signs are removed before the view intent, so "tel:+123" becomes
					// "tel:123". If no app can handle the link, nothing happens.
					String s = url.replace("+", "");
					Uri uri = Uri.parse(s);
					Intent intent = new Intent(Intent.ACTION_VIEW, uri);
					try {
						startActivity(intent);
					} catch (ActivityNotFoundException e) {
						// 没有能打开此链接的应用
					}
				}
			}
			// Returning true for every URL means the WebView never navigates on its own; every
			// load above is explicit.
			return true;
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			webview.clearCache(true);
			HomeActivity.progressLoad.setVisibility(View.VISIBLE);
			// The loading overlay appears only for loads not started by a pull. Pull refresh stays
			// disabled until onPageFinished turns it back on.
			if (!mPullWebView.isPullRefreshing()) {
				layout_loading.setVisibility(View.VISIBLE);
				mPullWebView.setPullRefreshEnabled(false);
			}
			// In isMhego mode, a URL containing "default.aspx" after position 0 hides the back
			// button and any other page shows it. This test is case-sensitive, unlike the
			// "Default.aspx" check in shouldOverrideUrlLoading.
			if (isMhego) {
				if (url.indexOf("default.aspx") > 0) {
					HomeActivity.layoutLeft.setVisibility(View.GONE);
					HomeActivity.btn_back.setVisibility(View.GONE);
				}else{
					HomeActivity.layoutLeft.setVisibility(View.GONE);
					HomeActivity.btn_back.setVisibility(View.VISIBLE);
				}
			}
		}

		@Override
		public void onLoadResource(WebView view, String url) {
			super.onLoadResource(view, url);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			// The whole finish handling is skipped once the fragment is detached.
			if (getActivity() != null) {
				// 出错页不记作当前地址，下拉刷新时重新加载出错的页面
				if (!errorUrl.equals(url)) {
					mUrl = url;
				}
				mPullWebView.setPullRefreshEnabled(true);
				layout_loading.setVisibility(View.GONE);
				HomeActivity.progressLoad.setVisibility(View.GONE);
				mPullWebView.onPullDownRefreshComplete();
				webview.requestFocus();
				webview.setFocusable(true);
				webview.setFocusableInTouchMode(true);
				HLog.d("loadUrl", mUrl);
				// Detail pages clear the collected image list and re-run the click-wiring script.
				// Pages with "xueyuan.aspx" after position 0 only collect image URLs, and only on
				// API 17 and up.
				if (mUrl.contains("detail.aspx")) {
					webAppJs.mImgUrl.clear();
					addImageClickListner();
				}
				if (mUrl.indexOf("xueyuan.aspx") > 0
						&& Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
					webAppJs.mImgUrl.clear();
					webview.loadUrl("javascript:(function(){"
							+ "var objs = document.getElementsByTagName(\"img\");"
							+ "for(var i=0;i<objs.length;i++){ "
							+ "window.Android.setImage(objs[i].src);"
							+ "}" + "})()");
				}
				// Tells HomeActivity the current address through the "url" extra.
				if (getActivity() != null) {
					Intent mIntent = new Intent(
							"com.belrotor.fcwy.MESSAGE_RECEIVED_ACTION");
					mIntent.putExtra("url", mUrl);
					getActivity().sendBroadcast(mIntent);
				}
			}
		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			// The local error page replaces the failing one, and onPageFinished will not store it
			// in mUrl.
			webview.loadUrl(errorUrl);
			super.onReceivedError(view, errorCode, description, failingUrl);
		}
	}

	@Override
	public void onClick(View v) {

	}
}
