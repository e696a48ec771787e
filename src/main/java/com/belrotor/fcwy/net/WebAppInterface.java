/*
 * JavaScript bridge that gathers image URLs from setImage calls into a shared list. On openImage
 * it opens ViewPagerActivity over all the URLs gathered so far.
 */
package com.belrotor.fcwy.net;

import android.content.Context;
import android.content.Intent;
import android.webkit.JavascriptInterface;

import com.belrotor.fcwy.activity.ViewPagerActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 网页js调用的接口（注册名 "Android"）：收集网页中的图片地址，点击图片时打开图片浏览
 */
public class WebAppInterface {

	private Context mContext;

	/** 网页中所有图片的地址（js在后台线程调用，所以用同步列表） */
	public List<String> mImgUrl = Collections.synchronizedList(new ArrayList<String>());

	/** 浏览图片时是否可以保存图片 */
	public boolean isCanDown = true;

	public WebAppInterface(Context context) {
		this.mContext = context;
	}

	/** 收集网页中的图片地址 */
	@JavascriptInterface
	public void setImage(String src) {
		mImgUrl.add(src);
	}

	/** 点击网页图片：浏览网页中的所有图片，从点击的图片开始 */
	@JavascriptInterface
	public void openImage(String src) {
		// Copies the list to an array so the intent gets a fixed snapshot.
		String[] urls = mImgUrl.toArray(new String[0]);
		Intent intent = new Intent(mContext, ViewPagerActivity.class);
		intent.putExtra("strUrl", urls);
		// indexOf gives the first matching position, or -1 if src was never gathered.
		intent.putExtra("select", mImgUrl.indexOf(src));
		intent.putExtra("isCanDown", isCanDown);
		// No FLAG_ACTIVITY_NEW_TASK is added, so the context passed in should be an Activity.
		mContext.startActivity(intent);
	}
}
