package com.app.sdk.core.pay;

/**
 * A pay method of the list: its page mark, which is also its view id, and its name.
 */
public class PayItem {
	private final int id;
	private final String name;

	public PayItem(int id, String name) {
		this.id = id;
		this.name = name;
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}
}
