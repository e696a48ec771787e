/*
 * Shows the signed-in user's shop site in a pull-to-refresh WebView. onCreate wires the views and
 * then takes one of two paths. If UserSP already holds a site address, it goes straight to
 * loadMainUrl. If not, it runs NetMenuThread, whose handleResult saves the first top-level menu
 * link and then calls loadMainUrl. loadMainUrl fills the user's mobile, wxId and channel into the
 * address and adds a scheme when one is missing. homeClient routes every link, toggles the loading
 * overlay and the pull gesture, and swaps in errorUrl on failures, while onKeyDown walks page
 * history on back.
 */
package com.belrotor.fcwy.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.belrotor.fcwy.app.InitApplication;
import com.belrotor.fcwy.data.sp.UserSP;
import com.belrotor.fcwy.entity.MenuEntity;
import com.belrotor.fcwy.entity.UserEntity;
import com.belrotor.fcwy.json.MenuParser;
import com.belrotor.fcwy.net.FunctionOfUrl.Function;
import com.belrotor.fcwy.net.NetAsyncTask;
import com.belrotor.fcwy.net.RequestParams;
import com.belrotor.fcwy.util.HAndroid;
import com.belrotor.fcwy.util.HToast;
import com.belrotor.fcwy.util.jpush.JPushUtils;
import com.belrotor.fcwy.view.pulltorefresh.PullToRefreshBase;
import com.belrotor.fcwy.view.pulltorefresh.PullToRefreshWebView;
import com.zendevio.fxshop.R;

import java.util.Map;

/**
 * 微站：登录后用户的店铺网站（下拉刷新的WebView）
 */
