// Stand-in for the WeChat SDK's web page content (com.tencent.mm.sdk.modelmsg.WXWebpageObject).
// The real SDK is not rebuilt here; this carries only what the app writes.
package com.tencent.mm.sdk.modelmsg;

/** The page a shared message links to. */
public class WXWebpageObject {

	public String webpageUrl;
}
