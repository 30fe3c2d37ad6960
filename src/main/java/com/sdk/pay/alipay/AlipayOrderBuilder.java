/*
 * Builds the order as quoted key="value" pairs joined by &, then appends the RSA signature of
 * exactly that text together with sign_type. The signature covers everything before &sign, so any
 * change to the fields or their order changes what is signed.
 */
package com.sdk.pay.alipay;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;

/**
 * The order string handed to PayTask, signed with the merchant's private key.
 */
public class AlipayOrderBuilder {

	public static String build(String subject, String body, String totalFee, String orderId) {
		String order = "partner=\"" + AlipayKeys.partner + "\""
				+ "&seller_id=\"" + AlipayKeys.seller + "\""
				+ "&out_trade_no=\"" + orderId + "\""
				+ "&subject=\"" + subject + "\""
				+ "&body=\"" + body + "\""
				+ "&total_fee=\"" + totalFee + "\""
				+ "&service=\"mobile.securitypay.pay\"&payment_type=\"1\"&_input_charset=\"utf-8\"";
		return order + "&sign=\"" + sign(order) + "\"&sign_type=\"RSA\"";
	}

	/** SHA1withRSA of content with the base64 PKCS#8 private key, URL-encoded; "" without a key. */
	private static String sign(String content) {
		try {
			Signature signer = Signature.getInstance("SHA1withRSA");
			signer.initSign(KeyFactory.getInstance("RSA").generatePrivate(
					new PKCS8EncodedKeySpec(Base64.decode(AlipayKeys.rsaPrivate, Base64.DEFAULT))));
			signer.update(content.getBytes("UTF-8"));
			// NO_WRAP keeps line breaks out of the base64, and URL encoding escapes its +, / and =
			// characters.
			return URLEncoder.encode(Base64.encodeToString(signer.sign(), Base64.NO_WRAP), "UTF-8");
		} catch (GeneralSecurityException | UnsupportedEncodingException | RuntimeException e) {
			return "";
		}
	}
}
