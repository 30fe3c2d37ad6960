/*
 * AsyncTask that checks an order on the server and, if the check passes, starts the payment path
 * chosen by the first parameter. onPreExecute shows a cancellable progress dialog. doInBackground
 * calls checkOrder with the first two parameters and packs Flag, Msg, the raw JSON and the
 * parameters into a Bundle. onPostExecute dismisses the dialog and branches on that Bundle: a Flag
 * other than 1 shows the error, and otherwise the type string picks account payment, PayThread,
 * the secure cashier or a page in the container's webView. The failure path parses the first
 * parameter as an int, so it must be numeric.
 */
package com.jalrebex.sdk.view;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

import com.a.b.a.e.ApiException;
import com.a.b.a.f.ApiClient;
import com.a.c.logging.DebugLog;
import com.sdk.pay.mo9.Mo9UrlBuilder;
import com.sdk.pay.secure.SecurePayment;
import com.sdk.pay.secure.model.Order;
import com.sdk.pay.secure.model.RequestBuilder;
import com.app.partner.wallet.install.ApkUpdater;

class PayRequestTask extends AsyncTask<String, Void, Bundle> {

    private ProgressDialog progressDialog;
    final PayContainer container;

    PayRequestTask(PayContainer container) {
        this.container = container;
    }

    protected Bundle request(String... params) {
        String jsonResult;
        Bundle bundle = new Bundle();
        // The parameters travel in the Bundle because onPostExecute receives only the result.
        bundle.putStringArray("params", params);
        try {
            // 检测订单信息
            ApiClient api = new ApiClient();
            jsonResult = api.checkOrder(params[0], params[1]);
            DebugLog.debug("checkOrder jsonResult: " + jsonResult);

            bundle.putString("resultStr", jsonResult);

            JSONObject jobj = new JSONObject(jsonResult);
            // optInt gives 0 when Flag is absent, which counts as failure, while a missing Msg
            // throws JSONException.
            bundle.putInt("Flag", jobj.optInt("Flag"));
            bundle.putString("Msg", jobj.getString("Msg"));
        } catch (ApiException e) {
            // A server error passes its own code as Flag; any code other than 1 ends in showError.
            bundle.putInt("Flag", e.getCode());
            bundle.putString("Msg", e.getMessage());
        } catch (JSONException e) {
            // -1 marks a response that could not be read as the expected JSON.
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
            String[] params = bundle.getStringArray("params");
            container.showError(bundle.getString("Msg"), Integer.parseInt(params[0]));
        } else {
            String[] params = bundle.getStringArray("params");
            if ("5".equals(params[0])) {
                // Type 5 starts a second task with the container's token and order id.
                new AccountPayTask(container).execute(new String[]{container.token, container.orderId});
            } else if ("2".equals(params[0])) {
                new PayThread(container).start();
            } else if ("4".equals(params[0])) {
                // When isUpToDate reports false, showSecurityDialog is called instead of launching
                // the cashier.
                boolean isLatest = new ApkUpdater(container.activity).isUpToDate();

                if (isLatest) {
                    Order order = SecurePayment.createOrder(
                            container.activity,
                            container.orderId,
                            container.totalFee,
                            container.subject,
                            container.body);

                    String signMsg = RequestBuilder.build(order.getInfo(),
                            order.getSign(),
                            SecurePayment.getKey());
                    // The container's dialog is created on first use and reused after that.
                    if (container.progressDialog == null) {
                        container.progressDialog = new ProgressDialog(container.activity);
                    }
                    container.progressDialog.setMessage("\u6b63\u5728\u542f\u52a8\u5b89\u5168\u652f\u4ed8\u63d2\u4ef6...");
                    container.progressDialog.show();


                    container.launchCashier(order.getInfo(), signMsg);
                } else {
                    // 处理没有快钱的情况
                    container.showSecurityDialog();

                }
            } else if ("3".equals(params[0])) {

                // Stays empty if building the URL throws, which skips the load below.
                String dest = "";
                try {
                    // totalFee is in hundredths, so 1999 becomes "19.99".
                    dest = Mo9UrlBuilder.buildUrl(container.orderId, Double.toString(container.totalFee / 100.0), container.playerId, container.subject);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                } catch (ApiException e) {
                    e.printStackTrace();
                }
                // the URL is logged in two parts
                if (dest.length() > 190) {
                    // For a 250-character URL this logs characters 0 to 189, then 190 to 249.
                    DebugLog.info(dest.substring(0, 190));
                    DebugLog.info(dest.substring(190, dest.length()));
                } else {
                    DebugLog.info(dest);
                }

                if (!TextUtils.isEmpty(dest)) {

                    // Focus is enabled so the page's form fields can take keyboard input.
                    container.webView.setFocusable(true);
                    container.webView.setFocusableInTouchMode(true);

                    container.webView.loadUrl(dest);
                    container.webView.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    @Override
    protected Bundle doInBackground(String... params) {
        return request(params);
    }

    @Override
    protected void onCancelled() {
        // The dialog must be dismissed here because onPostExecute does not run for a cancelled
        // task.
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
        // Each run gets a new dialog; cancelling it cancels this task through
        // PayRequestCancelListener.
        progressDialog = new ProgressDialog(container.activity);
        progressDialog.setMessage("\u6b63\u5728\u8bf7\u6c42\u652f\u4ed8\uff0c\u8bf7\u7a0d\u540e...");
        progressDialog.setCancelable(true);
        progressDialog.setOnCancelListener(new PayRequestCancelListener(this));
        progressDialog.show();
    }
}
