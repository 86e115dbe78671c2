package com.renletro.reader;

import android.util.Log;

/**
 * The readers' log. Lines go to logcat while logging is on (the default) and to the reader log
 * file when DebugLog is on too.
 */
public class Log2 {

    private static final String TAG = "Reader";
    private static volatile boolean enabled = true;

    public static void setLogEnabled(boolean on) {
        enabled = on;
    }

    private static void write(int priority, String tag, String msg, Throwable t) {
        if (!enabled) {
            return;
        }
        String text = msg + (t == null ? "" : "\n" + Log.getStackTraceString(t));
        Log.println(priority, tag, text);
        DebugLog.log(tag + " " + text);
    }

    public static void log(String msg) { write(Log.DEBUG, TAG, msg, null); }
    public static void log(String tag, String msg) { write(Log.DEBUG, tag, msg, null); }
    public static void log(String tag, String msg, Throwable t) { write(Log.DEBUG, tag, msg, t); }

    public static void debug(String msg) { write(Log.DEBUG, TAG, msg, null); }
    public static void debug(String tag, String msg) { write(Log.DEBUG, tag, msg, null); }
    public static void debug(String tag, String msg, Throwable t) { write(Log.DEBUG, tag, msg, t); }

    public static void i(String msg) { write(Log.INFO, TAG, msg, null); }
    public static void info(String msg) { write(Log.INFO, TAG, msg, null); }
    public static void info(String tag, String msg) { write(Log.INFO, tag, msg, null); }

    public static void w(String msg) { write(Log.WARN, TAG, msg, null); }
    public static void w(String tag, String msg) { write(Log.WARN, tag, msg, null); }
    public static void warn(String msg) { write(Log.WARN, TAG, msg, null); }
    public static void warn(String tag, String msg) { write(Log.WARN, tag, msg, null); }

    public static void e(String msg, Throwable t) { write(Log.ERROR, TAG, msg, t); }
    public static void e(String tag, String msg) { write(Log.ERROR, tag, msg, null); }
    public static void e(String tag, String msg, Throwable t) { write(Log.ERROR, tag, msg, t); }
    public static void error(String msg) { write(Log.ERROR, TAG, msg, null); }
    public static void error(String tag, String msg) { write(Log.ERROR, tag, msg, null); }
    public static void error(String tag, String msg, Throwable t) { write(Log.ERROR, tag, msg, t); }
}
