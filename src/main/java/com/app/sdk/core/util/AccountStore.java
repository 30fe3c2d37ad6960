/*
 * Reads and writes single string entries of the private preferences file tci_account, with one key
 * per value: username, password, token and account. Every getter answers an empty string when its
 * key was never written. Every setter commits synchronously, so the value is on disk when the call
 * returns.
 */
package com.app.sdk.core.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The remembered account, and the token and account of a password recovery.
 */
public class AccountStore {

	private static SharedPreferences store(Context context) {
		return context.getSharedPreferences("tci_account", Context.MODE_PRIVATE);
	}

	private static void put(Context context, String key, String value) {
		// Each write fetches a fresh editor, so no edits are batched across calls.
		store(context).edit().putString(key, value).commit();
	}

	public static String getUsername(Context context) {
		return store(context).getString("username", "");
	}

	public static void saveUsername(Context context, String username) {
		put(context, "username", username);
	}

	public static String getPassword(Context context) {
		return store(context).getString("password", "");
	}

	public static void setPassword(Context context, String password) {
		put(context, "password", password);
	}

	public static String getToken(Context context) {
		return store(context).getString("token", "");
	}

	public static void setToken(Context context, String token) {
		put(context, "token", token);
	}

	public static String getAccount(Context context) {
		return store(context).getString("account", "");
	}

	public static void saveAccount(Context context, String account) {
		put(context, "account", account);
	}
}
