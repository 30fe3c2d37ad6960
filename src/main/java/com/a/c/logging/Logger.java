package com.a.c.logging;

import android.text.TextUtils;
import android.util.Log;

public class Logger {

	public static String tagPrefix = "";
	public static Boolean defaultEnabled = false;
	public static boolean debugEnabled = defaultEnabled;
	public static boolean errorEnabled = defaultEnabled;
	public static boolean infoEnabled = defaultEnabled;
	public static boolean warnEnabled = defaultEnabled;
	public static boolean verboseEnabled = defaultEnabled;
	public static boolean traceEnabled = defaultEnabled;
	public static LogPrinter2 printer;

	private static String formatLocation(StackTraceElement caller) {
		String fullClassName = caller.getClassName();
		int lastDot = fullClassName.lastIndexOf(".");
		String simpleName = fullClassName.substring(lastDot + 1);
		String result = String.format("%s.%s(L:%d)", simpleName,
				caller.getMethodName(), caller.getLineNumber());
		if (!TextUtils.isEmpty(tagPrefix)) {
			result = tagPrefix + ":" + result;
		}
		return result;
	}

	public static void debug(String msg) {
		if (debugEnabled) {
			String tag = formatLocation(CallerTrace.caller());
			if (null != printer) {
				printer.print(tag, msg);
			} else {
				Log.d(tag, msg);
			}
		}
	}

	public static void error(String msg, Throwable t) {
		if (errorEnabled) {
			String tag = formatLocation(CallerTrace.caller());
			if (null != printer) {
				printer.print(tag, msg, t);
			} else {
				Log.e(tag, msg, t);
			}
		}
	}

}
