/*
 * Dialog cancel handler that hands the stored data string to the response listener registered for
 * the order, doing nothing when the order id is 0 or none is registered.
 */
package com.a.b.a.ui;

import android.content.DialogInterface;

import com.app.sdk.core.callback.ResponseListenerRegistry;

class PayCancelListener implements DialogInterface.OnCancelListener {
    final long orderId;
    final String data;

    PayCancelListener(long orderId, String data) {
        this.orderId = orderId;
        this.data = data;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        if (0L != orderId && ResponseListenerRegistry.containsListener(orderId)) {
            ResponseListenerRegistry.take(orderId).onSdkResponse(data);
        }
    }
}
