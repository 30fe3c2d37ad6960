/*
 * Requests a verification code in the background and updates the parent dialogs with the outcome.
 * seedVerifyCode calls ApiClient and packs Flag and Msg into a Bundle, using the ApiException
 * code, or -1 for a parse error; handleResult, on the UI thread, shows a notice when Flag is 1,
 * and otherwise shows the error and resets the parent's countdown so another code can be
 * requested.
 */
package com.a.b.a.ui;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;

import com.a.b.a.e.ApiException;
import com.a.b.a.f.ApiClient;
import com.a.c.logging.DebugLog;

import org.json.JSONException;
import org.json.JSONObject;

public class SeedVerifyCodeTask extends AsyncTask<String, Void, Bundle> {

    final LoginDialogs parent;

    private ProgressDialog progressDialog;

    public SeedVerifyCodeTask(LoginDialogs dialogs) {
        parent = dialogs;
    }

    @Override
    protected Bundle doInBackground(String... params) {
        return seedVerifyCode(params);
    }

    /**
     * @param params the token that UserVerify gave for the account
     */
    protected Bundle seedVerifyCode(String... params) {
        Bundle bun = new Bundle();
        try {
            ApiClient client = new ApiClient();
            String jsonResult = client.requestVerifyCode(params[0]);
            DebugLog.log("seedVerifycode jsonResult: " + jsonResult);
            bun.putString("resultStr", jsonResult);

            JSONObject json = new JSONObject(jsonResult);
            bun.putInt("Flag", json.optInt("Flag"));
            bun.putString("Msg", json.getString("Msg"));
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
            // Cancelling the task closes the progress dialog here because onPostExecute, and so
            // handleResult, is not called for a cancelled task.
            progressDialog.cancel();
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

        progressDialog.setMessage("验证码发送中，请稍候...");
        progressDialog.show();

    }

    protected void handleResult(Bundle result) {
        super.onPostExecute(result);
        if (1 == result.getInt("Flag", 0)) {
            parent.showError("验证码发送成功，请注意查收！");
        } else {
            parent.showError(result.getString("Msg") + "("
                    + result.getInt("Flag", 0) + ")");

            // Both the timer task and the timer are cancelled and the fields cleared before the
            // button gets its initial label back and is made clickable, so the user can ask for a
            // new code at once.
            if (parent.countdownTimerTask != null) {
                parent.countdownTimerTask.cancel();
            }
            parent.countdownTimerTask = null;
            if (parent.countdownTimer != null) {
                parent.countdownTimer.cancel();
            }
            parent.countdownTimer = null;
            parent.countdownBtn.setText("获取验证码");
            parent.countdownBtn.setClickable(true);

        }
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }
}
