package com.a.c.logging;

/**
 * Used to set the log output
 * 
 */
public interface LogPrinter {
	public void print(String tag, String msg, Throwable t);

	public void print(String tag, String msg);
}
