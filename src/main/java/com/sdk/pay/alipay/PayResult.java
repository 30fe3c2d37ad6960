/*
 * Keeps the text between "resultStatus={" and the next "}": for "resultStatus={9000};memo={}" that
 * is "9000". Without the mark, the status stays empty.
 */
package com.sdk.pay.alipay;

/**
 * PayTask's answer, "resultStatus={9000};memo={...};result={...}".
 */
public class PayResult {
	private String resultStatus = "";

	public PayResult(String raw) {
		String mark = "resultStatus={";
		int start = raw.indexOf(mark);
		if (start >= 0) {
			int end = raw.indexOf('}', start);
			resultStatus = raw.substring(start + mark.length(), end);
		}
	}

	public String getResultStatus() {
		return resultStatus;
	}
}
