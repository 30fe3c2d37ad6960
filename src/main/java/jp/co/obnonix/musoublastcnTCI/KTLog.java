/*
 * Forwards a tag and message to android.util.Log at the matching level, but only when
 * Defs.ENABLE_LOG is true. That flag is a compile-time constant that is false here, so each call
 * does nothing.
 */
package jp.co.obnonix.musoublastcnTCI;

public class KTLog {
    public static void v(String tag, String mes) {
        if (Defs.ENABLE_LOG) {
            android.util.Log.v(tag, mes);
        }
    }

    public static void d(String tag, String mes) {
        if (Defs.ENABLE_LOG) {
            android.util.Log.d(tag, mes);
        }
    }

    public static void i(String tag, String mes) {
        if (Defs.ENABLE_LOG) {
            android.util.Log.i(tag, mes);
        }
    }

    public static void w(String tag, String mes) {
        if (Defs.ENABLE_LOG) {
            android.util.Log.w(tag, mes);
        }
    }

    public static void e(String tag, String mes) {
        if (Defs.ENABLE_LOG) {
            android.util.Log.e(tag, mes);
        }
    }
}
