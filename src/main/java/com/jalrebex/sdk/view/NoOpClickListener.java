package com.jalrebex.sdk.view;

import android.content.DialogInterface;

class NoOpClickListener implements DialogInterface.OnClickListener {

    final PayContainer container;

    NoOpClickListener(PayContainer container) {
        this.container = container;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

    }
}
