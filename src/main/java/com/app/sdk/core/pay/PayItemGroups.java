package com.app.sdk.core.pay;

import java.util.ArrayList;

/**
 * The groups of the pay method list; group 0 holds the pay methods in page mark order.
 */
public class PayItemGroups {
	public static final String[] titles = {"支付方式"};

	public static ArrayList<ArrayList<PayItem>> buildGroups() {
		String[] names = {"支付宝", "卡号", "网页支付", "新浪微博", "平台币"};
		ArrayList<PayItem> items = new ArrayList<PayItem>();
		for (int i = 0; i < names.length; i++) {
			items.add(new PayItem(1000000 + i, names[i]));
		}
		ArrayList<ArrayList<PayItem>> groups = new ArrayList<ArrayList<PayItem>>();
		groups.add(items);
		return groups;
	}
}
