package com.a.c.logging;

/**
 * Used to set the log output
 * 
 */
public interface LogPrinter2 {
	public void print(String tag, String msg, Throwable t);

	public void print(String tag, String msg);
}
