// Stand-in for the WeChat SDK's callback interface (com.tencent.mm.sdk.openapi.IWXAPIEventHandler).
// The real SDK is not rebuilt here.
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

/** Receives what IWXAPI.handleIntent finds in an Intent from WeChat. */
public interface IWXAPIEventHandler {

	void onReq(BaseReq req);

	void onResp(BaseResp resp);
}
