/*
 * Changes the password on a background thread and applies the outcome on the UI thread.
 * onPreExecute shows a progress dialog, doInBackground calls the API and packs the JSON reply into
 * a Bundle, and onPostExecute passes that Bundle to onChangeResult. A Flag of 1 counts as success:
 * the raw reply goes to the owner's listener, the dialog closes, the stored token and account are
 * cleared and the new credentials are saved encrypted to the account database; any other Flag
 * shows Msg with its code.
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
import com.a.c.AccountHistory;
import com.a.c.exception.SdkDetailException;

class EditPasswordTask extends AsyncTask<String, Void, Bundle> {
	final LoginDialogs owner;
	private ProgressDialog progressDialog;

	EditPasswordTask(LoginDialogs dialogs) {
		this.owner = dialogs;
	}

	/**
	 * params needs at least four entries: [1] is the new password, encoded for the request and
	 * kept raw under pwd, and [3] is stored as uname.
	 */
	protected Bundle changePassword(String[] params) {
		Bundle data = new Bundle();
		try {
			ApiClient client = new ApiClient();
			String jsonResult = client.editPassword(params[0], RequestUtils.encode(params[1]), params[2]);
			DebugLog.log("editPwd jsonResult: " + jsonResult);

			data.putString("resultStr", jsonResult);

			JSONObject result = new JSONObject(jsonResult);
			// optInt gives 0 for a missing Flag, which then counts as failure; getString throws
			// when Msg is missing, which sends control to the JSONException branch with Flag -1.
			data.putInt("Flag", result.optInt("Flag"));
			data.putString("Msg", result.getString("Msg"));

			data.putString("uname", params[3]);
			data.putString("pwd", params[1]);
		} catch (ApiException exception) {
			data.putInt("Flag", exception.getCode());
			data.putString("Msg", exception.getMessage());
		} catch (JSONException exception) {
			data.putInt("Flag", -1);
			data.putString("Msg", exception.getMessage());
		}

		return data;
	}

	protected void onChangeResult(Bundle data) {
		super.onPostExecute(data);
		if (1 == data.getInt("Flag", 0)) {
			if (this.owner.listener != null) {
				this.owner.listener.onSdkResponse(data.getString("resultStr"));
			}
			if (this.owner.dialog != null) {
				this.owner.dialog.dismiss();
			}
			// Clears the token and account that UserVerifyTask stored before this dialog was
			// shown.
			AccountStore.setToken(this.owner.context, "");
			AccountStore.saveAccount(this.owner.context, "");
			try {
				// The database is opened here and assigned to the owner; an SdkDetailException
				// from opening or saving is only printed, so the rest of the success path still
				// completes.
				this.owner.database = AccountHistory.open(this.owner.context, "tci.db");
				AccountRecord record = new AccountRecord();
				record.setUsername(CryptoUtil.encrypt("USER_NAME", data.getString("uname")));
				record.setPassword(CryptoUtil.encrypt("PASSWORD", data.getString("pwd")));
				this.owner.database.save(record);
			} catch (SdkDetailException e) {
				e.printStackTrace();
			}
		} else {
			this.owner.showError(data.getString("Msg") + "(" + data.getInt("Flag", 0) + ")");
		}

		if (this.progressDialog != null) {
			this.progressDialog.dismiss();
		}
	}

	protected Bundle doInBackground(String[] params) {
		return changePassword(params);
	}

	/**
	 * A cancelled task skips onPostExecute, so the progress dialog has to be dismissed here as
	 * well.
	 */
	protected void onCancelled() {
		if (this.progressDialog != null) {
			this.progressDialog.dismiss();
		}

		super.onCancelled();
	}

	protected void onPostExecute(Bundle result) {
		onChangeResult(result);
	}

	protected void onPreExecute() {
		super.onPreExecute();

		this.progressDialog = new ProgressDialog(this.owner.context);
		this.progressDialog.setMessage("正在为您修改密码，请稍候...");
		// No cancel listener is attached, so cancelling the progress dialog only hides it and the
		// task carries on to onPostExecute.
		this.progressDialog.setCancelable(true);
		this.progressDialog.show();
	}

}
