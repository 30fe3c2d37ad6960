/*
 * Logs in on a background thread and applies the result on the UI thread, with the same
 * progress-dialog, Bundle and Flag handling as the other dialog tasks. On Flag 1 the raw reply
 * goes to the owner's listener and the dialog closes; if the protocol was agreed, the credentials
 * are also saved encrypted to the account database and kept in AccountStore. Any other Flag clears
 * the stored username and password and shows the message with its code.
 */
package com.a.b.a.ui;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

import com.a.b.a.e.ApiException;
import com.a.b.a.f.ApiClient;
import com.a.b.a.crypto.CryptoUtil;
import com.app.sdk.core.model.AccountRecord;
import com.app.sdk.core.util.AccountStore;
import com.a.c.logging.DebugLog;
import com.app.sdk.core.util.RequestUtils;
import com.a.c.exception.SdkDetailException;

class LoginTask extends AsyncTask<String, Void, Bundle> {
	final LoginDialogs owner;
	private ProgressDialog progressDialog;

	LoginTask(LoginDialogs dialogs) {
		this.owner = dialogs;
	}

	/**
	 * credentials must hold the username at [0] and the password at [1]; the password is encoded
	 * only for the request, while the raw value goes into the Bundle.
	 */
	protected Bundle login(String[] credentials) {
		Bundle data = new Bundle();
		try {
			ApiClient client = new ApiClient();
			String jsonResult = client.login(credentials[0], RequestUtils.encode(credentials[1]));
			DebugLog.log("Login jsonResult: " + jsonResult);

			data.putString("resultStr", jsonResult);

			JSONObject result = new JSONObject(jsonResult);
			// A missing Flag reads as 0 and so counts as failure; a missing Msg or an unparsable
			// reply throws JSONException, which becomes Flag -1.
			data.putInt("Flag", result.optInt("Flag"));
			data.putString("Msg", result.getString("Msg"));

			data.putString("uname", credentials[0]);
			data.putString("pwd", credentials[1]);
		} catch (ApiException exception) {
			data.putInt("Flag", exception.getCode());
			data.putString("Msg", exception.getMessage());
		} catch (JSONException exception) {
			data.putInt("Flag", -1);
			data.putString("Msg", exception.getMessage());
		}

		return data;
	}

	protected void onLoginResult(Bundle data) {
		super.onPostExecute(data);

		if (1 == data.getInt("Flag", 0)) {
			if (this.owner.listener != null) {
				this.owner.listener.onSdkResponse(data.getString("resultStr"));
			}
			
			if (this.owner.dialog != null) {
				this.owner.dialog.dismiss();
			}
			
			// Nothing is stored unless the protocol was agreed; this task does not open
			// owner.database, so it must already be open here.
			if (this.owner.protocolAgreed) {
				AccountRecord record = new AccountRecord();
				record.setUsername(CryptoUtil.encrypt("USER_NAME", data.getString("uname")));
				record.setPassword(CryptoUtil.encrypt("PASSWORD", data.getString("pwd")));
				try {
					// A save failure is only printed, and the AccountStore writes below still run.
					this.owner.database.save(record);
				} catch (SdkDetailException e) {
					e.printStackTrace();
				}
				AccountStore.saveUsername(this.owner.context, data.getString("uname"));
				AccountStore.setPassword(this.owner.context, data.getString("pwd"));
			}
		} else {
			// Failure wipes any stored username and password before the error is shown.
			AccountStore.saveUsername(this.owner.context, "");
			AccountStore.setPassword(this.owner.context, "");
			this.owner.showError(data.getString("Msg") + "(" + data.getInt("Flag", 0) + ")");
		}

		if (this.progressDialog != null) {
			this.progressDialog.dismiss();
		}
	}

	protected Bundle doInBackground(String[] params) {
		return login(params);
	}

	/**
	 * A cancelled task never reaches onLoginResult, so this is where the progress dialog is
	 * dismissed in that case.
	 */
	protected void onCancelled() {
		if (this.progressDialog != null) {
			this.progressDialog.dismiss();
		}

		super.onCancelled();
	}

	protected void onPostExecute(Bundle result) {
		onLoginResult(result);
	}

	protected void onPreExecute() {
		super.onPreExecute();

		this.progressDialog = new ProgressDialog(this.owner.context);
		this.progressDialog.setMessage("正在为您登录，请稍后...");
		this.progressDialog.setCancelable(true);
		// Cancelling the progress dialog cancels this task through LoginCancelListener, so
		// onCancelled runs instead of onLoginResult.
		this.progressDialog.setOnCancelListener(new LoginCancelListener(this));
		this.progressDialog.show();
	}
}
