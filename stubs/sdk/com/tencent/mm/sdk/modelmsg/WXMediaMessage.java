// Stand-in for the WeChat SDK's shared message (com.tencent.mm.sdk.modelmsg.WXMediaMessage).
// The real SDK is not rebuilt here; this carries only what the app writes.
package com.tencent.mm.sdk.modelmsg;

/** A message to share: a web page with a title, a description and a thumbnail. */
public class WXMediaMessage {

	public WXWebpageObject mediaObject;
	public String title;
	public String description;
	public byte[] thumbData;

	public WXMediaMessage(WXWebpageObject mediaObject) {
		this.mediaObject = mediaObject;
	}
}
