/*
 * Lazily created singleton that serves as the public SDK entry point. init checks the app id, key
 * and channel, then stores them in AppConfig and RequestUtils and chooses the test or production
 * base URL from the debug flag. login shows the login dialog, and pay registers the listener and
 * starts PayActivity with the caller's Bundle.
 */
package com.jalrebex.sdk;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.app.sdk.core.callback.ResponseListenerRegistry;
import com.sdklib.core.base.config.AppConfig;
import com.a.b.a.ui.LoginDialogs;
import com.a.c.logging.DebugLog;
import com.app.sdk.core.util.RequestUtils;

public class TCIOA {

	private static TCIOA instance = null;

	private TCIOA() {
	}

	public static TCIOA getInstance() {
		if (instance == null) {
			instance = new TCIOA();
		}
		return instance;
	}

	public String init(Context context, String appId, String appkey,
			String channelId) {
		return init(context, appId, appkey, channelId, false);
	}

	/**
	 * Checks channelId, then appkey, then appId. The first empty one is returned as code -1 with
	 * its name, and nothing is stored. On success it returns code 1 with "ok".
	 */
	public String init(Context context, String appId, String appkey,
			String channelId, boolean isDebug) {
		String result;
		if (TextUtils.isEmpty(channelId)) {
			result = RequestUtils.buildResult(-1, "channelId");
		} else if (TextUtils.isEmpty(appkey)) {
			result = RequestUtils.buildResult(-1, "appkey");
		} else if (TextUtils.isEmpty(appId)) {
			result = RequestUtils.buildResult(-1, "appId");
		} else {
			AppConfig.appId = appId;
			AppConfig.appKey = appkey;
			AppConfig.channelId = channelId;
			AppConfig.debug = isDebug;
			DebugLog.setEnabled(isDebug);
			RequestUtils.setDebug(context, isDebug);
			RequestUtils
					.setBaseUrl(context, isDebug ? "http://apitest.gameplatform.example/sdk/"
							: "http://api.gameplatform.example/sdk/");
			RequestUtils.setAppId(context, appId);
			RequestUtils.setAppKey(context, appkey);
			RequestUtils.setChannelId(context, channelId);
			result = RequestUtils.buildResult(1, "ok");
		}
		return result;
	}

	public boolean isDebug(){
		return AppConfig.debug;
	}
	
	public void login(Context context, OnSdkResponseListener listener) {
		RequestUtils.prepare(context);
		LoginDialogs.getInstance().showLoginDialog(context, listener);
	}

	public void pay(Context context, Bundle params,
			OnSdkResponseListener listener) {
		RequestUtils.prepare(context);
		Intent intent = new Intent(context, PayActivity.class);
		// Mutates the caller's Bundle. Without a listener no callback_id is added, so PayActivity
		// reads 0 and reports no result.
		params.putString("from", "TCIOA");
		if (null != listener) {
			params.putLong("callback_id",
					ResponseListenerRegistry.register(listener));
		}
		intent.putExtras(params);
		context.startActivity(intent);
	}

	public void setTCIOALogStatu(boolean isLog){
		DebugLog.setEnabled(isLog);
	}
}
