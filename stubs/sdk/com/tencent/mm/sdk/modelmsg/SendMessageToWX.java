// Stand-in for the WeChat SDK's share request (com.tencent.mm.sdk.modelmsg.SendMessageToWX).
// The real SDK is not rebuilt here; this carries only what the app writes.
package com.tencent.mm.sdk.modelmsg;

import com.tencent.mm.sdk.modelbase.BaseReq;

public final class SendMessageToWX {

	private SendMessageToWX() {
	}

	/** Shares message to a chat (WXSceneSession) or to Moments (WXSceneTimeline). */
	public static class Req extends BaseReq {
		public static final int WXSceneSession = 0;
		public static final int WXSceneTimeline = 1;

		public WXMediaMessage message;
		public int scene;

		@Override
		public int getType() {
			return 2;
		}
	}
}
