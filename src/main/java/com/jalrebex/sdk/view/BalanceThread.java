/*
 * Fetches the balance for the container's token on its own thread. On Flag 1, while the balance
 * view is shown, it posts message 1000501 with the balance times 100 as text. Any failure is only
 * printed.
 */
package com.jalrebex.sdk.view;

import android.os.Message;

import org.json.JSONObject;

import com.a.b.a.f.ApiClient;
import com.a.c.logging.DebugLog;

class BalanceThread extends Thread {

    final PayContainer container;

    BalanceThread(PayContainer container) {
        this.container = container;
    }

    @Override
    public void run() {
        super.run();
        try {
            ApiClient api = new ApiClient();
            String jsonResult = api.queryBalance(container.token);
            DebugLog.debug("balance jsonResult: " + jsonResult);
            JSONObject jobj = new JSONObject(jsonResult);
            if (1 == jobj.optInt("Flag")) {
                if(container.balanceView!=null && container.balanceView.isShown()) {
                    Message msg = Message.obtain();
                    msg.what = 1000501;
                    // A Msg of 12.34 becomes "1234", and rounding absorbs floating error such as
                    // 12.339999.
                    msg.obj = "" + Math.round(jobj.getDouble("Msg")*100);

                    container.handler.sendMessage(msg);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
