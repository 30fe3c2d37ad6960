/*
 * Registers an account off the main thread and applies the outcome on it. register calls ApiClient
 * with the user name, mobile number and encoded password and packs the reply into a Bundle;
 * handleResult then, on a Flag of 1, forwards the raw JSON to the parent's listener, closes its
 * dialog and stores the credentials, or else shows the message and code. A progress dialog is
 * shown in onPreExecute and dismissed when the result is handled or the task is cancelled.
 */
package com.a.b.a.ui;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;

import com.a.b.a.e.ApiException;
import com.a.b.a.f.ApiClient;
import com.app.sdk.core.model.AccountRecord;
import com.a.b.a.crypto.CryptoUtil;
import com.app.sdk.core.util.AccountStore;
import com.a.c.logging.DebugLog;
import com.app.sdk.core.util.RequestUtils;
import com.a.c.exception.SdkDetailException;

import org.json.JSONException;
import org.json.JSONObject;

class RegisterTask extends AsyncTask<String, Void, Bundle> {

    final LoginDialogs parent;
    private ProgressDialog progressDialog;

    RegisterTask(LoginDialogs dialogs) {
        parent = dialogs;
    }

    @Override
    protected Bundle doInBackground(String... params) {
        return register(params);
    }

    /**
     * @param params user name, mobile number and password
     */
    protected Bundle register(String... params) {
        Bundle bun = new Bundle();
        try {
            ApiClient client = new ApiClient();
            // Only the encoded password goes to the server; the plain one is kept in the Bundle
            // for storing locally after success.
            String encodePwd = RequestUtils.encode(params[2]);
            String jsonResult = client.register(params[0], params[1], encodePwd);
            DebugLog.log("register jsonResult: " + jsonResult);
            bun.putString("resultStr", jsonResult);

            JSONObject json = new JSONObject(jsonResult);
            // A missing Flag reads as 0 and so counts as failure; a missing Msg throws
            // JSONException, which sets Flag to -1 though resultStr is already stored.
            bun.putInt("Flag", json.optInt("Flag"));
            bun.putString("Msg", json.getString("Msg"));

            bun.putString("uname", params[0]);
            bun.putString("mobile", params[1]);
            bun.putString("pwd", params[2]);
        } catch (ApiException e) {
            bun.putInt("Flag", e.getCode());
            bun.putString("Msg", e.getMessage());
        } catch (JSONException e) {
            bun.putInt("Flag", -1);
            bun.putString("Msg", e.getMessage());
        }

        return bun;
    }

    @Override
    protected void onCancelled() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        super.onCancelled();
    }

    @Override
    protected void onPostExecute(Bundle result) {
        handleResult(result);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        progressDialog = new ProgressDialog(parent.context);
        progressDialog.setMessage("正在为您注册，请稍后...");
        // Back can close this dialog, but no cancel listener is attached, so the request still
        // runs and its result is still handled.
        progressDialog.setCancelable(true);
        progressDialog.show();
    }

    protected void handleResult(Bundle result) {
        super.onPostExecute(result);
        if (1 == result.getInt("Flag", 0)) {
            if (parent.listener != null) {
                parent.listener.onSdkResponse(result.getString("resultStr"));
            }
            if (parent.dialog != null) {
                parent.dialog.dismiss();
            }
            // The saved record holds values encrypted under the USER_NAME and PASSWORD tags, while
            // AccountStore gets the plain name and password; a failed save is only printed, and
            // the AccountStore writes still happen.
            AccountRecord record = new AccountRecord();
            record.setUsername(CryptoUtil.encrypt("USER_NAME",
                    result.getString("uname")));
            record.setPassword(CryptoUtil.encrypt("PASSWORD",
                    result.getString("pwd")));
            try {
                parent.database.save(record);
            } catch (SdkDetailException e) {
                e.printStackTrace();
            }
            AccountStore.saveUsername(parent.context, result.getString("uname"));
            AccountStore.setPassword(parent.context, result.getString("pwd"));
        } else {
            // For example a Msg of "timeout" with Flag -1 is shown as "timeout(-1)".
            parent.showError(result.getString("Msg") + "("
                    + result.getInt("Flag", 0) + ")");
        }
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }
}
