// Stand-in for the WeChat SDK's response base class (com.tencent.mm.sdk.modelbase.BaseResp).
// The real SDK is not rebuilt here; this carries only what the app reads.
package com.tencent.mm.sdk.modelbase;

/**
 * WeChat's answer to a request: errCode is one of ErrCode, getType() the command answered
 * (1 auth, 2 share, 5 pay).
 */
public abstract class BaseResp {

	/**
	 * Only three of the SDK's error codes.
	 */
	public interface ErrCode {
		int ERR_OK = 0;
		int ERR_USER_CANCEL = -2;
		int ERR_AUTH_DENIED = -4;
	}

	public int errCode;

	public abstract int getType();
}
