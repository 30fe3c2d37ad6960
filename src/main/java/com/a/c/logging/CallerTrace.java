package com.a.c.logging;

public class CallerTrace {
	/** Returns the stack frame of the code that called the logging method. */
	public static StackTraceElement caller() {
		StackTraceElement[] trace = Thread.currentThread().getStackTrace();
		return trace[4];
	}
}
