/*
 * Chrome client that drives MyWebView's progress bar. Below 100 the bar shows and tracks progress;
 * at 100 it is hidden and focus goes back to the page.
 */
package com.jalrebex.sdk.view;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.a.c.logging.DebugLog;

public class WebProgressClient extends WebChromeClient {
	
	final MyWebView webView;

    public WebProgressClient(MyWebView webView) {
        super();
        this.webView = webView;
    }

	@Override
	public void onProgressChanged(WebView view, int newProgress) {
		DebugLog.trace(""+newProgress);
		 if(newProgress==100){
			 webView.progressBar.setVisibility(View.GONE);
			 webView.progressBar.clearFocus();
             view.requestFocus();
		 }else{
			 // Shows the bar again when a new load starts after an earlier one hid it.
			 if(webView.progressBar.getVisibility()==View.GONE)
				 webView.progressBar.setVisibility(View.VISIBLE);
			 webView.progressBar.setProgress(newProgress);
		 }
		super.onProgressChanged(view, newProgress);
	}
}
