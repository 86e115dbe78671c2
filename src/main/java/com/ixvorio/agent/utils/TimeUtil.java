package com.ixvorio.agent.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeUtil {

    /**
     * 当前年月日时分秒，例如 20240305143015，用作照片文件名
     */
    public static String getStringDateShort2() {
        return format("yyyyMMddHHmmss");
    }

    /**
     * 当前年月日，例如 20240305；证件有效期按这个 8 位数字比较
     */
    public static String getStringDateShort3() {
        return format("yyyyMMdd");
    }

    /**
     * 水印上的时间，例如 2024-03-05 14:30:15
     */
    public static String getShuiYinNowDate() {
        return format("yyyy-MM-dd HH:mm:ss");
    }

    private static String format(String pattern) {
        // A new formatter per call because SimpleDateFormat is not thread-safe; the time is in the
        // device's zone.
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date());
    }
}
