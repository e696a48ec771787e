// Stand-in for the QQ SDK's error report (com.tencent.tauth.UiError).
// The real SDK is not rebuilt here.
package com.tencent.tauth;

/** Why a QQ call failed. */
public class UiError {

	public final int errorCode;
	public final String errorMessage;
	public final String errorDetail;

	public UiError(int errorCode, String errorMessage, String errorDetail) {
		this.errorCode = errorCode;
		this.errorMessage = errorMessage;
		this.errorDetail = errorDetail;
	}
}
