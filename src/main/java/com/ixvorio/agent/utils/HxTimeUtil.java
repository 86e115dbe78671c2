package com.ixvorio.agent.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 服务器给的时间统一显示成 yyyy-MM-dd HH:mm:ss
 */
public class HxTimeUtil {

    /**
     * 20240305143015 -> 2024-03-05 14:30:15，20240305 -> 2024-03-05，
     * 13 位毫秒时间戳 -> 对应的本地时间，2024-03-05 14:30:15.0 -> 去掉小数秒；
     * 其他形式原样返回，null 返回 ""
     */
    public static String GetNewTime(String time) {
        if (time == null) {
            return "";
        }
        String t = time.trim();
        // A 13-digit millisecond value is formatted in the device's time zone.
        if (t.matches("\\d{13}")) {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date(Long.parseLong(t)));
        }
        if (t.matches("\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}:\\d{2}\\.\\d+")) {
            return t.substring(0, t.indexOf('.'));
        }
        // Only 8 or 14 digits reach the slicing below, so the substring indices stay in range.
        if (!t.matches("\\d{8}|\\d{14}")) {
            return t;
        }
        String date = t.substring(0, 4) + "-" + t.substring(4, 6) + "-" + t.substring(6, 8);
        if (t.length() == 8) {
            return date;
        }
        return date + " " + t.substring(8, 10) + ":" + t.substring(10, 12) + ":" + t.substring(12, 14);
    }
}
