/*
 * Stand-in for the Crashlytics crash reporter, which no package registry serves. start() puts a
 * handler in front of the default one that writes each uncaught exception to the log under
 * "Crashlytics", then hands it on.
 */
package com.crashlytics.android;

import android.content.Context;
import android.util.Log;

public class Crashlytics {

    private static boolean started = false;

    public static synchronized void start(Context context) {
        if (started) {
            return;
        }
        started = true;
        final Thread.UncaughtExceptionHandler next = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable ex) {
                Log.e("Crashlytics", "crash in " + thread.getName(), ex);
                if (next != null) {
                    next.uncaughtException(thread, ex);
                }
            }
        });
    }
}
