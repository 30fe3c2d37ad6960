package com.a.c.logging;

public class CallerTrace {
	/** Returns the stack frame of the code that called the logging method. */
	public static StackTraceElement caller() {
		StackTraceElement[] trace = Thread.currentThread().getStackTrace();
		// The frames before DebugLog's own differ between VMs, so they are skipped by name.
		int i = 0;
		while (!DebugLog.class.getName().equals(trace[i].getClassName())) {
			i++;
		}
		while (DebugLog.class.getName().equals(trace[i].getClassName())) {
			i++;
		}
		return trace[i];
	}
}
