package com.renletro.log;

import android.util.Log;

public class Logger {
    public static void debug(Class<?> source, String message) {
        // Tags with the simple class name; source must not be null.
        Log.d(source.getSimpleName(), message);
    }

    public static void error(Class<?> source, String message) {
        Log.e(source.getSimpleName(), message);
    }
}
