package com.sdk.pay.secure.model;

/**
 * An order for the wallet cashier: its text and the text's signature.
 */
public class Order {
	private final String info;
	private final String sign;

	public Order(String info, String sign) {
		this.info = info;
		this.sign = sign;
	}

	public String getInfo() {
		return info;
	}

	public String getSign() {
		return sign;
	}
}
