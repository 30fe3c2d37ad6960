/*
 * Cancels the held login task, passing true to cancel, whenever the dialog it listens to is
 * cancelled.
 */
package com.a.b.a.ui;

import android.content.DialogInterface;

class LoginCancelListener implements DialogInterface.OnCancelListener {
	final LoginTask task;

	LoginCancelListener(LoginTask task) {
		this.task = task;
	}

	public void onCancel(DialogInterface dialog) {
		this.task.cancel(true);
	}
}
