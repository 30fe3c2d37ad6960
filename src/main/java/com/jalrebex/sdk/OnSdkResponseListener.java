/*
 * Callback that receives one result string from an SDK operation.
 */
package com.jalrebex.sdk;

public interface OnSdkResponseListener {
	void onSdkResponse(String response);
}
