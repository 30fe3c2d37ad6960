/*
 * Applies one countdown tick to the button on the UI thread, reading secondsLeft and the timer
 * fields shared through CountdownTask and its owner.
 */
package com.a.b.a.ui;

import com.app.sdk.core.util.RequestUtils;

class CountdownRunnable implements Runnable {
	final CountdownTask task;

	CountdownRunnable(CountdownTask task) {
		this.task = task;
	}

	public void run() {
		// While seconds remain, the button is disabled and shows the count in blue at size 12
		// followed by a suffix, e.g. 95 shows as "95 " plus the suffix; nothing is cancelled on
		// this path.
		if (this.task.secondsLeft > 0) {
			if (this.task.button != null) {
				this.task.button.setClickable(false);
				this.task.button.setEms(6);
				this.task.owner.countdownBtn.setPadding(0, this.task.owner.spacing, 0, this.task.owner.spacing);

				this.task.button.setText(RequestUtils.colorText(this.task.secondsLeft + " ", "blue", "12"));
				this.task.button.append("秒");
			}
			return;
		}

		// At zero or below, the button becomes clickable again and gets its starting label back.
		if (this.task.button != null) {
			this.task.button.setClickable(true);
			this.task.button.setText("获取验证码");
			this.task.button.setEms(6);
			this.task.owner.countdownBtn.setPadding(0, this.task.owner.spacing, 0, this.task.owner.spacing);
		}

		// Cancelling and nulling both the timer task and the timer on the owner ends the ticks;
		// CountdownTask does the same when the dialog is no longer showing.
		if (this.task.owner.countdownTimerTask != null)
			this.task.owner.countdownTimerTask.cancel();

		this.task.owner.countdownTimerTask = null;

		if (this.task.owner.countdownTimer != null)
			this.task.owner.countdownTimer.cancel();

		this.task.owner.countdownTimer = null;
	}
}