public class ShowWebActivity extends BaseActivity implements
		PullToRefreshBase.OnRefreshListener<WebView> {
	/**
	 * Local asset page loaded on a WebView load error or when no site address is found; onKeyDown
	 * compares the current URL against it.
	 */
	private static final String errorUrl = "file:///android_asset/tutorials/error.html";
	private PullToRefreshWebView mPullWebView;
	private WebView webview;
	private ProgressBar progressbar;
	private LinearLayout layout_loading;
	private String mUrl = "";
	/**
	 * Starts empty and is replaced in onCreate from HAndroid.getDeviceImei before any address is
	 * built.
	 */
	private String wxId = "";
	/**
	 * The default is overwritten in onCreate with JPushUtils.getCHANNEL, before NetMenuThread or
	 * loadMainUrl reads it.
	 */
	private String channel = "10000";

	/**
	 * Handler given to NetMenuThread; a message whose what is R.id.ui_show_text has its arg1
	 * passed to HToast.showShortText.
	 */
	private final Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case R.id.ui_show_text:
				HToast.showShortText(ShowWebActivity.this, msg.arg1);
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_show_web);
		// Registered so InitApplication.finishActivity can close this screen together with the
		// others.
		InitApplication.getInstance().addActivity(this);
		progressbar = (ProgressBar) findViewById(R.id.progressbar);
		layout_loading = (LinearLayout) findViewById(R.id.layout_loading);
		mPullWebView = (PullToRefreshWebView) findViewById(R.id.pull_webview);
		mPullWebView.setOnRefreshListener(this);
		// The pull view and WebView must be in place before setLastUpdateTime and init, which both
		// use them.
		webview = mPullWebView.getRefreshableView();
		wxId = HAndroid.getDeviceImei(this);
		channel = JPushUtils.getCHANNEL(this);
		setLastUpdateTime();
		init();

		String oldUrl = UserSP.getMainUrl(this);
		if (TextUtils.isEmpty(oldUrl)) {
			// 还没有微站地址：和首页一样从菜单的第一个栏目取得
			new NetMenuThread(mHandler).execute();
		} else {
			loadMainUrl(oldUrl);
		}
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void init() {
		WebSettings settings = webview.getSettings();
		settings.setDefaultTextEncodingName("utf-8");
		settings.setJavaScriptEnabled(true);
		settings.setLoadWithOverviewMode(true);
		settings.setDomStorageEnabled(true);
		settings.setBuiltInZoomControls(false);
		webview.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		webview.setHorizontalScrollBarEnabled(false);
		webview.setWebViewClient(new homeClient());
		// Forwards the WebView's 0 to 100 load progress to the top progress bar.
		webview.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				progressbar.setProgress(newProgress);
			}
		});
	}

	/** 填入手机号、微信号、渠道号后加载微站地址 */
	private void loadMainUrl(String oldUrl) {
		String mobile = "";
		UserEntity user = UserSP.getUserInfo(this);
		if (user != null && !TextUtils.isEmpty(user.getUserMobile())) {
			mobile = user.getUserMobile();
		}
		// The saved address is stored unfilled and completed here on every load, so the current
		// mobile, wxId and channel are used each time; with no user or no mobile an empty string
		// is passed.
		mUrl = HAndroid.getReplaceUrl(oldUrl, mobile, wxId, channel);
		if (!mUrl.toLowerCase().startsWith("http://") && !mUrl.toLowerCase().startsWith("https://")) {
			mUrl = "http://" + mUrl;
		}
		webview.loadUrl(mUrl);
	}

	private void setLastUpdateTime() {
		String text = DateUtils.formatDateTime(this,
				System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
						| DateUtils.FORMAT_SHOW_DATE
						| DateUtils.FORMAT_ABBREV_ALL);
		mPullWebView.setLastUpdatedLabel(text);
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<WebView> refreshView) {
		setLastUpdateTime();
		// Reloads the current page; onPageStarted then sees a pull in progress and leaves the
		// overlay hidden, and onPageFinished ends the pull animation.
		webview.reload();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<WebView> refreshView) {

	}

	@Override
	public void onScrollSizeChanged(int w, int h, int ow, int oh) {

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back steps through page history only when there is history and the error page is not
		// showing; otherwise the key goes to the activity's default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && webview.canGoBack()
				&& !errorUrl.equals(webview.getUrl())) {
			webview.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private class homeClient extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			if (url.startsWith("weixin:")) {
				String content = url.substring(url.lastIndexOf("/") + 1);
				HAndroid.copyContent(content, ShowWebActivity.this, "已复制当前微信号：" + content);
				HAndroid.openApp(ShowWebActivity.this, "com.tencent.mm");
			} else if (url.startsWith("mailto:") || url.startsWith("geo:")
					|| url.startsWith("tel:")) {
				// Every plus sign is removed before parsing, so tel:+123 becomes tel:123; the
				// system then picks an app for the scheme.
				Uri uri = Uri.parse(url.replace("+", ""));
				startActivity(new Intent(Intent.ACTION_VIEW, uri));
			} else if (url.contains("my_info.aspx")) {
				// 微站的个人资料链接打开个人中心（个人中心各页面的返回又回到微站）
				startActivity(new Intent(ShowWebActivity.this, PersonalCenter.class));
			} else {
				view.loadUrl(url);
			}
			return true;
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			progressbar.setVisibility(View.VISIBLE);
			// The full-screen loading overlay is shown only for loads the user did not start by
			// pulling, and pulling stays disabled until the page finishes.
			if (!mPullWebView.isPullRefreshing()) {
				layout_loading.setVisibility(View.VISIBLE);
				mPullWebView.setPullRefreshEnabled(false);
			}
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			// Also runs after the error page finishes loading, so the pull gesture and overlay are
			// restored after a failed load as well.
			mPullWebView.setPullRefreshEnabled(true);
			layout_loading.setVisibility(View.GONE);
			progressbar.setVisibility(View.GONE);
			mPullWebView.onPullDownRefreshComplete();
		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			// Replaces the failing page with the local error page; that load's own onPageFinished
			// then clears the overlay.
			webview.loadUrl(errorUrl);
			super.onReceivedError(view, errorCode, description, failingUrl);
		}
	}

	/** 获取菜单，第一个栏目的链接就是微站地址（见HomeActivity.LoadAlllMenu） */
	private class NetMenuThread extends NetAsyncTask {
		/**
		 * Written by handleNetworkProcess and read by handleResult; stays null when the request
		 * returns nothing.
		 */
		MenuParser.MenuResult menuResult;

		public NetMenuThread(Handler uiHandler) {
			super(uiHandler);
		}

		@Override
		protected String handleNetworkProcess(String... args) throws Exception {
			Map<String, String> params = new RequestParams(ShowWebActivity.this).getWebMenuParams(channel);
			menuResult = (MenuParser.MenuResult) httptask.getRequestbyPOST(ShowWebActivity.this,
					Function.GET_MENU, params);
			// Returns 0 when a parse result came back and 1 otherwise; handleResult checks
			// menuResult itself rather than this string.
			return menuResult != null ? "0" : "1";
		}

		@Override
		protected void handlePreExecute() {

		}

		@Override
		protected void handleResult() {
			String url = null;
			if (menuResult != null && menuResult.isSuccess()) {
				for (MenuEntity menu : menuResult.getListMenu()) {
					// The first entry whose node is 0 supplies the site address; later entries are
					// ignored.
					if (menu.getNode() == 0) {
						url = menu.getUrl();
						break;
					}
				}
			}
			// No success, no entry with node 0, or an empty link all show the error page and save
			// nothing, so the next start asks the server again.
			if (TextUtils.isEmpty(url)) {
				webview.loadUrl(errorUrl);
				return;
			}
			// Saved before placeholders are filled, so later starts skip this request and
			// loadMainUrl fills fresh values each time.
			UserSP.updateMainUrl(ShowWebActivity.this, url);
			loadMainUrl(url);
		}
	}
}
