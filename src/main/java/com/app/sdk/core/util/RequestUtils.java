/*
 * Collects the helpers the request code shares: the result JSON, joining and URL-encoding
 * parameters, MD5 signing, small view and asset helpers, and the request settings. The settings
 * are stored in the private preferences file tci_settings and mirrored in AppConfig's static
 * fields. Each setter commits to disk and then updates AppConfig, and prepare copies the stored
 * values back into AppConfig. A new process therefore depends on prepare to restore those values
 * before it builds requests.
 */
package com.app.sdk.core.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.Html;
import android.view.SoundEffectConstants;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

import com.sdklib.core.base.config.AppConfig;

public class RequestUtils {

	private static final String SETTINGS = "tci_settings";

	/** The answer handed to the game: {"Flag":flag,"Msg":msg}. */
	public static String buildResult(int flag, String msg) {
		JSONObject json = new JSONObject();
		try {
			json.put("Flag", flag);
			json.put("Msg", msg);
		} catch (JSONException e) {
			// both names are plain strings
		}
		// For flag 1 and msg "ok" this gives {"Flag":1,"Msg":"ok"}, and a null msg leaves the Msg
		// key out.
		return json.toString();
	}

	/** The pairs joined as name=value with sep between them. */
	public static String joinParams(List<NameValuePair> params, String sep) {
		StringBuilder sb = new StringBuilder();
		for (NameValuePair pair : params) {
			if (sb.length() > 0) {
				sb.append(sep);
			}
			// Names and values go in unencoded, so [a=1, b=2] joined with "#" gives a=1#b=2, and
			// an empty list gives an empty string.
			sb.append(pair.getName()).append('=').append(pair.getValue());
		}
		return sb.toString();
	}

	/** url?name=value&... with names and values URL-encoded in UTF-8. */
	public static String buildUrl(String url, List<NameValuePair> params) {
		StringBuilder sb = new StringBuilder(url).append('?');
		try {
			for (int i = 0; i < params.size(); i++) {
				NameValuePair pair = params.get(i);
				// A null value is sent as an empty string. With no pairs at all, the result ends
				// in a bare "?".
				String value = pair.getValue() == null ? "" : pair.getValue();
				// The "&" goes before every pair except the first, so two pairs give url?a=1&b=2.
				sb.append(i > 0 ? "&" : "").append(URLEncoder.encode(pair.getName(), "UTF-8"))
						.append('=').append(URLEncoder.encode(value, "UTF-8"));
			}
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
		return sb.toString();
	}

	/** MD5 of the UTF-8 bytes, as lower-case hex. */
	public static String sign(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// Masking with 0xff makes a negative byte such as -1 format as ff, and %02x pads
				// 10 to 0a, so the result is always 32 characters.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
			// Rethrown unchecked, because MD5 and UTF-8 must be present on every Java platform.
			throw new IllegalStateException(e);
		}
	}

	/** The digest sent in place of a password. */
	public static String encode(String password) {
		return sign(password);
	}

	public static CharSequence colorText(String text, String color, String size) {
		return Html.fromHtml("<font color=\"" + color + "\" size=\"" + size + "\">" + text + "</font>");
	}

	/** A drawable from the assets, or null when there is none of that name. */
	public static Drawable loadDrawable(String assetName, Context context) {
		// Try-with-resources closes the asset stream once the drawable has been decoded.
		try (InputStream in = context.getAssets().open(assetName)) {
			return Drawable.createFromStream(in, assetName);
		} catch (IOException e) {
			return null;
		}
	}

	public static int getSdkVersion() {
		return Build.VERSION.SDK_INT;
	}

	public static void hideKeyboard(View view) {
		InputMethodManager imm = (InputMethodManager) view.getContext()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	public static void playClickEffect(View view) {
		view.playSoundEffect(SoundEffectConstants.CLICK);
	}

	private static SharedPreferences settings(Context context) {
		return context.getSharedPreferences(SETTINGS, Context.MODE_PRIVATE);
	}

	/** Loads the settings saved by init into AppConfig, so that a new process can send requests. */
	public static void prepare(Context context) {
		SharedPreferences sp = settings(context);
		// Each stored value falls back to the one AppConfig already holds when its key was never
		// written.
		AppConfig.debug = sp.getBoolean("debug", AppConfig.debug);
		AppConfig.baseUrl = sp.getString("baseUrl", AppConfig.baseUrl);
		AppConfig.appId = sp.getString("appId", AppConfig.appId);
		AppConfig.appKey = sp.getString("appKey", AppConfig.appKey);
		AppConfig.channelId = sp.getString("channelId", AppConfig.channelId);
	}

	public static void setDebug(Context context, boolean debug) {
		// The value goes to disk first and then to the in-memory field, so any value seen in
		// AppConfig has already been committed.
		settings(context).edit().putBoolean("debug", debug).commit();
		AppConfig.debug = debug;
	}

	public static void setBaseUrl(Context context, String baseUrl) {
		settings(context).edit().putString("baseUrl", baseUrl).commit();
		AppConfig.baseUrl = baseUrl;
	}

	public static void setAppId(Context context, String appId) {
		settings(context).edit().putString("appId", appId).commit();
		AppConfig.appId = appId;
	}

	public static void setAppKey(Context context, String appKey) {
		settings(context).edit().putString("appKey", appKey).commit();
		AppConfig.appKey = appKey;
	}

	public static void setChannelId(Context context, String channelId) {
		settings(context).edit().putString("channelId", channelId).commit();
		AppConfig.channelId = channelId;
	}
}
