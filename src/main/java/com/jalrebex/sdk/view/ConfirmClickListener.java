/*
 * Dialog button handler that calls ApkUpdater.install with the container's activity and ignores
 * which button was pressed.
 */
package com.jalrebex.sdk.view;

import android.content.DialogInterface;

import com.app.partner.wallet.install.ApkUpdater;

class ConfirmClickListener implements DialogInterface.OnClickListener {

    final PayContainer container;

    ConfirmClickListener(PayContainer container) {
        this.container = container;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        ApkUpdater.install(container.activity);
    }
}
