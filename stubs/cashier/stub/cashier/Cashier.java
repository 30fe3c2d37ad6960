/*
 * Stand-in for the external wallet cashier app (intent action com.valnolor.wqb.cashier.desk),
 * which is not rebuilt here. Given the intent that PayContainer started, it makes the answer that
 * the cashier hands back to onActivityResult: the "result" extra, JSON with head.code and
 * head.msg, signContent (the order) and signature, signed with the private half of the key whose
 * public half KeyProvider holds. It answers unpaid (the user cancelled), unless a test's own call
 * sets paid.
 */
package stub.cashier;

import android.content.Intent;
import android.util.Base64;

import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;

import org.json.JSONException;
import org.json.JSONObject;

public class Cashier {
    /** Set only by a test. */
    public static boolean paid = false;

    private static final String PRIVATE_KEY =
            "MIICeAIBADANBgkqhkiG9w0BAQEFAASCAmIwggJeAgEAAoGBANByNK5a1KnbiTHX3WOEdAF/jKpW1ZFjgV3vxmRKdmxGY++MW7bVMUkQT3yrjBqkFeuRWvLF0i2DcZ8Yqm03/RqCbgCN82hQQ8LF6S0eAS6Sc5v6mGeQHrpApoaNfjvdImczDFY5q7iRQzzeP0dsR3x/w6spZBewg8rskI+QrlkhAgMBAAECgYEAtvg4w/9ZA0yAri7U14Exrwr+N5uHVlqo+QL6+5fdQYe8O07SRrf2zjKyAzY2AkCcOS5bThVVO7xQpR2qo7pswR0H2Kwdop/7p/6pwgIvjj3UAeDSvjrLOwfYgjSWy323dnVcORrWsBLVy/XWAh2eFGGWa7ZF+cIgNpIpnIt220ECQQD1cz1bnwz3DldQJNCX8oWFpAFcU/Ec22D9DdJlkemx46AM3ecG7/B3doyUgZhTBEv4bXTpMC++zfROinnFgeTJAkEA2WfMvgDBFocA1adzYAY64Ko+DF+Dt89kxGW4CTaNbtDFZGP5yE1BWrapX88en7iMFOvpUtPnex2dnCrSZrc1mQJBAK7fH8P7GV2bVhG/aO4Y15BTPLTvCUWp9vvTsSa0Qm9+4TTJlCOZJxW13IqhmkjrMsUYFsdckWe7jGe4uPFCjiECQF2eChdjgcIunlhihBc8d4wZIyD23GSBhTXhS2+EM0Ed23JQbtYnFlZ2w9bC/L/wmznDILUPFOX6Kc1+zx12FTkCQQDVn3CkAxtNPhS0caTc4eGG6xly1trJ9Z73OAm8AvKxAeyfSf8EWemZyZjINhVIwbpAEYeaBVbfz8JTEuX0EBoc";

    public static Intent answer(Intent request) throws JSONException, GeneralSecurityException {
        String order = request.getStringExtra("order_info");
        JSONObject head = new JSONObject().put("code", paid ? 100000 : 200002).put("msg", paid ? "支付成功" : "用户取消");
        JSONObject result = new JSONObject().put("head", head).put("signContent", order).put("signature", sign(order));
        return new Intent().putExtra("result", result.toString());
    }

    private static String sign(String content) throws GeneralSecurityException {
        Signature signer = Signature.getInstance("SHA1withRSA");
        signer.initSign(KeyFactory.getInstance("RSA").generatePrivate(
                new PKCS8EncodedKeySpec(Base64.decode(PRIVATE_KEY, Base64.DEFAULT))));
        signer.update(content.getBytes(java.nio.charset.StandardCharsets.UTF_8));
        return Base64.encodeToString(signer.sign(), Base64.NO_WRAP);
    }
}
