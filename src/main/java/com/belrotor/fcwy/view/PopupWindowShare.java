/*
 * Shows a bottom-sheet share menu whose grid of targets comes from ShareSheetAdapter, built with
 * the isLaugh flag. The constructor inflates the sheet, makes it full-width and focusable over a
 * translucent dark backdrop, and wires up the cancel button and grid taps. A grid tap first
 * dismisses the popup. It then passes the tapped position and the share data captured at
 * construction to ShareItemClick, which maps each position to one HAndroid action.
 */
package com.belrotor.fcwy.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.PopupWindow;

import com.belrotor.fcwy.activity.QRCodeActivity;
import com.belrotor.fcwy.adapter.ShareSheetAdapter;
import com.belrotor.fcwy.util.HAndroid;
import com.belrotor.fcwy.util.HImage;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.zendevio.fxshop.R;

public class PopupWindowShare extends PopupWindow {

	private Activity mContext;
	private View mPopView;
	private ShareSheetAdapter shareAdapter;
	private GridView gridview;
	private boolean isLaugh;


	/**
	 * The click listener captures every share argument, so the values given here are the ones used
	 * when an item is tapped later.
	 */
	public PopupWindowShare(final Activity context,final IWXAPI api,
			final String previewPath, final String title,final String text,final String url,boolean isLaugh,Bitmap bmp) {
		super(context);
		mContext = context;
		this.isLaugh = isLaugh;
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		mPopView = inflater.inflate(R.layout.view_share_sheet, null);
		setContentView(mPopView);
		setWidth(ViewGroup.LayoutParams.FILL_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		setOutsideTouchable(true);
		setAnimationStyle(R.style.MenuBottom);
		// An alpha of 0xb0 (176 of 255) makes the backdrop about 69% opaque black.
		ColorDrawable dw = new ColorDrawable(0xb0000000);
		setBackgroundDrawable(dw);

		Button btn_cancel = (Button) mPopView.findViewById(R.id.btn_cancel);
		btn_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

		// 初始化gridview
		shareAdapter = new ShareSheetAdapter(mContext, isLaugh);
		gridview = (GridView) mPopView.findViewById(R.id.gridview);
		gridview.setAdapter(shareAdapter);
		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				dismiss();
				Log.d("点击的位置", String.valueOf(position));
				ShareItemClick(position, api, previewPath,title,text,url,bmp);
			}
		});
	}

	@SuppressWarnings("deprecation")
	private void ShareItemClick(int position,IWXAPI api,String previewPath,String title,String text,String url,Bitmap b) {
		HImage.getLocalThumbImg(previewPath, 140,
				140);
		// A bitmap supplied by the caller wins; otherwise the app logo resource is decoded and
		// used as the share thumbnail.
		Bitmap bmp;
		if (b != null) {
			bmp = b;
		}else{
			bmp = BitmapFactory.decodeResource(mContext.getResources(),
					R.drawable.app_logo);
		}
		// Positions must match the adapter's item order; 5, 6 and anything past 7 fall to default
		// and do nothing.
		switch (position) {
		case 0:
		          HAndroid.copyContent(text, mContext,"已成功复制内容到粘贴板");
			break;
		case 1:
			
			HAndroid.shareAppToWexin(0, bmp, mContext, api,
					url, title, text);
			break;
		// For position 2, a title that is empty or shorter than 10 characters gets the text
		// appended when isLaugh is set, so "Sale" with text "50% off" becomes "Sale，50% off";
		// longer titles are sent unchanged.
		case 2:
			String wxContent = title;
			if (TextUtils.isEmpty(title) || title.length()<10) {
				if (isLaugh) {
					wxContent += "，" + text ;
				}
			}
			HAndroid.shareAppToWexin(1, bmp, mContext, api,
					url, wxContent, text);
			break;
			
		// With isLaugh set, position 3 sends previewPath as a photo message; without it, the same
		// slot opens QRCodeActivity.
		case 3:
			if(isLaugh){
			HAndroid.sendPhotoSMS(mContext, previewPath, title, text);
			}else{
				Intent intent = new Intent(mContext,QRCodeActivity.class);
				mContext.startActivity(intent);
			}
			break;	
		case 4:
			HAndroid.sendSMS(mContext, text);
			break;
		case 7:
			HAndroid.sinaShare(mContext, text, previewPath);
			
			
			break;
		default:
			break;
		}
	
	}


}
