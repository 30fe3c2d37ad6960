/*
 * Cancels the pay request task, with interruption, when its progress dialog is cancelled, for
 * example with the back key.
 */
package com.jalrebex.sdk.view;

import android.content.DialogInterface;

class PayRequestCancelListener implements DialogInterface.OnCancelListener {

    final PayRequestTask task;

    PayRequestCancelListener(PayRequestTask task) {
        this.task = task;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        task.cancel(true);
    }
}
