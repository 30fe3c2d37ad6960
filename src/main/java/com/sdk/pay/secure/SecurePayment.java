/*
 * Builds the order text from the app id, package name, order number, fee and texts. It signs that
 * text as the MD5 hex of the text, "#" and AppConfig.appKey, which getKey returns.
 */
package com.sdk.pay.secure;

import android.content.Context;

import com.app.sdk.core.util.RequestUtils;
import com.sdk.pay.secure.model.Order;
import com.sdklib.core.base.config.AppConfig;

/**
 * Makes the orders that the wallet cashier is started with.
 */
public class SecurePayment {

	public static Order createOrder(Context context, String outTradeNo, int totalFee, String subject, String body) {
		String info = "appid=" + AppConfig.appId + "&package=" + context.getPackageName()
				+ "&orderid=" + outTradeNo + "&total_fee=" + totalFee
				+ "&subject=" + subject + "&body=" + body;
		return new Order(info, RequestUtils.sign(info + "#" + getKey()));
	}

	public static String getKey() {
		return AppConfig.appKey;
	}
}
