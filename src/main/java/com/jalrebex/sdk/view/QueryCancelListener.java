package com.jalrebex.sdk.view;

import android.content.DialogInterface;

class QueryCancelListener implements DialogInterface.OnCancelListener {

    final QueryTask task;

    QueryCancelListener(QueryTask task) {
        this.task = task;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        task.cancel(true);
    }
}
