/*
 * Verifies a user on a background thread and, on success, moves the owner on to the
 * modify-password step. The flow matches the other dialog tasks: progress dialog, API call parsed
 * into a Bundle, then onVerifyResult. On Flag 1 the current dialog is dismissed and cleared, and
 * Msg is stored as the token and the username as the account before showModifyPasswordDialog runs;
 * otherwise the message and code are shown.
 */
package com.a.b.a.ui;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

import com.a.b.a.e.ApiException;
import com.a.b.a.f.ApiClient;
import com.app.sdk.core.util.AccountStore;
import com.a.c.logging.DebugLog;

class UserVerifyTask extends AsyncTask<String, Void, Bundle> {
	final LoginDialogs owner;
	private ProgressDialog progressDialog;
	
	UserVerifyTask(LoginDialogs dialogs) {
		this.owner = dialogs;
	}
	
	/**
	 * credentials[0] is the username; credentials[1] is sent unchanged and kept under the mobile
	 * key.
	 */
	protected Bundle verifyUser(String[] credentials) {
		Bundle data = new Bundle();
		try {
			ApiClient client = new ApiClient();
			String jsonResult = client.verifyUser(credentials[0], credentials[1]);
			DebugLog.log("userVerify jsonResult: " + jsonResult);

			data.putString("resultStr", jsonResult);

			JSONObject result = new JSONObject(jsonResult);
			data.putInt("Flag", result.optInt("Flag"));
			data.putString("Msg", result.getString("Msg"));
			data.putString("uname", credentials[0]);
			data.putString("mobile", credentials[1]);
		} catch (ApiException exception) {
			data.putInt("Flag", exception.getCode());
			data.putString("Msg", exception.getMessage());
		} catch (JSONException exception) {
			data.putInt("Flag", -1);
			data.putString("Msg", exception.getMessage());
		}

		return data;
	}
	
	protected void onVerifyResult(Bundle data) {
		super.onPostExecute(data);
		if (1 == data.getInt("Flag", 0)) {
			if (this.owner.dialog != null) {
				this.owner.dialog.dismiss();
				// Unlike the other tasks, the owner's dialog field is also set to null after
				// dismissal.
				this.owner.dialog = null;
			}
			// On success the reply's Msg is what gets stored as the token, and EditPasswordTask
			// clears it later.
			AccountStore.setToken(this.owner.context, data.getString("Msg"));
			AccountStore.saveAccount(this.owner.context, data.getString("uname"));
			this.owner.showModifyPasswordDialog();
		} else {
			this.owner.showError(data.getString("Msg") + "(" + data.getInt("Flag", 0) + ")");
		}

		if (this.progressDialog != null) {
			this.progressDialog.dismiss();
		}
	}
	
	protected Bundle doInBackground(String[] params) {
		return verifyUser(params);
	}

	protected void onCancelled() {
		if (this.progressDialog != null) {
			this.progressDialog.dismiss();
		}

		super.onCancelled();
	}

	protected void onPostExecute(Bundle result) {
		onVerifyResult(result);
	}

	protected void onPreExecute() {
		super.onPreExecute();

		this.progressDialog = new ProgressDialog(this.owner.context);
		this.progressDialog.setMessage("请稍后...");
		// No cancel listener is set, so cancelling the progress dialog leaves the request running.
		this.progressDialog.setCancelable(true);
		this.progressDialog.show();
	}

}
