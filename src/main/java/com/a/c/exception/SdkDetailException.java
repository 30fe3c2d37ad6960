/*
 * Checked exception subtype of SdkException that passes constructor arguments straight through.
 */
package com.a.c.exception;

public class SdkDetailException extends SdkException {

	public SdkDetailException() {
		super();
	}

	public SdkDetailException(String s) {
		super(s);
	}

	public SdkDetailException(Throwable cause) {
		super(cause);
	}
	
}
