/*
 * Worker thread for the type 2 flow started by PayRequestTask. It loads account data from an
 * asset, decrypts it into the static AlipayKeys fields, builds an order from the container's
 * subject, body, fee and order id, and runs PayTask.pay on this thread instead of the UI thread.
 * The result status is mapped to a result string and posted to container.handler with what
 * 1000100, the same code sent when the asset cannot be read.
 */
package com.jalrebex.sdk.view;

import android.os.Message;

import com.alipay.sdk.app.PayTask;
import com.a.b.a.crypto.CryptoUtil;
import com.a.c.logging.DebugLog;
import com.app.sdk.core.util.RequestUtils;
import com.sdk.pay.alipay.AlipayKeys;
import com.sdk.pay.alipay.AlipayOrderBuilder;
import com.sdk.pay.alipay.AlipayInfo;
import com.sdk.pay.alipay.PayResult;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

class PayThread extends Thread {

    final PayContainer container;

    PayThread(PayContainer container) {
        this.container = container;
    }

    @Override
    public void run() {
        AlipayInfo info = new AlipayInfo();

        try (InputStream in = container.activity.getAssets().open("")) {
            // 从文件读取数据
            info.load(new DataInputStream(in));
        } catch (IOException e) {
            Message msg = new Message();
            msg.what = 1000100;
            msg.obj = RequestUtils.buildResult(-1, "");
            container.handler.sendMessage(msg);
            return;
        }

        DebugLog.debug(info.getPartner());
        DebugLog.debug(info.getSeller());
        DebugLog.debug(info.getRsaPublic());

        // These fields are static, so every later order in the process uses the values set here.
        AlipayKeys.partner = CryptoUtil.decrypt("PARTNER", info.getPartner());
        AlipayKeys.seller = CryptoUtil.decrypt("SELLER", info.getSeller());
        AlipayKeys.rsaPublic = CryptoUtil.decrypt("RSA_PUBLIC", info.getRsaPublic());
        AlipayKeys.rsaPrivate = CryptoUtil.decrypt("RSA_PRIVATE", info.getRsaPrivate());

        DebugLog.verbose(AlipayKeys.partner);
        DebugLog.verbose(AlipayKeys.seller);
        DebugLog.verbose(AlipayKeys.rsaPublic);


        PayTask pay = new PayTask(container.activity);
        // The fee is in hundredths, so 500 becomes "5.0".
        String curTotalFee = Double.toString(container.totalFee / 100.0);
        // 调用支付接口
        String result = pay.pay(AlipayOrderBuilder.build(container.subject, container.body, curTotalFee, container.orderId));

        DebugLog.info(result);

        // Status 9000 maps to 1, 6001 to 2, 8000 to 3 and anything else to 0. A non-numeric status
        // throws NumberFormatException, and then no message is sent.
        int retVal = Integer.parseInt(new PayResult(result).getResultStatus());
        String ret = null;
        if (9000 == retVal) {
            ret = RequestUtils.buildResult(1, "");
        } else if (6001 == retVal) {
            ret = RequestUtils.buildResult(2, "");
        } else if (8000 == retVal) {
            ret = RequestUtils.buildResult(3, "");
        } else {
            ret = RequestUtils.buildResult(0, "");
        }

        Message msg = new Message();
        msg.what = 1000100;
        msg.obj = ret;
        container.handler.sendMessage(msg);
    }
}
