package com.belrotor.fcwy.view.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * Pull-to-refresh WebView. Ready to pull down at the top of the page and up at its end; scrolls of
 * the page are reported through onScrollSizeChanged.
 */
public class PullToRefreshWebView extends PullToRefreshBase<WebView> {

	public PullToRefreshWebView(Context context, AttributeSet attrs) {
		super(context, attrs, 0);
	}

	@Override
	protected WebView createRefreshableView(Context context, AttributeSet attrs) {
		return new WebView(context) {
			@Override
			protected void onScrollChanged(int l, int t, int oldl, int oldt) {
				super.onScrollChanged(l, t, oldl, oldt);
				onScrollSizeChanged(l, t, oldl, oldt);
			}
		};
	}

	@Override
	protected boolean isReadyForPullDown() {
		return getRefreshableView().getScrollY() == 0;
	}

	@SuppressWarnings("deprecation")
	@Override
	protected boolean isReadyForPullUp() {
		WebView webView = getRefreshableView();
		float contentHeight = (float) Math.floor(webView.getContentHeight() * webView.getScale());
		return webView.getScrollY() >= contentHeight - webView.getHeight();
	}
}
