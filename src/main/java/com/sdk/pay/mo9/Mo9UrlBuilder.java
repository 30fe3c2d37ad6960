/*
 * Builds a GET address for Charge/Mo9Pay from five parameters plus an MD5 sign. The sign covers
 * the unencoded pairs joined by #, followed by # and the app key, for example
 * amount=1#appid=A#orderid=O#playerid=P#subject=S#K. The pairs must therefore stay in this order,
 * and only the final URL is encoded.
 */
package com.sdk.pay.mo9;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import com.a.b.a.e.ApiException;
import com.app.sdk.core.util.RequestUtils;
import com.sdklib.core.base.config.AppConfig;

/**
 * The web-pay page's address, signed as ApiClient signs its requests.
 */
public class Mo9UrlBuilder {

	public static String buildUrl(String orderId, String amount, String playerId, String subject)
			throws UnsupportedEncodingException, ApiException {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("amount", amount));
		params.add(new BasicNameValuePair("appid", AppConfig.appId));
		params.add(new BasicNameValuePair("orderid", orderId));
		params.add(new BasicNameValuePair("playerid", playerId));
		params.add(new BasicNameValuePair("subject", subject));
		String sign = RequestUtils.sign(RequestUtils.joinParams(params, "#") + "#" + AppConfig.appKey);
		params.add(new BasicNameValuePair("sign", sign));
		return RequestUtils.buildUrl(AppConfig.baseUrl + "Charge/Mo9Pay", params);
	}
}
