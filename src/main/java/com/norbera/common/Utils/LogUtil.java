/*
 * Sends each message both to the platform log and to one shared in-memory buffer. keep and GetLog
 * are synchronized on the class, so lines from several threads never interleave partway through a
 * line. Error and info lines always pass, and the debug and SQL flags are public and can be
 * switched at run time.
 */
package com.norbera.common.Utils;

import android.util.Log;

/**
 * Logging front end. Every line also goes into an in-memory log, which EmailLog sends.
 */
public class LogUtil {
    public static boolean EP_DEBUG = false;
    public static boolean EP_SQL_DEBUG = false;
    private static final StringBuilder mLog = new StringBuilder();

    private static synchronized void keep(String level, String tag, String msg) {
        // Each line reads level/tag: message, for example "E/FilesUtil: Unable to load x.png".
        mLog.append(level).append('/').append(tag).append(": ").append(msg).append('\n');
    }

    public static synchronized String GetLog() {
        return mLog.toString();
    }

    public static void i(String tag, String msg) {
        keep("I", tag, msg);
        Log.i(tag, msg);
    }

    public static void e(String tag, String msg) {
        keep("E", tag, msg);
        Log.e(tag, msg);
    }

    // Debug, verbose and SQL lines are kept only while their flag is on.
    public static void d(String tag, String msg) {
        if (EP_DEBUG) {
            keep("D", tag, msg);
            Log.d(tag, msg);
        }
    }

    public static void v(String tag, String msg) {
        if (EP_DEBUG) {
            keep("V", tag, msg);
            Log.v(tag, msg);
        }
    }

    public static void sql(String tag, String msg) {
        if (EP_SQL_DEBUG) {
            keep("S", tag, msg);
            // SQL lines go out at the platform's debug level.
            Log.d(tag, msg);
        }
    }
}
