// Stand-in for the Alipay mobile SDK (legacy alipaySdk jar): com.alipay.sdk.app.PayTask.
// Only the members the app calls. No Alipay client exists here, so pay() answers
// "cancelled" (resultStatus 6001); only test code may set answerForTests.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.function.UnaryOperator;

public class PayTask {

	/** Set only by tests: given the signed order string, the raw result pay() returns instead of the cancelled one. */
	public static volatile UnaryOperator<String> answerForTests;

	public PayTask(Activity activity) {
	}

	/** Pays with the signed order string; returns "resultStatus={..};memo={..};result={..}". */
	public String pay(String payInfo) {
		UnaryOperator<String> answer = answerForTests;
		if (answer != null) {
			return answer.apply(payInfo);
		}
		return "resultStatus={6001};memo={\u64cd\u4f5c\u5df2\u7ecf\u53d6\u6d88\u3002};result={}";
	}

	/** Whether an Alipay account is logged in on this device: none here. */
	public boolean checkAccountIfExist() {
		return false;
	}

	public String getVersion() {
		return "15.0.0-standin";
	}
}
