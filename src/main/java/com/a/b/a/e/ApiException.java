/*
 * Exception carrying an integer result code next to its message; toString prints the message
 * followed by the code in parentheses.
 */
package com.a.b.a.e;

import android.content.Context;

public class ApiException extends Exception {
    /**
     * Stays -1 when built with the no-argument constructor.
     */
    private int code = -1;

    public ApiException() {
    }

    public ApiException(String message, int code) {
        super(message);
        this.code = code;
    }

    public ApiException(int code) {
        super(describe(null, code));
        this.code = code;
    }

    public static String describe(Context context, int code) {
        return "";
    }

    public int getCode() {
        return code;
    }

    @Override
    public String toString() {
        return super.getMessage() + " ( " + code + " )";
    }
}
