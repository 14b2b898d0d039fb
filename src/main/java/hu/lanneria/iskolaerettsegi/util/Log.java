/*
 * Routes debug and error messages to Android's log under one fixed tag, with one constant switch
 * that can silence all output.
 */
package hu.lanneria.iskolaerettsegi.util;

public final class Log {
    private static final String TAG = "ISKOLA";

    private static final boolean enableLog = true;

    public static void d(String message) {
        if (enableLog)
            android.util.Log.d(TAG, message);
    }

    public static void e(String message, Throwable ex) {
        if (enableLog)
            android.util.Log.e(TAG, message, ex);
    }
}
