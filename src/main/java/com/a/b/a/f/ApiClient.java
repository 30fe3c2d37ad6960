/*
 * Builds signed query requests for a remote account and payment service and sends them through the
 * HttpClient instance. Each public method clears the shared params list, adds its pairs, and calls
 * signParams to trim, sort and sign them. It then passes AppConfig.baseUrl plus an endpoint path
 * and the list to RequestUtils.buildUrl and returns what http.send gives back. The list is
 * instance state, so one request's pairs last only until the next call clears them.
 */
package com.a.b.a.f;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import com.a.b.a.e.ApiException;
import com.sdklib.core.base.config.AppConfig;
import com.app.sdk.core.util.RequestUtils;

public class ApiClient {
    public static final String TAG = ApiClient.class.getName();
    /**
     * Obtained once per ApiClient from HttpClient.getInstance() and used for every request.
     */
    private HttpClient http = HttpClient.getInstance();
    /**
     * Rebuilt by each request method; signParams edits it in place and appends the sign pair.
     */
    private List<NameValuePair> params = new ArrayList<NameValuePair>();

    /**
     * Returns the same list it mutates; callers ignore the result and read the field.
     */
    private List<NameValuePair> signParams() {
        int size = params.size();
        boolean[] nullFlags = new boolean[size];
        for (int i = 0; i < size; i++) {
            nullFlags[i] = TextUtils.isEmpty(params.get(i).getValue());
        }
        // Walking back from the end, this drops empty (null or "") values only until the first
        // non-empty one, so empty values earlier in insertion order stay. For example, login with
        // pwd "" and appid "" drops both, while an empty uname before a non-empty pwd is kept.
        for (int i = size - 1; i > -1; i--) {
            if (nullFlags[i]) {
                params.remove(i);
            } else {
                break;
            }
        }
        // Sorting by name makes the signed text independent of insertion order, so verifyUser
        // adding mobile before appid signs the same as the reverse.
        Collections.sort(params, new ParamNameComparator());
        StringBuffer sb = new StringBuffer();
        // The signed text is the joined pairs, a '#', then AppConfig.appKey; the key itself is
        // never sent as a parameter.
        sb.append(RequestUtils.joinParams(params, "#")).append("#")
                .append(AppConfig.appKey);
        String sign = RequestUtils.sign(sb.toString());
        // Added after sorting and signing, so sign always comes last and is not part of its own
        // input.
        params.add(new BasicNameValuePair("sign", sign));
        return params;
    }

    public String requestVerifyCode(String code) throws ApiException {
        params.clear();
        NameValuePair codePair = new BasicNameValuePair("code", code);
        NameValuePair appidPair = new BasicNameValuePair("appid", AppConfig.appId);
        params.add(codePair);
        params.add(appidPair);
        signParams();
        return http.send(RequestUtils.buildUrl(AppConfig.baseUrl
                + "User/SeedVerifycode", params));
    }

    public String login(String name, String pwd) throws ApiException {
        params.clear();
        NameValuePair uNamePair = new BasicNameValuePair("uname", name);
        NameValuePair pwdPair = new BasicNameValuePair("pwd", pwd);
        NameValuePair appidPair = new BasicNameValuePair("appid", AppConfig.appId);
        params.add(uNamePair);
        params.add(pwdPair);
        params.add(appidPair);
        signParams();

        return http.send(RequestUtils.buildUrl(AppConfig.baseUrl + "User/login",
                params));
    }

    /**
     * Channel is added last, so an empty AppConfig.channelId is dropped, and appid too if it is
     * also empty.
     */
    public String register(String name, String phone, String pwd) throws ApiException {
        params.clear();
        NameValuePair uNamePair = new BasicNameValuePair("uname", name);
        NameValuePair pwdPair = new BasicNameValuePair("pwd", pwd);
        NameValuePair phonePair = new BasicNameValuePair("mobile", phone);
        NameValuePair appidPair = new BasicNameValuePair("appid", AppConfig.appId);
        NameValuePair channelPair = new BasicNameValuePair("channel", AppConfig.channelId);
        params.add(uNamePair);
        params.add(pwdPair);
        params.add(phonePair);
        params.add(appidPair);
        params.add(channelPair);
        signParams();

        return http.send(RequestUtils.buildUrl(AppConfig.baseUrl
                + "User/Register", params));
    }

