/*
 * Splits the raw pay result on semicolons and stores the text inside each known key's braces in
 * the public fields. An empty or null input leaves all three fields null.
 */
package com.dallerio.pay.activity;

import android.text.TextUtils;

/**
 * 支付宝 PayTask.pay 返回结果的解析：resultStatus={9000};memo={...};result={...}
 * resultStatus：9000 支付成功，8000 处理中，4000 支付失败，6001 用户取消，6002 网络出错。
 */
public class Result {
	public String resultStatus;
	public String result;
	public String memo;

	public Result(String rawResult) {
		if (TextUtils.isEmpty(rawResult)) {
			return;
		}
		String[] resultParams = rawResult.split(";");
		for (String resultParam : resultParams) {
			if (resultParam.startsWith("resultStatus")) {
				resultStatus = gatValue(resultParam, "resultStatus");
			}
			// A resultStatus segment also passes this test. It holds no "result={", so gatValue
			// returns an empty string for it, and a result segment handled after it sets the real
			// value.
			if (resultParam.startsWith("result")) {
				result = gatValue(resultParam, "result");
			}
			if (resultParam.startsWith("memo")) {
				memo = gatValue(resultParam, "memo");
			}
		}
	}

	/**
	 * Returns the text between the key's "={" and the last "}", so any inner braces are kept. For
	 * example, "resultStatus={9000}" gives "9000"; a missing prefix or closing brace gives "".
	 */
	private String gatValue(String content, String key) {
		String prefix = key + "={";
		int start = content.indexOf(prefix);
		int end = content.lastIndexOf("}");
		if (start < 0 || end < start + prefix.length()) {
			return "";
		}
		return content.substring(start + prefix.length(), end);
	}
}
