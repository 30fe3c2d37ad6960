/*
 * Turns a dialog cancel into an SDK response: when the dialog is cancelled, the stored listener,
 * if there is one, receives the result built from code 0 and "cancel".
 */
package com.a.b.a.ui;

import android.content.DialogInterface;

import com.jalrebex.sdk.OnSdkResponseListener;
import com.app.sdk.core.util.RequestUtils;

class CancelResponseListener implements DialogInterface.OnCancelListener {
	final OnSdkResponseListener listener;

	CancelResponseListener(OnSdkResponseListener listener) {
		this.listener = listener;
	}

	public void onCancel(DialogInterface dialog) {
		if (this.listener != null)
			this.listener.onSdkResponse(RequestUtils.buildResult(0, "cancel"));
	}
}
