/*
 * Handler that collects payment outcomes posted by worker code such as PayThread and passes the
 * latest one to the container. A message with a listed what code and a non-null obj replaces
 * lastMessage. Code 1000501 instead only updates the balance text and returns without reporting.
 * Any other message, including one with no obj, reports the previous lastMessage again.
 */
package com.jalrebex.sdk.view;

import android.os.Handler;
import android.os.Message;

import com.a.c.logging.DebugLog;
import com.app.sdk.core.util.RequestUtils;

class PayHandler extends Handler {

    final PayContainer container;
    /**
     * Starts as a result built with status 1, so a message that arrives before any outcome still
     * has a value to report.
     */
    String lastMessage = RequestUtils.buildResult(1, "");

    PayHandler(PayContainer container) {
        this.container = container;
    }

    @Override
    public void handleMessage(Message msg) {

        if (msg.obj != null) {
            DebugLog.warn("msg.what = " + msg.what);
            switch (msg.what) {
                case 1000100:
                    lastMessage = msg.obj.toString();
                    break;
                case 1000300:
                    lastMessage = msg.obj.toString();
                    break;
                case 1000400:
                    lastMessage = msg.obj.toString();
                    break;
                case 1000500:
                    lastMessage = msg.obj.toString();
                    break;
                case 1000501:
                    lastMessage = msg.obj.toString();
                    container.balanceView.setText(lastMessage);
                    return;
                default:
                    break;
            }
        }

        DebugLog.warn("str = " + lastMessage);

        container.handlePayResult(container.callbackId, lastMessage);
    }
}
