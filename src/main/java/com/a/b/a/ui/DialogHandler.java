/*
 * Fills the login fields from a chosen account: msg.obj must be a string holding "#" between
 * username and password, split into the two text fields before the popup closes.
 */
package com.a.b.a.ui;

import android.os.Handler;
import android.os.Message;

class DialogHandler extends Handler {
	final LoginDialogs owner;

	DialogHandler(LoginDialogs dialogs) {
		this.owner = dialogs;
	}

	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		String[] parts = msg.obj.toString().split("#");
		this.owner.userNameText.setText(parts[0]);
		this.owner.passwordText.setText(parts[1]);
		this.owner.popWindow.dismiss();
	}
}
