/*
 * Receives WeChat pay results: the launching or new intent is passed to IWXAPI, which calls
 * onResp. For a response of type 5 it maps errCode to a message and shows it in a dialog.
 * Confirming broadcasts the message under action "com.zendevio" and finishes; cancelling only
 * finishes. Incoming requests are ignored.
 */
package com.zendevio.fxshop.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.belrotor.fcwy.activity.BaseActivity;
import com.belrotor.fcwy.util.AlertDialogUtils;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.zendevio.fxshop.R;

/**
 * 微信支付回调
 *
 */
public class WXPayEntryActivity extends BaseActivity implements IWXAPIEventHandler,AlertDialogUtils.OnDialogListener{
	
	private static final String TAG = "MicroMsg.SDKSample.WXPayEntryActivity";
	private IWXAPI api;
	/**
	 * Set in onResp and read by onConfirm as the broadcast's "message" extra.
	 */
	private String message;
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		setContentView(R.layout.pay_result);
        try{
        	api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID",false);
			api.handleIntent(getIntent(), this);
        }catch (Exception e){
        	finish();
        }
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
        api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		Log.d(TAG, "onPayFinish, errCode = " +resp.errCode);
		
		if(resp.getType() == 5){//当type=5时，即支付结果
			// Defaults to the cancel text, so any errCode other than 0 or -1 is reported as a
			// cancelled payment.
			message = "取消支付！";
			if(resp.errCode == 0 ){ //成功
				message = "支付成功！";
			}else if(resp.errCode == -1){//失败
				message = "支付失败！";
			}
			// This activity is the dialog listener, so onConfirm and onCancel below are what
			// finish it after a pay result.
			AlertDialogUtils.show(this, "提示", message, "确定", null, this);
		}
	}
	@Override
	public void onConfirm() {
		Intent intent = new Intent();
		intent.setAction("com.zendevio");
		intent.putExtra("message", message);
		sendBroadcast(intent);
		finish();
	}
	@Override
	public void onCancel() {
		finish();
	}
}
