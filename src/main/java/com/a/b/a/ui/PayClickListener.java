/*
 * Click handler for the result dialog's button: it passes the stored data to the order's
 * registered response listener, if the id is non-zero and one is registered, then dismisses the
 * dialog and finishes the activity.
 */
package com.a.b.a.ui;

import android.app.Activity;
import android.view.View;

import com.app.sdk.core.callback.ResponseListenerRegistry;

class PayClickListener implements View.OnClickListener {
    final PayResultDialog outer;
    final long orderId;
    final String data;
    final Activity activity;

    PayClickListener(PayResultDialog dialog, long orderId, String data,
            Activity act) {
        outer = dialog;
        this.orderId = orderId;
        this.data = data;
        this.activity = act;
    }

    @Override
    public void onClick(View v) {
        if (0L != orderId && ResponseListenerRegistry.containsListener(orderId)) {
            ResponseListenerRegistry.take(orderId).onSdkResponse(data);
        }
        outer.dialog.dismiss();
        activity.finish();
    }
}
