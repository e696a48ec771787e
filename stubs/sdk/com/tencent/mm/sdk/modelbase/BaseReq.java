// Stand-in for the WeChat SDK's request base class (com.tencent.mm.sdk.modelbase.BaseReq).
// The real SDK is not rebuilt here; this carries only what the app reads and writes.
package com.tencent.mm.sdk.modelbase;

/**
 * A request to or from WeChat. getType() tells the command: 1 auth, 2 share, 3/4 messages
 * WeChat asks the app for or shows, 5 pay.
 */
public abstract class BaseReq {

	public String transaction;

	public abstract int getType();
}
