/*
 * Cancels its CardChargeTask, with interruption of the worker thread, when that task's progress
 * dialog is cancelled, for example with the back key.
 */
package com.jalrebex.sdk.view;

import android.content.DialogInterface;

class CardChargeCancelListener implements DialogInterface.OnCancelListener {

    final CardChargeTask task;

    CardChargeCancelListener(CardChargeTask task) {
        this.task = task;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        task.cancel(true);
    }
}
