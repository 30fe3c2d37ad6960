/*
 * Timer task behind a 120-second button countdown: each run posts a CountdownRunnable to the
 * Activity's UI thread and decrements secondsLeft, but only while the owner's dialog is showing.
 */
package com.a.b.a.ui;

import android.app.Activity;
import android.widget.Button;

import java.util.TimerTask;

class CountdownTask extends TimerTask {
	/**
	 * volatile because the timer thread decrements it while CountdownRunnable reads it on the UI
	 * thread.
	 */
	volatile int secondsLeft;
	Button button;
	final LoginDialogs owner;

	public CountdownTask(LoginDialogs dialogs, Button button) {
		this.owner = dialogs;
		this.button = button;
		this.secondsLeft = 120;
	}

	public void run() {
		if ((this.owner.dialog != null) && (this.owner.dialog.isShowing()) && (this.owner.context != null) && ((this.owner.context instanceof Activity))) {
			((Activity) this.owner.context).runOnUiThread(new CountdownRunnable(this));

			this.secondsLeft -= 1;
			return;
		}

		// If the dialog is gone or the context is not an Activity, the countdown stops by
		// cancelling and clearing the owner's timer task and timer.
		if (this.owner.countdownTimerTask != null)
			this.owner.countdownTimerTask.cancel();

		this.owner.countdownTimerTask = null;

		if (this.owner.countdownTimer != null)
			this.owner.countdownTimer.cancel();

		this.owner.countdownTimer = null;
	}
}
