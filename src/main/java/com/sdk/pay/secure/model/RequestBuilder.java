package com.sdk.pay.secure.model;

import com.app.sdk.core.util.RequestUtils;

public class RequestBuilder {

	/** The signMsg sent with an order: the digest of the order, its signature and the key. */
	public static String build(String info, String sign, String key) {
		return RequestUtils.sign(info + "&sign=" + sign + "#" + key);
	}
}
