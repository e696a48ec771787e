// Stand-in for the QQ SDK's result listener (com.tencent.tauth.IUiListener).
// The real SDK is not rebuilt here.
package com.tencent.tauth;

/** Hears how a QQ share ended. */
public interface IUiListener {

	void onComplete(Object response);

	void onError(UiError e);

	void onCancel();
}
