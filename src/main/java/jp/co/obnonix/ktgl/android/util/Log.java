/*
 * Logs a message, or a Throwable's message, through LogPrinter. Each public method fixes a
 * priority and forwards to one of two print overloads. These read the current thread's stack and
 * use callerIndex to find the frame that called into Log. That frame's class name becomes the tag,
 * and a second line gives "at Class.method(File:line)". When the stack is null or under 5 frames,
 * only the message is written under a fixed package tag.
 */
package jp.co.obnonix.ktgl.android.util;

import android.util.LogPrinter;

public final class Log {
    static final int VERBOSE = android.util.Log.VERBOSE;
    static final int DEBUG = android.util.Log.DEBUG;
    static final int INFO = android.util.Log.INFO;
    static final int WARN = android.util.Log.WARN;
    static final int ERROR = android.util.Log.ERROR;

    public static void v(Throwable e) {
        print(VERBOSE, e);
    }

    public static void d(Throwable e) {
        print(DEBUG, e);
    }

    public static void i(Throwable e) {
        print(INFO, e);
    }

    public static void w(Throwable e) {
        print(WARN, e);
    }

    public static void e(Throwable e) {
        print(ERROR, e);
    }

    public static void v(String mes) {
        print(VERBOSE, mes);
    }

    public static void d(String mes) {
        print(DEBUG, mes);
    }

    public static void i(String mes) {
        print(INFO, mes);
    }

    public static void w(String mes) {
        print(WARN, mes);
    }

    public static void e(String mes) {
        print(ERROR, mes);
    }

    /** The frames before this class's own differ between VMs, so they are skipped by name. */
    private static int callerIndex(StackTraceElement[] stackframes) {
        int idx = 0;
        // callerIndex must be reached from code inside Log, because this loop walks until it meets
        // a Log frame.
        while (!Log.class.getName().equals(stackframes[idx].getClassName())) {
            idx++;
        }
        // Skips the print overload and the public wrapper frames, so idx ends on the first frame
        // outside Log.
        while (Log.class.getName().equals(stackframes[idx].getClassName())) {
            idx++;
        }
        return idx;
    }

    private static void print(int priority, Throwable e) {
        StackTraceElement[] stackframes = Thread.currentThread().getStackTrace();
        // A Throwable without a message has a null getMessage, which is logged as an empty line.
        String mes = e.getMessage();
        // Shallow or unreadable stacks cannot give a caller frame, so the caller line is omitted.
        if (stackframes == null || stackframes.length < 5) {
            String tag = "jp.co.obnonix.ktgl";
            LogPrinter log = new LogPrinter(priority, tag);
            if (mes == null) {
                mes = "";
            }
            log.println(mes);
        } else {
            // The caller of the public v/d/i/w/e wrapper is the first frame after this class's own.
            StackTraceElement s = stackframes[callerIndex(stackframes)];
            // The full stack trace goes to standard error, separately from the two LogPrinter
            // lines written below.
            e.printStackTrace();
            String cls_name = s.getClassName();
            String method_name = s.getMethodName();
            String file_name = s.getFileName();
            int line_num = s.getLineNumber();
            String tag = cls_name != null ? cls_name : "";
            LogPrinter log = new LogPrinter(priority, tag);
            if (mes == null) {
                mes = "";
            }
            log.println(mes);
            if (cls_name == null) {
                cls_name = "";
            }
            if (method_name == null) {
                method_name = "";
            }
            if (file_name == null) {
                file_name = "";
            }
            // getLineNumber returns a negative number when the line is unknown, and it is printed
            // as is.
            log.println("at "+cls_name+"."+method_name+"("+file_name+":"+line_num+")");
        }
    }

    private static void print(int priority, String mes) {
        StackTraceElement[] stackframes = Thread.currentThread().getStackTrace();
        if (stackframes == null || stackframes.length < 5) {
            String tag = "jp.co.obnonix.ktgl";
            LogPrinter log = new LogPrinter(priority, tag);
            if (mes == null) {
                mes = "";
            }
            log.println(mes);
        } else {
            // Same caller lookup as the Throwable overload, but no stack trace is printed.
            StackTraceElement s = stackframes[callerIndex(stackframes)];
            String cls_name = s.getClassName();
            String method_name = s.getMethodName();
            String file_name = s.getFileName();
            int line_num = s.getLineNumber();
            String tag = cls_name != null ? cls_name : "";
            LogPrinter log = new LogPrinter(priority, tag);
            if (mes == null) {
                mes = "";
            }
            log.println(mes);
            if (cls_name == null) {
                cls_name = "";
            }
            if (method_name == null) {
                method_name = "";
            }
            if (file_name == null) {
                file_name = "";
            }
            log.println("at "+cls_name+"."+method_name+"("+file_name+":"+line_num+")");
        }
    }
}
