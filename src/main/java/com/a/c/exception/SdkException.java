/*
 * Base checked exception of the SDK, adding no state of its own.
 */
package com.a.c.exception;

public class SdkException extends Exception {
	public SdkException() {
		super();
	}

	public SdkException(String s) {
		super(s);
	}

	public SdkException(Throwable cause) {
		super(cause);
	}
}
