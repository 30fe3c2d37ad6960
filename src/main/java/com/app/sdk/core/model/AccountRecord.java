/*
 * A mutable holder for one username and password, filled from the cursor in AccountHistory.list
 * and written back by AccountHistory.save.
 */
package com.app.sdk.core.model;

/**
 * One saved account of the login history.
 */
public class AccountRecord {
	private String username;
	private String password;

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}
}
