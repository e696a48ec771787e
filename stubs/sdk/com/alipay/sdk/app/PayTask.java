// Stand-in for the Alipay SDK's payment call (com.alipay.sdk.app.PayTask).
// The real SDK is not rebuilt here. It answers unpaid, as when the user cancels (resultStatus
// 6001); only a test may set another answer with setAnswerForTest.
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

	private static final String UNPAID = "resultStatus={6001};memo={用户取消};result={}";

	private static volatile String answer = UNPAID;

	public PayTask(Activity activity) {
	}

	/** Pays orderInfo; returns "resultStatus={..};memo={..};result={..}". */
	public String pay(String orderInfo) {
		// orderInfo is ignored; the SDK pays it.
		return answer;
	}

	/** For tests only: the result string pay returns from now on; null restores unpaid. */
	public static void setAnswerForTest(String result) {
		answer = result == null ? UNPAID : result;
	}
}