    /**
     * An empty card password is trimmed, being the last pair added.
     */
    public String chargeAccount(String userToken, String orderId,
                                String chargeCard, String chargePwd) throws ApiException {
        params.clear();
        NameValuePair tokenPair = new BasicNameValuePair("token", userToken);
        NameValuePair appidPair = new BasicNameValuePair("appid", AppConfig.appId);
        NameValuePair cardIdPair = new BasicNameValuePair("cardid", chargeCard);
        NameValuePair cardPwdPair = new BasicNameValuePair("cardpwd", chargePwd);

        params.add(tokenPair);
        params.add(appidPair);
        params.add(cardIdPair);
        params.add(cardPwdPair);
        signParams();

        return http.send(RequestUtils.buildUrl(AppConfig.baseUrl
                + "Charge/Account", params));
    }

    /**
     * Unlike the other requests, this uses the four-argument send overload with null, 3000 and
     * 3000.
     */
    public String queryBalance(String userToken) throws ApiException {
        params.clear();
        NameValuePair tokenPair = new BasicNameValuePair("token", userToken);
        NameValuePair appidPair = new BasicNameValuePair("appid",
                AppConfig.appId);
        params.add(tokenPair);
        params.add(appidPair);
        signParams();

        return http.send(RequestUtils.buildUrl(AppConfig.baseUrl + "Charge/Blance", params),
                null, 3000, 3000);
    }

    //找回密码第一部分验证
    public String verifyUser(String uName, String mobile) throws ApiException {
        // Uses the key username, whereas login and register send uname.
        params.clear();
        NameValuePair uNamePair = new BasicNameValuePair("username", uName);
        NameValuePair appidPair = new BasicNameValuePair("appid", AppConfig.appId);
        NameValuePair mobilePair = new BasicNameValuePair("mobile", mobile);
        params.add(uNamePair);
        params.add(mobilePair);
        params.add(appidPair);
        signParams();

        return http.send(RequestUtils.buildUrl(AppConfig.baseUrl + "User/UserVerify",
                params));
    }

    //更改密码
    public String editPassword(String verifyCode, String pwd, String code) throws ApiException {
        // If appid is empty it is trimmed, and then code too if it is also empty.
        params.clear();
        NameValuePair verifyCodePair = new BasicNameValuePair("verifycode", verifyCode);
        NameValuePair pwdPair = new BasicNameValuePair("pwd", pwd);
        NameValuePair codePair = new BasicNameValuePair("code", code);
        NameValuePair appidPair = new BasicNameValuePair("appid", AppConfig.appId);
        params.add(verifyCodePair);
        params.add(pwdPair);
        params.add(codePair);
        params.add(appidPair);
        signParams();

        return http.send(RequestUtils.buildUrl(AppConfig.baseUrl + "User/EditPwd",
                params));
    }

    //账号支付
    public String payWithAccount(String token, String orderId) throws ApiException {
        // orderid is the last pair, so an empty orderId is left out of both signature and URL.
        params.clear();
        NameValuePair tokenPair = new BasicNameValuePair("token", token);
        NameValuePair appidPair = new BasicNameValuePair("appid", AppConfig.appId);
        NameValuePair orderPair = new BasicNameValuePair("orderid", orderId);
        params.add(tokenPair);
        params.add(appidPair);
        params.add(orderPair);
        signParams();

        return http.send(RequestUtils.buildUrl(AppConfig.baseUrl + "Charge/Accountpay",
                params));
    }

    //检查订单支付结果
    public String checkOrder(String payChannel, String orderId) throws ApiException {
        // An empty payChannel is left out of the signed request, and orderid too if it is also
        // empty.
        params.clear();
        NameValuePair appidPair = new BasicNameValuePair("appid", AppConfig.appId);
        NameValuePair orderPair = new BasicNameValuePair("orderid", orderId);
        NameValuePair payPair = new BasicNameValuePair("paychannel", payChannel);
        params.add(appidPair);
        params.add(orderPair);
        params.add(payPair);
        signParams();

        return http.send(RequestUtils.buildUrl(AppConfig.baseUrl + "Charge/CheckOrder",
                params));
    }


}
