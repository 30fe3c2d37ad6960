/*
 * Stand-in for Alipay's PayTask, outside code that no registry serves. It answers as the
 * Alipay app does when the user cancels (6001), so nothing is ever paid, unless a test's own call
 * sets paid, when it answers success (9000) with the order it was given.
 */
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
	/** Set only by a test. */
	public static boolean paid = false;

	public PayTask(Activity activity) {
	}

	public String pay(String orderInfo) {
		if (paid) {
			return "resultStatus={9000};memo={};result={" + orderInfo + "&success=\"true\"}";
		}
		return "resultStatus={6001};memo={用户中途取消};result={}";
	}
}
