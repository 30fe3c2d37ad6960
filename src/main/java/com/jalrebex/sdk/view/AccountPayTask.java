/*
 * Runs a pay-with-account request off the main thread behind a cancelable progress dialog. pay
 * turns every outcome into a Bundle: the server's Flag and Msg, an ApiException's code and
 * message, or Flag -1 when the answer is not valid JSON. Back on the main thread, a Flag of 1
 * sends the raw answer to the container's handler as message 1000500. Any other Flag shows Msg
 * through showError with 1000200. Cancelling the dialog cancels the task, and onCancelled then
 * runs instead of onPostExecute.
 */
package com.jalrebex.sdk.view;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;

import org.json.JSONException;
import org.json.JSONObject;

import com.a.b.a.e.ApiException;
import com.a.b.a.f.ApiClient;
import com.a.c.logging.DebugLog;

class AccountPayTask extends AsyncTask<String, Void, Bundle> {

    private ProgressDialog progressDialog;

    final PayContainer container;

    AccountPayTask(PayContainer container) {
        this.container = container;
    }

    protected Bundle pay(String... params) {
        String jsonResult;
        Bundle bundle = new Bundle();
        try {
            ApiClient api = new ApiClient();
            // params[0] and params[1] must both be present, because an index error here is not
            // caught by the clauses below.
            jsonResult = api.payWithAccount(params[0], params[1]);
            DebugLog.debug("accountPay jsonResult: " + jsonResult);
            bundle.putString("resultStr", jsonResult);

            JSONObject jobj = new JSONObject(jsonResult);
            // optInt gives 0 when Flag is missing, which counts as failure. A missing Msg throws
            // on the next call, and the catch then overwrites Flag with -1.
            bundle.putInt("Flag", jobj.optInt("Flag"));
            bundle.putString("Msg",
                    jobj.getString("Msg"));
            bundle.putString("uname", params[0]);
        } catch (ApiException e) {
            bundle.putInt("Flag", e.getCode());
            bundle.putString("Msg", e.getMessage());
        } catch (JSONException e) {
            bundle.putInt("Flag", -1);
            bundle.putString("Msg", e.getMessage());
        }
        return bundle;
    }

    protected void handleResult(Bundle bundle) {
        super.onPostExecute(bundle);
        if (progressDialog != null)
            progressDialog.dismiss();

        if (1 != bundle.getInt("Flag")) {
            container.showError(bundle.getString("Msg"), 1000200);
        } else {
            Message msg = new Message();
            msg.what = 1000500;
            msg.obj = bundle.getString("resultStr");


            container.handler.sendMessage(msg);
        }
    }

    @Override
    protected Bundle doInBackground(String... params) {
        return pay(params);
    }

    @Override
    protected void onCancelled() {
        if (progressDialog != null)
            progressDialog.dismiss();
        super.onCancelled();
    }

    @Override
    protected void onPostExecute(Bundle result) {
        handleResult(result);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        progressDialog = new ProgressDialog(container.activity);
        progressDialog.setMessage("\u6b63\u5728\u8bf7\u6c42\u652f\u4ed8\uff0c\u8bf7\u7a0d\u540e...");
        progressDialog.setCancelable(true);
        progressDialog.setOnCancelListener(new AccountPayCancelListener(this));
        progressDialog.show();
    }
}
