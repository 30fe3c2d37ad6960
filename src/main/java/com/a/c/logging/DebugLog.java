/*
 * Static switches and helpers for logging, where each level has its own flag and every message is
 * tagged with its caller's simple class name, method and line. Output goes to the installed
 * LogPrinter when one is set, and to android.util.Log otherwise. All seven level flags start from
 * defaultEnabled, which is false, and setEnabled switches them together.
 */
package com.a.c.logging;

import android.text.TextUtils;
import android.util.Log;

public class DebugLog {

	public static String tagPrefix = "";
	public static Boolean defaultEnabled = false;
	/**
	 * Copied once when the class is initialised, so changing defaultEnabled later leaves these
	 * flags as they are.
	 */
	public static boolean debugEnabled = defaultEnabled;
	public static boolean errorEnabled = defaultEnabled;
	public static boolean infoEnabled = defaultEnabled;
	public static boolean warnEnabled = defaultEnabled;
	public static boolean verboseEnabled = defaultEnabled;
	public static boolean traceEnabled = defaultEnabled;
	public static boolean logEnabled = defaultEnabled;
	/** Whether the login dialog can be cancelled with the back key. */
	public static boolean cancelable = true;
	public static LogPrinter printer;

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

	public static void setEnabled(boolean enabled) {
		debugEnabled = errorEnabled = infoEnabled = warnEnabled = enabled;
		verboseEnabled = traceEnabled = logEnabled = enabled;
	}

	/**
	 * A LogPrinter receives only the tag and the message, so the priority is dropped on that path.
	 */
	private static void print(int priority, String tag, String msg) {
		if (null != printer) {
			printer.print(tag, msg);
		} else {
			Log.println(priority, tag, msg);
		}
	}

	public static void log(String msg) {
		if (logEnabled) {
			print(Log.DEBUG, formatLocation(CallerTrace.caller()), msg);
		}
	}

	public static void info(String msg) {
		if (infoEnabled) {
			print(Log.INFO, formatLocation(CallerTrace.caller()), msg);
		}
	}

	public static void warn(String msg) {
		if (warnEnabled) {
			print(Log.WARN, formatLocation(CallerTrace.caller()), msg);
		}
	}

	public static void verbose(String msg) {
		if (verboseEnabled) {
			print(Log.VERBOSE, formatLocation(CallerTrace.caller()), msg);
		}
	}

	/**
	 * Writes at VERBOSE just as verbose does, but it is switched by traceEnabled.
	 */
	public static void trace(String msg) {
		if (traceEnabled) {
			print(Log.VERBOSE, formatLocation(CallerTrace.caller()), msg);
		}
	}

	public static void error(String msg) {
		if (errorEnabled) {
			print(Log.ERROR, formatLocation(CallerTrace.caller()), msg);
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
