package com.sdk.pay.alipay;

/**
 * The merchant's Alipay keys, set by PayThread from the key asset.
 */
public class AlipayKeys {
	public static String partner;
	public static String seller;
	public static String rsaPublic;
	public static String rsaPrivate;
}
