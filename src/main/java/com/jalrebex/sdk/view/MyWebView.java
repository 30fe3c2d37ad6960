/*
 * WebView that draws a thin horizontal progress bar across its top edge and logs each URL passed
 * to loadUrl. The bar is added as a child view. The WebProgressClient installed in the constructor
 * reads the package-visible progressBar field directly to drive it.
 */
package com.jalrebex.sdk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;
import android.widget.AbsoluteLayout;
import android.widget.ProgressBar;

import com.a.c.logging.DebugLog;

public class MyWebView extends WebView {

	ProgressBar progressBar;

    public MyWebView(Context context) {
        this(context,null,0);
    }

	public MyWebView(Context context, AttributeSet attrs) {
		this(context,attrs,0);
	}

	public MyWebView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);		
		// The bar is 3 px high, spans the full width and sits at position 0,0. WebView extends
		// AbsoluteLayout, so its children take AbsoluteLayout params.
		progressBar.setLayoutParams(new AbsoluteLayout.LayoutParams(LayoutParams.MATCH_PARENT,3,0,0));
		addView(progressBar);
        progressBar.setFocusable(false);
        progressBar.setClickable(false);
        progressBar.clearFocus();
		setWebChromeClient(new WebProgressClient(this));
	}

  @Override
  public void loadUrl(String url) {
    super.loadUrl(url);
    DebugLog.debug("url:" + url);
  }

  @Override
	public void stopLoading() {
		super.stopLoading();
	}

}
