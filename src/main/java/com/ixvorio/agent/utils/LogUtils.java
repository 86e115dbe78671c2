package com.ixvorio.agent.utils;

import android.util.Log;

/**
 * 日志工具类：所有日志经由这里写入 Logcat
 */
public class LogUtils {

    public static void d(String tag, String msg) {
        // A null message is logged as the text "null".
        Log.d(tag, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
