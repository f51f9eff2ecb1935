/*
 * Static logging facade with v, d, i, w and e levels, each taking a message, a throwable or both,
 * plus generateTag, which builds a "Class.method(L:line)" tag from a caller's stack frame.
 */
package com.zalredor.plant.utils;

import java.util.Locale;

public class LogUtils {
    // Logging is switched off; the methods below do nothing.
    private static final boolean LOG = false;

    public static void v(String msg) {
    }

    public static void v(String msg, Throwable throwable) {
    }

    public static void d(String msg) {
    }

    public static void d(String msg, Throwable throwable) {
    }

    public static void i(String msg) {
    }

    public static void i(String msg, Throwable throwable) {
    }

    public static void w(String msg) {
    }

    public static void w(Throwable throwable) {
    }

    public static void w(String msg, Throwable throwable) {
    }

    public static void e(String msg) {
    }

    public static void e(Throwable throwable) {
    }

    public static void e(String msg, Throwable throwable) {
    }

    private static String generateTag() {
        // Index 4 assumes a fixed number of frames between getStackTrace and the code being
        // tagged; calling through one more wrapper level reports a different frame.
        StackTraceElement caller = Thread.currentThread().getStackTrace()[4];
        String tag = "%s.%s(L:%d)";
        String callerClazzName = caller.getClassName();
        // Keeps the text after the last dot; with no dot, lastIndexOf gives -1 and the full name
        // is kept.
        callerClazzName = callerClazzName.substring(callerClazzName.lastIndexOf('.') + 1);
        tag = String.format(Locale.getDefault(), tag, callerClazzName, caller.getMethodName(),
                caller.getLineNumber());
        return tag;
    }
}
