// Stand-in for the WeChat SDK's payment request (com.tencent.mm.sdk.modelpay.PayReq).
// The real SDK is not rebuilt here; this carries only what the app writes.
package com.tencent.mm.sdk.modelpay;

import com.tencent.mm.sdk.modelbase.BaseReq;

/** Asks WeChat to pay a prepaid order; the answer comes back with type 5. */
public class PayReq extends BaseReq {

	public String appId;
	public String partnerId;
	public String prepayId;
	public String packageValue;
	public String nonceStr;
	public String timeStamp;
	public String sign;

	@Override
	public int getType() {
		return 5;
	}
}
