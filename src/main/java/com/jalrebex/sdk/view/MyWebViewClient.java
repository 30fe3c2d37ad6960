/*
 * WebViewClient for the payment page that logs form, auth and SSL events and tells the Handler
 * given at construction about a payment-result redirect. shouldOverrideUrlLoading catches each
 * link the page navigates to, checks it against a result-URL prefix and loads it again in the same
 * view. A received error stops loading, and an SSL error cancels the request instead of going on.
 */
package com.jalrebex.sdk.view;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Handler;
import android.os.Message;
import android.webkit.HttpAuthHandler;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.a.c.logging.DebugLog;

public class MyWebViewClient extends WebViewClient {
	private Handler handler;
	private long lastEventTime = 0;

	public MyWebViewClient(Handler handler) {
		this.handler = handler;
	}

  @Override
	public void onFormResubmission(WebView view, Message dontResend,
			Message resend) {
		super.onFormResubmission(view, dontResend, resend);
    DebugLog.trace(dontResend.toString());
    DebugLog.trace(resend.toString());
	}

	@Override
	public void onLoadResource(WebView view, String url) {
		super.onLoadResource(view, url);
	}

	@Override
	public void onPageFinished(WebView view, String url) {
	    view.requestFocus();
		super.onPageFinished(view, url);
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		super.onPageStarted(view, url, favicon);
	}

	@Override
	public void onReceivedError(WebView view, int errorCode, String description,	String failingUrl) {
		DebugLog.debug("onReceivedError " + errorCode + " -- " + description);
		view.stopLoading();
	}

	@Override
	public void onReceivedHttpAuthRequest(WebView view,	HttpAuthHandler handler, String host, String realm) {
		super.onReceivedHttpAuthRequest(view, handler, host, realm);
    DebugLog.trace(host);
    DebugLog.trace(realm);
	}

  @Override
	public void onReceivedSslError(WebView view, SslErrorHandler handler,	SslError error) {
		super.onReceivedSslError(view, handler, error);
    DebugLog.warn(error.toString());
    DebugLog.warn("" + error.getPrimaryError());
    DebugLog.warn(error.getCertificate().toString());
		// Cancelling the SslErrorHandler refuses the connection with the bad certificate, so that
		// page does not load.
		handler.cancel();
	}

  @Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		super.shouldOverrideUrlLoading(view, url);
    DebugLog.debug("url = " + url);
		// With no handler the prefix is not checked, but the URL is still reloaded below.
		if(this.handler!=null) {
			// 标记支付结果
			if(url.startsWith("http://api.payment.example/sdk/Charge/Mo9Result?orderid=")) {
				this.handler.sendEmptyMessage(1000200);
			}
		} 
    
    // Returning true after loading the URL here keeps navigation inside this view instead of
    // passing it to another app.
    view.stopLoading();
    // Resend
    view.loadUrl(url);

		return true;
	}

}
