package com.app.sdk.core.util;

import android.content.Context;

public class ScreenUtil {

	/** The base size unit: 26 pixels at mdpi, scaled by the screen's density. */
	public static int getUnit(Context context) {
		return Math.round(26 * context.getResources().getDisplayMetrics().density);
	}

	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}
}
